package com.obvolin.happybirthday.birthdaysongwithname.pager;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.n;

import com.obvolin.happybirthday.birthdaysongwithname.fragment.PreviewFragment;

import java.util.List;

public class UriPagerAdapter extends n {

    private List<Uri> uris;
    /**
     * The adapter builds a fresh PreviewFragment for each page, each with a Bundle holding its Uri
     * under the key "uri".
     */
    private int position= this.position;
    /**
     * This holds the most recently created page, which is not necessarily the visible one.
     */
    private PreviewFragment currentFragment;

    public UriPagerAdapter(i fm, int behavior, List<Uri> uris) {
        super(fm);
        this.uris = uris;
    }

    @Override
    public int c() {
        return uris.size();
    }

    @Override
    public Fragment m(int position) {
        currentFragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uris.get(position));
        currentFragment.g1(args);
        return currentFragment;
    }

}
