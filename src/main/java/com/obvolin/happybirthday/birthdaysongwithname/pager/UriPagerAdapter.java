/*
 * Supplies one PreviewFragment per Uri in the list to a ViewPager and passes each Uri as the "uri"
 * argument; the fragments are created on demand by position.
 */
package com.obvolin.happybirthday.birthdaysongwithname.pager;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvolin.happybirthday.birthdaysongwithname.fragment.PreviewFragment;

import java.util.List;

public class UriPagerAdapter extends FragmentStatePagerAdapter {

    private List<Uri> uris;
    private int position;
    private PreviewFragment currentFragment;

    public UriPagerAdapter(FragmentManager fm, int position, List<Uri> uris) {
        super(fm);
        this.uris = uris;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Overwritten on every call, so it holds the last fragment created, which may be a
        // neighbouring page rather than the one on screen.
        currentFragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uris.get(position));
        currentFragment.setArguments(args);
        return currentFragment;
    }

}
