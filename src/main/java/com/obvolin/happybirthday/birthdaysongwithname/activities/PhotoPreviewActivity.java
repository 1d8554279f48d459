/*
 * Shows the image rendered into the app folder's .Temp/tmppic.jpg under external storage and
 * offers two grid options: save and share. Saving copies that file into Saved Photos under a
 * timestamped name through copyFile, which records savedUri. After 250 ms it opens the
 * saved-pictures list with that URI and finishes this screen, and it finishes the earlier editing
 * screens through their static activity references. Sharing wraps the same temp file in a
 * FileProvider content URI and opens a chooser. A banner is loaded once the ad container has been
 * laid out, Facebook or AdMob as AdPreferences says, and the AdMob banner follows this activity's
 * pause, resume and destroy.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.DensityUtils;
import com.obvolin.happybirthday.birthdaysongwithname.GridSpacingItemDecoration;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.frame.BdayPicturePick;
import com.obvolin.happybirthday.birthdaysongwithname.activities.frame.MainPhotoFrameActivity;
import com.obvolin.happybirthday.birthdaysongwithname.activities.list.SavedPicturesList;
import com.obvolin.happybirthday.birthdaysongwithname.activities.name.MainNameonCakeActivity;
import com.obvolin.happybirthday.birthdaysongwithname.activities.name.NameonBdayCake;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PhotoPreviewActivity extends AppCompatActivity {
	private RecyclerView optionsList;
	private PreviewOptionsAdapter optionsAdapter;
	ImageView previewImage;
	private LinearLayout adContainer;
	/**
	 * Set inside copyFile as soon as the destination stream is opened, then read by the save
	 * option to pass the saved file's location to the saved-pictures list.
	 */
	Uri savedUri;
	/**
	 * Only one of the two banners is created per instance, chosen in the container's post
	 * runnable, so every lifecycle use checks for null.
	 */
	private AdView facebookBannerAd;
	private com.google.android.gms.ads.AdView adMobBannerAd;

	/**
	 * Copies sfilepath + sfilename into dfilepath under a timestamped name, e.g. "IMG_" + 14
	 * digits + ".jpg". Paths are joined as plain strings, so both directory arguments must end
	 * with "/". Any exception is logged and false is returned; true means the whole file was copied.
	 */
	private boolean copyFile(String sfilepath, String sfilename,
						  String dfilepath) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// mkdirs also creates any missing parent folders, so the destination can be several
			// levels deep.
			File destinationFolder = new File(dfilepath);
			if (!destinationFolder.exists()) {
				destinationFolder.mkdirs();
			}
			inputStream = new FileInputStream(
					sfilepath + sfilename);
			// The name has one-second resolution, e.g. "IMG_20XXMMDDhhmmss.jpg", so a second copy
			// within the same second opens the same name and FileOutputStream replaces that file.
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String timestamp = dateFormat
					.format(calendar.getTime());
			outputStream = new FileOutputStream(dfilepath
					+ "IMG_" + timestamp + ".jpg");
			File savedFile = new File(dfilepath + "IMG_" + timestamp
					+ ".jpg");
			savedUri = Uri.fromFile(savedFile);
			byte[] buffer = new byte[1024];
			while (true) {
				// read returns -1 at end of stream. Only the bytes actually read are written,
				// since the last chunk is usually shorter than 1024.
				int length = inputStream.read(buffer);
				if (length == -1) {
					// These streams are closed again in finally; a second close on these file
					// streams has no effect.
					inputStream.close();
					outputStream.flush();
					outputStream.close();
					break;
				}
				outputStream.write(buffer, 0, length);
			}
			return true;

		}catch (FileNotFoundException ex) {
			Log.e("tag", ex.getMessage());
		} catch (Exception ex) {
			Log.e("tag", ex.getMessage());
		} finally {
			try {
				// Reached on every exit, so streams left open by an exception mid-copy are still
				// closed here.
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (Exception ex) {
				Log.e("tag", ex.getMessage());
			}
		}
		// Only reached after an exception, since the successful path returns true inside try.
		return false;
	}

	/**
	 * Converts the container width from pixels to dp for the adaptive banner, e.g. 1080 px at
	 * density 2.75 gives 392 dp. Before layout the width is 0, so the full screen width is used
	 * instead.
	 */
	private com.google.android.gms.ads.AdSize createAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float adWidthPixels = this.adContainer.getWidth();
		if (adWidthPixels == 0.0F) {
			adWidthPixels = outMetrics.widthPixels;
		}
		return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
	}

	/**
	 * Replaces whatever the container holds with a new AdMob view. The size is set before loadAd
	 * because AdMob needs the size at load time. It runs from the container's post runnable, so
	 * createAdSize normally sees the real width.
	 */
	private void loadAdMobBanner() {
		this.adMobBannerAd = new com.google.android.gms.ads.AdView(this);
		this.adMobBannerAd.setAdUnitId(AdPreferences.create(PhotoPreviewActivity.this).getBannerId());
		this.adContainer.removeAllViews();
		this.adContainer.addView(this.adMobBannerAd);
		com.google.android.gms.ads.AdSize adSize = createAdSize();
		this.adMobBannerAd.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();
		this.adMobBannerAd.loadAd(adRequest);
	}

	@Override
	@SuppressLint("RestrictedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photopreview);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("Photo Preview");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		// Order matters: index 0 is save and index 1 is share, matching the icon and background
		// arrays below and the switch in the click listener.
		String[] titleList = {
				getResources().getString(R.string.savedtask),
				getResources().getString(R.string.sharetask)};

		previewImage = findViewById(R.id.finalimg);
		optionsList = findViewById(R.id.list1);
		this.adContainer = findViewById(R.id.adcontainermain);
		optionsList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
		optionsList.setHasFixedSize(true);
		optionsList.setItemAnimator(new DefaultItemAnimator());
		// 8 dp is converted to pixels for a device-independent gap between the two grid columns.
		int spacingSize = (int)DensityUtils.dpToPx(8f, this);
		optionsList.addItemDecoration(new GridSpacingItemDecoration(2, spacingSize, true));

		// The three arrays are parallel: item i shows title i, icon i and background i. The item
		// count comes from titles, so the other two arrays need at least as many entries.
		optionsAdapter = new PreviewOptionsAdapter(this, titleList,
				new int[]{ R.drawable.ic_options_8, R.drawable.ic_options_9 },
				new int[]{ R.drawable.listround_background_3, R.drawable.listround_background_6 });
		optionsList.setAdapter(optionsAdapter);

		optionsAdapter.setOnOptionClickListener(new PreviewOptionsAdapter.PreviewOptionClickListener() {
			@Override
			public void onOptionClick(int position) {
				switch(position) {
					case 0: // 사진저장
						// Builds the same base path as the copy below. mkdir creates only the last
						// level, and copyFile's mkdirs covers the case where parents are missing.
						String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
						File savedir = new File(ext + "/" +
								getResources().getString(R.string.app_namefolder) + "/Saved Photos");
						if(!savedir.exists())
							savedir.mkdir();

						// Copies the temporary render into Saved Photos. savedUri is only
						// meaningful after this call, and only when it succeeded.
						if (!copyFile(ext + "/" + getResources().getString(R.string.app_namefolder) + "/.Temp/", "tmppic.jpg",
								ext + "/" + getResources().getString(R.string.app_namefolder) + "/Saved Photos/")) {
							Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
							break;
						}

						// CLEAR_TOP brings back an existing SavedPicturesList instance and removes
						// the screens above it. The extra key is spelled as the receiving screen
						// expects to read it.
						final Intent intSaved = new Intent(PhotoPreviewActivity.this, SavedPicturesList.class);
						intSaved.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intSaved.putExtra("doownloadeduri", savedUri.toString());
						// Starting the list and finishing this screen wait 250 ms. Meanwhile the
						// loop below finishes the editing screens and the success toast is posted.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(intSaved);
								finish();
							}
						}, 250);

						// Each screen is finished in its own try, so one failing finish does not
						// skip the rest. Each static reference is null when that screen was not on
						// the way here or has already been destroyed.
						try {
							if (NameonBdayCake.currentActivity != null) {
								NameonBdayCake.currentActivity.finish();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if (FramesCakeList.currentActivity != null) {
								FramesCakeList.currentActivity.finish();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if (MainNameonCakeActivity.currentActivity != null) {
								MainNameonCakeActivity.currentActivity.finish();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if (BdayPicturePick.currentActivity != null) {
								BdayPicturePick.currentActivity.finish();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if (MainPhotoFrameActivity.instance != null) {
								MainPhotoFrameActivity.instance.finish();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}

						Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();

						break;
					// Sharing sends the temp render itself, not a saved copy, so it works without
					// saving first.
					case 1: // 사진공유
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						Uri uri = FileProvider.getUriForFile(PhotoPreviewActivity.this,
								"com.obvolin.happybirthday.birthdaysongwithname.provider",
								new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
										getResources().getString(R.string.app_namefolder) + "/.Temp/" + "tmppic.jpg"));
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						startActivity(Intent.createChooser(shareIntent, "Share Image"));
						break;
					default:
						break;
				}
			}
		});

		// If the temp render is missing, the preview stays empty and both options still show.
		File imgPth = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
				getResources().getString(R.string.app_namefolder) + "/.Temp/" + "tmppic.jpg");
		if(imgPth.exists()) {
			// decodeFile reads the whole image at full resolution into memory.
			Bitmap bitmap = BitmapFactory.decodeFile(imgPth.getAbsolutePath());
			previewImage.setImageBitmap(bitmap);
		}

		// post defers until after the container's first layout, so createAdSize gets a non-zero
		// width.
		this.adContainer.post(new Runnable() {
			@Override
			public void run() {
				// 배너광고 초기화
				if (AdPreferences.create(PhotoPreviewActivity.this).isFanBannerStat()) {
					facebookBannerAd = new AdView(PhotoPreviewActivity.this,
							AdPreferences.create(PhotoPreviewActivity.this).getFanBannerId(), AdSize.BANNER_HEIGHT_90);
					com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
						@Override
						public void onAdClicked(Ad ad) {
						}

						@Override
						public void onAdLoaded(Ad ad) {
							// The Facebook banner is attached only once it has loaded. On error
							// the container keeps its current contents.
							adContainer.removeAllViews();
							adContainer.addView(facebookBannerAd);
						}

						@Override
						public void onError(Ad ad, AdError adError) {
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}
					};
					facebookBannerAd.loadAd(facebookBannerAd.buildLoadAdConfig().withAdListener(adListener).build());
				} else {
					loadAdMobBanner();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Both banners are released before super.onDestroy. Either may be null depending on which
		// network was chosen.
		if (this.adMobBannerAd != null) {
			this.adMobBannerAd.destroy();
		}

		if (this.facebookBannerAd != null) {
			this.facebookBannerAd.destroy();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves exactly like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	/** 애드몹 배너광고 */
	@Override
	protected void onPause() {
		// Only the AdMob banner is paused and resumed; the Facebook banner is only released in
		// onDestroy.
		if (this.adMobBannerAd != null) {
			this.adMobBannerAd.pause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.adMobBannerAd != null) {
			this.adMobBannerAd.resume();
		}
	}




	/**
	 * Binds the parallel title, icon and background arrays into clickable grid items and reports
	 * the clicked index to a single listener.
	 */
	public static class PreviewOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private PreviewOptionClickListener clickListener;
		private String[] titles;
		private int[] iconResIds;
		private int[] backgroundResIds;

		public PreviewOptionsAdapter(Context context, String[] titles, int[] icons, int[] backgrounds) {
			this.titles = titles;
			this.iconResIds = icons;
			this.backgroundResIds = backgrounds;
		}

		public class PreviewOptionViewHolder extends RecyclerView.ViewHolder {
			TextView title;
			ImageView icon;

			PreviewOptionViewHolder(View itemView, final PreviewOptionClickListener listener) {
				super(itemView);
				this.title = itemView.findViewById(R.id.home_list_title);
				this.icon = itemView.findViewById(R.id.home_list_icon);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null) {
							// NO_POSITION appears while the item is removed or its layout is
							// pending, and those clicks are dropped.
							int position = getAdapterPosition();
							if(position != RecyclerView.NO_POSITION) {
								listener.onOptionClick(position);
							}
						}
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return titles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PreviewOptionViewHolder viewHolder = (PreviewOptionViewHolder)holder;
			viewHolder.title.setText(titles[position]);
			viewHolder.icon.setImageResource(iconResIds[position]);
			viewHolder.icon.setBackgroundResource(backgroundResIds[position]);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The listener is captured when each holder is created, so holders built before
			// setOnOptionClickListener keep a null listener and ignore clicks.
			return new PreviewOptionViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.options_grid_itemview, parent, false), clickListener);
		}

		public void setOnOptionClickListener(PreviewOptionClickListener listener) {
			clickListener = listener;
		}

		public interface PreviewOptionClickListener {
			void onOptionClick(int position);
		}
	}
}
