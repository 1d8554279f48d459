/*
 * Shows the saved photos full-screen in a ViewPager, starting at the index passed as "position",
 * and shares the current photo through a content URI. It rebuilds the file list from the same
 * folder, with the same sort and .jpg filter as SavedPicturesList, so the passed index refers to
 * the same picture.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.UriUtils;
import com.obvolin.happybirthday.birthdaysongwithname.pager.UriPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SavedPicturesPager extends AppCompatActivity {

	/**
	 * Starts as an empty list so the Uri conversion below still has a list when the folder listing
	 * fails.
	 */
	List<File> pictureFiles = new ArrayList<File>();
	private List<Uri> pictureUris;

	private ViewPager viewPager;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@SuppressLint("RestrictedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savedpicpager);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("Saved Photos");
		}

		viewPager = findViewById(R.id.viewpager_gallery);

		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ getResources().getString(R.string.app_namefolder)
					+ "/Saved Photos/";
			File folder = new File(filePath);
			// A null listing makes Arrays.sort throw NullPointerException. The catch leaves
			// pictureFiles as the empty initial list.
			File[] files = folder.listFiles();
			Arrays.sort(files);
			pictureFiles = new ArrayList<File>();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().endsWith(".jpg")) {
					pictureFiles.add(files[i]);
				}
			}
		} catch (NullPointerException e) {
		}

		pictureUris = UriUtils.toUris(pictureFiles);
		// The launching intent must carry extras containing "position", which the list screen
		// always supplies.
		viewPager.setAdapter(new UriPagerAdapter(getSupportFragmentManager(),getIntent()
				.getExtras().getInt("position"), pictureUris));
		viewPager.setCurrentItem(getIntent().getExtras().getInt("position"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Calls the superclass back handling directly, skipping the extra finish in this
				// class's onBackPressed.
				super.onBackPressed();
				break;
			case R.id.menu_item_imgshare:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				// The current page's Uri path is turned back into a File. FileProvider then maps
				// it to a content URI under this authority, which the receiving app can read.
				shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider
						.getUriForFile(this,
								"com.obvolin.happybirthday.birthdaysongwithname.provider",
								new File(pictureUris.get(viewPager
										.getCurrentItem()).getPath())));
				startActivity(Intent.createChooser(shareIntent, "Share Image"));
				break;
		}
		// Returns true for every item, including ones not handled above.
		return true;
	}
}
