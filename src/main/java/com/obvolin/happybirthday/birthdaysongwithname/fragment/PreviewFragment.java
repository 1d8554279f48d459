/*
 * Builds one pager page: it inflates a layout and has Glide load the Uri passed in its arguments
 * into the page's image view.
 */
package com.obvolin.happybirthday.birthdaysongwithname.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.obvolin.happybirthday.birthdaysongwithname.R;

/**
 * One page of the picture pager: shows the picture whose Uri UriPagerAdapter put in the arguments
 * under the key "uri".
 */
public class PreviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        // getArguments() is read without a null check, so the fragment must always be created with
        // an arguments bundle.
        Uri uri = getArguments().getParcelable("uri");
        // Glide.with(this) ties the load to the fragment's lifecycle, so a page that is destroyed
        // stops its load.
        Glide.with(this).load(uri).into((ImageView) view.findViewById(R.id.preview_image));
        return view;
    }
}
