/*
 * Lets the user take a camera photo or pick one from the gallery, crops it with the cropper
 * library, then opens FramesCakeList with the cropped URI and mode 1. The camera path goes through
 * createCameraFile, whose path is kept in cameraImagePath across recreation. The camera returns
 * with request code 2, the gallery with pickRequestCode (1), and both results start the crop
 * activity. The crop result then navigates and shows an interstitial prepared in onCreate.
 * Facebook's interstitial is shown after a delay of BirthdayResources.songDuration behind a
 * non-cancelable loading dialog. onPause and onDestroy cancel any pending delay and close that
 * dialog.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.BirthdayResources;
import com.obvolin.happybirthday.birthdaysongwithname.DensityUtils;
import com.obvolin.happybirthday.birthdaysongwithname.GridSpacingItemDecoration;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.FramesCakeList;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.Calendar;

import loading.dialog.progress.LoadingDialog;

public class BdayPicturePick extends AppCompatActivity {
	/**
	 * Exactly one of the two interstitials is created in onCreate, chosen by useFacebookAds.
	 */
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
	private InterstitialAd facebookInterstitial;
	/**
	 * Must stay equal to the case 1 label in onActivityResult, which handles the gallery result.
	 */
	private int pickRequestCode = 1;
	/**
	 * Set in onCreate so other screens can finish this one once the photo is saved; cleared in
	 * onDestroy.
	 */
	public static Activity currentActivity = null;
	/**
	 * Written by createCameraFile and restored from saved state; case 2 reads it to find the
	 * captured photo.
	 */
	public String cameraImagePath;
	private Uri cameraUri;
	private RecyclerView pickList;
	private PickOptionsAdapter optionsAdapter;
	/**
	 * Read once in onCreate, so a preference change takes effect only when the screen is
	 * recreated.
	 */
	private boolean useFacebookAds = false;
	private LoadingDialog progressDialog;
	/**
	 * Kept as fields so onPause and onDestroy can cancel the delayed navigation.
	 */
	private Handler delayHandler;
	private Runnable delayRunnable;

	/**
	 * The file name is fixed, so each capture overwrites the previous one. The path string and the
	 * returned File are built from the same text, so the crop step opens exactly the file the
	 * camera wrote.
	 */
	private File createCameraFile() {
		Calendar calendar = Calendar.getInstance();
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + getResources().getString(R.string.app_namefolder) + "/Camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		this.cameraImagePath = dir.getPath() + File.separator + "camera_img.jpg";
		return new File(dir.getPath() + File.separator + "camera_img.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Gallery pick: the content URI is resolved to a file path through the DATA column.
			// This requires a non-null result intent. Without a cursor, a row or a path the
			// picked URI itself is cropped.
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					String picturePath = null;
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex != -1) {
							picturePath = cursor.getString(columnIndex);
						}
						cursor.close();
					}
					CropImage.ActivityBuilder cropBuilder = CropImage.activity(picturePath != null ? Uri.fromFile(new File(picturePath)) : selectedImage);
					cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
					cropBuilder.setCropShape(CropImageView.CropShape.RECTANGLE);
					cropBuilder.setActivityTitle("Crop Image");
					cropBuilder.start(BdayPicturePick.this);
				}
				break;
			// The camera writes to the output URI it was given and returns no data, so the photo
			// is located through cameraImagePath instead of the result intent.
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					CropImage.ActivityBuilder cropBuilder = CropImage.activity(Uri.fromFile(new File(this.cameraImagePath)));
					cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
					cropBuilder.setCropShape(CropImageView.CropShape.RECTANGLE);
					cropBuilder.setActivityTitle("Crop Image");
					cropBuilder.start(BdayPicturePick.this);
				}
				return;
			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
				// Declared final because the delayed runnable below reads its URI later.
				final CropImage.ActivityResult croppedImage = CropImage.getActivityResult(data);

				if (resultCode == Activity.RESULT_OK) {
					// Three outcomes. If a Facebook ad is loaded, the dialog is shown and
					// navigation waits for the delay. If the Facebook ad is not ready, navigation
					// happens at once with no ad. With AdMob, navigation happens at once and the
					// interstitial follows only if loaded.
					if (useFacebookAds) {
						if (this.facebookInterstitial != null && this.facebookInterstitial.isAdLoaded()) {
							progressDialog.show();
							delayHandler = new Handler();
							delayRunnable = new Runnable() {
								@Override
								public void run() {
									// 광고 딜레이 종료시
									Uri selectedImage = croppedImage.getUri();
									Intent frameList = new Intent(BdayPicturePick.this, FramesCakeList.class);
									frameList.putExtra("CropUri", selectedImage.toString());
									frameList.putExtra("mode", 1);
									startActivity(frameList);
									// The interstitial is shown right after FramesCakeList is
									// started, and the loading dialog is closed last.
									facebookInterstitial.show();
									progressDialog.dismiss();
								}
							};
							// postDelayed takes milliseconds, so songDuration is used as a
							// millisecond value. onPause removes this runnable, so leaving the
							// screen during the wait drops the navigation.
							delayHandler.postDelayed(delayRunnable, BirthdayResources.songDuration);
						} else {
							Uri selectedImage = croppedImage.getUri();
							Intent frameList = new Intent(BdayPicturePick.this, FramesCakeList.class);
							frameList.putExtra("CropUri", selectedImage.toString());
							frameList.putExtra("mode", 1);
							startActivity(frameList);
						}
					} else {
						Uri selectedImage = croppedImage.getUri();
						Intent frameList = new Intent(BdayPicturePick.this, FramesCakeList.class);
						frameList.putExtra("CropUri", selectedImage.toString());
						frameList.putExtra("mode", 1);
						startActivity(frameList);
						if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
							adMobInterstitial.show();
						}
					}
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					croppedImage.getError();
				}
				return;
		}
	}

	@Override
	@SuppressLint("RestrictedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bdaypicturepick);
		// Overwrites any previous instance's reference; onDestroy clears it only if it still
		// points to this instance.
		currentActivity = BdayPicturePick.this;
		// The camera app may outlast this instance; its file path comes back with the state.
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString("cameraImagePath");
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("Birthday Photo Frame");
		}

		useFacebookAds = AdPreferences.create(BdayPicturePick.this).isFanInterstitialStat();
		String[] titleList = {
				getResources().getString(R.string.camera),
				getResources().getString(R.string.gallery)};

		pickList = findViewById(R.id.photochose);
		pickList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
				LinearLayoutManager.VERTICAL, false));
		pickList.setHasFixedSize(true);
		pickList.setItemAnimator(new DefaultItemAnimator());
		int spacingSize = (int)DensityUtils.dpToPx(8f,this);
		pickList.addItemDecoration(new GridSpacingItemDecoration(2, spacingSize, true));
		optionsAdapter = new PickOptionsAdapter(this, titleList,
				new int[]{ R.drawable.ic_options_7, R.drawable.ic_options_5 },
				new int[]{ R.drawable.listround_background_3, R.drawable.listround_background_6 });
		pickList.setAdapter(optionsAdapter);

		optionsAdapter.setOnOptionClickListener(new PickOptionsAdapter.PickOptionClickListener() {
			@Override
			public void onOptionClick(int position) {
				Intent i;
				switch (position) {
					case 0:
						// The "output" extra is the value of MediaStore.EXTRA_OUTPUT. The camera
						// writes the full-size photo to the content URI given there.
						i = new Intent("android.media.action.IMAGE_CAPTURE");
						// This authority is built from the package name and must match the
						// FileProvider declared in the manifest.
						cameraUri = FileProvider.getUriForFile(BdayPicturePick.this,
								getPackageName() + ".provider",
								BdayPicturePick.this.createCameraFile());
						i.putExtra("output", cameraUri);
						startActivityForResult(i, 2);
						break;
					case 1:
						// Request code 1 routes the result to the gallery branch, which reads the
						// picked URI from the result intent.
						i = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, pickRequestCode);
						break;
					default:
						break;
				}
			}
		});

		// Built once and reused. It is non-cancelable so the user cannot close it while the
		// Facebook delay runs.
		LoadingDialog.Builder progressBuilder = new LoadingDialog.Builder(BdayPicturePick.this);
		progressBuilder.style(100);
		progressBuilder.themeColor(Color.WHITE);
		progressBuilder.text(getResources().getString(R.string.loading_text));
		progressBuilder.accentColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
		this.progressDialog = progressBuilder.build();
		this.progressDialog.setCancelable(false);
		this.progressDialog.setCanceledOnTouchOutside(false);

		// 페이스북 광고이면
		if(useFacebookAds) {
			// 페이스북 전면광고 초기화
			this.facebookInterstitial = new InterstitialAd(BdayPicturePick.this,
					AdPreferences.create(BdayPicturePick.this).getFanInterstitialId());
			// Loading starts as the screen opens so the ad may be ready when a crop finishes. The
			// crop branch checks isAdLoaded at that point.
			facebookInterstitial.loadAd();
			facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					// 광고 노출시
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// 광고 닫기시
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// 에러발생시
				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});
		}
		else {
			// 애드몹 전면배너 초기화
			adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
			adMobInterstitial.setAdUnitId(AdPreferences.create(BdayPicturePick.this).getInterstitialId());
			AdRequest request = new AdRequest.Builder().build();
			adMobInterstitial.loadAd(request);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera file path so case 2 can still find the photo if this activity is
		// recreated while the camera is open.
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	protected void onDestroy() {
		if (facebookInterstitial != null) {
			facebookInterstitial.destroy();
		}
		// Another instance may already have replaced the static reference, so it is cleared only
		// when it still points here.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();

		// Removes a pending delayed navigation so it cannot start FramesCakeList after this
		// activity is destroyed.
		if(delayHandler != null && delayRunnable != null) {
			delayHandler.removeCallbacks(delayRunnable);
		}

		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// onActivityResult runs before onResume, so a delay posted there survives only while the
		// screen stays in front; pausing cancels it and closes the dialog.
		super.onPause();

		if(delayHandler != null && delayRunnable != null) {
			delayHandler.removeCallbacks(delayRunnable);
		}

		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Same pattern as the preview screen's adapter: parallel title, icon and background arrays,
	 * with the item count taken from titles.
	 */
	public static class PickOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private String[] titles;
		private int[] iconResIds;
		private int[] backgroundResIds;
		private PickOptionClickListener clickListener;

		public PickOptionsAdapter(Context context, String[] titles, int[] icons, int[] backgrounds) {
			this.titles = titles;
			this.iconResIds = icons;
			this.backgroundResIds = backgrounds;
		}

		public class PickOptionViewHolder extends RecyclerView.ViewHolder  {
			TextView title;
			ImageView icon;

			PickOptionViewHolder(View itemView, final PickOptionClickListener listener) {
				super(itemView);
				this.title = itemView.findViewById(R.id.home_list_title);
				this.icon = itemView.findViewById(R.id.home_list_icon);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null) {
							// Clicks arriving while the item has no adapter position, such as
							// during a pending layout, are ignored.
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
			PickOptionViewHolder viewHolder = (PickOptionViewHolder)holder;
			viewHolder.title.setText(titles[position]);
			viewHolder.icon.setImageResource(iconResIds[position]);
			viewHolder.icon.setBackgroundResource(backgroundResIds[position]);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each holder keeps the listener it was created with, so setOnOptionClickListener must
			// be called before the list builds its holders.
			return new PickOptionViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.options_grid_itemview, parent, false), clickListener);
		}

		public void setOnOptionClickListener(PickOptionClickListener listener) {
			clickListener = listener;
		}

		public interface PickOptionClickListener {
			void onOptionClick(int position);
		}
	}
}
