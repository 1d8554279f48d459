/*
 * Lists the .mp3 files in the "Saved Songs" folder under the app's folder on external storage.
 * Tapping a row opens SavedSongwithNamePlayer, and long-pressing a row deletes the file after the
 * user confirms. loadSongs fills two parallel lists, files and songNames, where index i of each
 * describes the same file. The adapter holds the same songNames list, so a delete must remove the
 * same index from both. A tap may also show an interstitial ad: a loaded Facebook ad delays the
 * player launch behind a loading dialog, while an AdMob ad is shown right after the player starts.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.list;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.BirthdayResources;
import com.obvolin.happybirthday.birthdaysongwithname.DensityUtils;
import com.obvolin.happybirthday.birthdaysongwithname.EdgeSpacingItemDecoration;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.song.SavedSongwithNamePlayer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import loading.dialog.progress.LoadingDialog;

public class DownloadedSongs extends AppCompatActivity {

	/**
	 * Set from a string resource in onCreate, and it must be set before loadSongs runs because it
	 * forms part of the folder path.
	 */
	String folderName;
	LinearLayout emptyLayout;
	RecyclerView recyclerView;
	ArrayList<String> songNames;

	/**
	 * Parallel to songNames: files.get(i) is the file whose display name is songNames.get(i).
	 */
	public ArrayList<File> files;
	/**
	 * Raw result of the last folder listing; it stays null when the folder does not exist.
	 */
	public File[] songFiles = null;
	private InterstitialAd interstitialAd;
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
	private LoadingDialog loadingDialog;
	/**
	 * Set only when a delayed Facebook-ad launch is queued, and kept so onPause and onDestroy can
	 * cancel it.
	 */
	private Handler handler;
	private Runnable playRunnable;
	/**
	 * Read once in onCreate and used to choose the ad network for every tap on this screen.
	 */
	private boolean useFacebookAds = false;

	/**
	 * Appends to files and songNames without clearing them, so it relies on being called once per
	 * fresh pair of lists.
	 */
	public void loadSongs() {
		File musicDir = new File(
				(Environment.getExternalStorageDirectory() + "/" + folderName + "/"),
				"Saved Songs");
		// If the folder is missing, both lists stay empty and onCreate shows the empty layout.
		if (musicDir.isDirectory()) {
			songFiles = musicDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// The check ignores case, so "Song.MP3" is listed as well as "Song.mp3".
					return filename.toLowerCase().endsWith(".mp3");
				}
			});
			// listFiles returns null when the directory cannot be read.
			if (songFiles != null) {
				for (int i = 0; i < songFiles.length; i++) {
					files.add(songFiles[i]);
					// Drops the last four characters, the ".mp3" extension: "Anna.mp3" becomes
					// "Anna".
					songNames.add(songFiles[i].getName().substring(0,
							songFiles[i].getName().length() - 4));
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("RestrictedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allsavedlist);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("My Songs");

		useFacebookAds = AdPreferences.create(this).isFanInterstitialStat();

		// Both lists must exist before loadSongs, because it adds to them.
		songNames = new ArrayList<String>();
		files = new ArrayList<File>();
		recyclerView = findViewById(R.id.list1);
		emptyLayout = findViewById(R.id.empty_layout);

		folderName = getResources().getString(R.string.app_namefolder);

		loadSongs();

		if (!(songNames.size() == 0)) {
			recyclerView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setLayoutManager(new LinearLayoutManager(
					this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.addItemDecoration(new EdgeSpacingItemDecoration((int) DensityUtils
					.dpToPx(8, this)));
			// The adapter receives this activity's songNames, so removing an entry through the
			// adapter also removes it here.
			SavedSongsAdapter adapter = new SavedSongsAdapter(this, songNames);
			recyclerView.setAdapter(adapter);
		} else {
			recyclerView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			ImageView emptyImage = findViewById(R.id.empty_image);
			TextView emptyText = findViewById(R.id.empty_text);
			emptyImage.setImageResource(R.drawable.ic_options_4);
			emptyText.setText("Saved Songs List is empty");
		}
		// Built once and shown only while a delayed launch is waiting for its Facebook
		// interstitial.
		LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
		builder.style(100);
		builder.themeColor(Color.WHITE);
		builder.text(getResources().getString(R.string.loading_text));
		builder.accentColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
		loadingDialog = builder.build();
		// Not cancelable, so the user cannot close it while the launch is pending. The runnable,
		// onPause or onDestroy dismisses it.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);

		if (useFacebookAds) {
			interstitialAd = new InterstitialAd(this, AdPreferences.create(this)
					.getFanInterstitialId());
			InterstitialAdListener listener = new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Reloads after each dismissal so a later tap can find a loaded ad again.
					interstitialAd.loadAd();
				}

				@Override
				public void onError(Ad ad, AdError adError) {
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
			};
			interstitialAd.loadAd();
			interstitialAd.buildLoadAdConfig().withAdListener(listener);
		} else {
			adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
			adMobInterstitial.setAdUnitId(AdPreferences.create(this).getInterstitialId());
			adMobInterstitial.loadAd(new AdRequest.Builder().build());

			adMobInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Reloads after each close so the next tap can show another AdMob ad.
					adMobInterstitial.loadAd(new AdRequest.Builder().build());
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		if (interstitialAd != null)
			interstitialAd.destroy();
		super.onDestroy();
		// Drops a pending launch so the player is not started after this activity is gone.
		if (handler != null && playRunnable != null)
			handler.removeCallbacks(playRunnable);
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen during the delay cancels both the player launch and the ad for that
		// tap.
		if (handler != null && playRunnable != null)
			handler.removeCallbacks(playRunnable);
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public class SavedSongsAdapter extends RecyclerView.Adapter<SavedSongsAdapter.SongViewHolder>  {

		ArrayList<String> songNames;

		public SavedSongsAdapter(Context context, ArrayList<String> songNames) {
			this.songNames = songNames;
		}

		@Override
		public int getItemCount() {
			// Returns 0 when the list is null.
			try {
				return songNames.size();
			} catch (NullPointerException e) {
			}
			return 0;
		}

		@Override
		public void onBindViewHolder(SongViewHolder holder, final int position) {
			holder.titleView.setText(songNames.get(position));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (useFacebookAds) {
						// With no Facebook ad loaded yet, the player starts at once and no ad is
						// shown.
						if (interstitialAd != null && interstitialAd.isAdLoaded()) {
							loadingDialog.show();
							handler = new Handler();
							playRunnable = new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(DownloadedSongs.this,
											SavedSongwithNamePlayer.class);
									// "pos" is the row index, which is also the index of the song
									// in files and songNames.
									intent.putExtra("pos", position);
									startActivity(intent);
									interstitialAd.show();
									loadingDialog.dismiss();
								}
							};
							// Waits BirthdayResources.songDuration milliseconds, then starts the
							// player and shows the ad over it.
							handler.postDelayed(playRunnable, BirthdayResources.songDuration);
						} else {
							Intent intent = new Intent(DownloadedSongs.this,
									SavedSongwithNamePlayer.class);
							intent.putExtra("pos", position);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(DownloadedSongs.this, SavedSongwithNamePlayer.class);
						intent.putExtra("pos", position);
						startActivity(intent);
						// The AdMob ad is shown after startActivity, so it appears on top of the
						// newly started player.
						if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
							adMobInterstitial.show();
						}
					}
				}
			});
			// The delete listener captures this bind-time position. Rebinding after a removal
			// replaces it with the shifted index.
			holder.itemView.setOnLongClickListener(new SongDeleteLongClickListener(this,
					position));
		}

		@Override
		public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			View view = layoutInflater.inflate(R.layout.savedfiles_itemview, parent,
					false);
			return new SongViewHolder(view);
		}

		public class SongViewHolder extends RecyclerView.ViewHolder {
			TextView titleView;

			public SongViewHolder(View itemView) {
				super(itemView);
				titleView = itemView.findViewById(R.id.home_list_title);
			}
		}

		/**
		 * Asks for confirmation before deleting the row at the position captured when the row was
		 * bound.
		 */
		class SongDeleteLongClickListener implements
				View.OnLongClickListener {
			final SavedSongsAdapter adapter;
			final int position;

			SongDeleteLongClickListener(SavedSongsAdapter adapter,
										int pos) {
				this.adapter = adapter;
				this.position = pos;
			}

			@Override
			public boolean onLongClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DownloadedSongs.this);
				builder.setTitle("Alert !!");
				builder.setMessage("Are you sure you want to delete?");
				builder.setCancelable(true);
				builder.setPositiveButton("Yes",
						new SongDeleteConfirmListener(this));
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// do nothing
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
				// Returning true consumes the long press so the row's click listener does not also
				// fire.
				return true;
			}

			class SongDeleteConfirmListener implements
					DialogInterface.OnClickListener {
				final SongDeleteLongClickListener listener;

				SongDeleteConfirmListener(SongDeleteLongClickListener listener) {
					this.listener = listener;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The file may already be gone from disk, so it is deleted only if it still
					// exists. The list entries are removed either way.
					if (files.get(listener.position).exists()) {
						files.get(listener.position).delete();
					}
					// The same index is removed from files and songNames so the two lists stay
					// aligned.
					files.remove(listener.position);
					listener.adapter.songNames.remove(listener.position);
					listener.adapter.notifyItemRemoved(listener.position);
					// Rebinds rows from the removed index on so their listeners capture the new
					// positions. For example, deleting row 1 of 4 moves the former row 2 to index
					// 1, and its rebound listeners use 1.
					listener.adapter.notifyItemRangeChanged(listener.position,
							listener.adapter.songNames.size());
				}
			}

		}

	}
}
