/*
 * Shows the .jpg files in the "Saved Photos" folder as a list with Glide thumbnails. Tapping a row
 * opens SavedPicturesPager at that index, and long-pressing a row deletes the file after
 * confirmation. loadPictures rebuilds the file list and a new adapter each time it runs. It is
 * called from onCreate, from onResume so the list reflects changes made elsewhere, and after the
 * last picture is deleted so the empty layout appears. The list is sorted by path, the same way
 * SavedPicturesPager builds its list, so a row index here points at the same picture there.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvolin.happybirthday.birthdaysongwithname.DensityUtils;
import com.obvolin.happybirthday.birthdaysongwithname.EdgeSpacingItemDecoration;
import com.obvolin.happybirthday.birthdaysongwithname.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SavedPicturesList extends AppCompatActivity {

	PictureAdapter adapter;
	RecyclerView recyclerView;
	LinearLayout emptyLayout;
	List<File> pictureFiles;

	/**
	 * Replaces pictureFiles with a fresh list and swaps in a new adapter, or shows the empty
	 * layout when no pictures are found.
	 */
	private void loadPictures() {
		pictureFiles = new ArrayList<File>();
		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ getResources().getString(R.string.app_namefolder)
					+ "/Saved Photos/";
			File folder = new File(filePath);
			// When the folder is missing or unreadable, listFiles returns null. Arrays.sort then
			// throws NullPointerException, which the catch below absorbs, leaving the list empty.
			File[] files = folder.listFiles();
			// File compares by path name, so the order is stable between this screen and the
			// pager.
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				// The check is case-sensitive, so "photo.JPG" is skipped.
				if (files[i].getName().endsWith(".jpg")) {
					pictureFiles.add(files[i]);
				}
			}
		} catch (NullPointerException e) {
		}
		if (!(pictureFiles.size() == 0)) {
			recyclerView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			adapter = new PictureAdapter(pictureFiles, SavedPicturesList.this,
					getWindowManager().getDefaultDisplay());
			recyclerView.setAdapter(adapter);
		} else {
			recyclerView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			ImageView emptyImage = findViewById(R.id.empty_image);
			TextView emptyText = findViewById(R.id.empty_text);
			emptyImage.setImageResource(R.drawable.ic_options_5);
			emptyText.setText("Saved Photos List is empty");
		}
	}

	@SuppressLint("RestrictedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_allsavedlist);
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("My Work");
		}

		recyclerView = findViewById(R.id.list1);
		emptyLayout = findViewById(R.id.empty_layout);

		// The layout manager, animator and spacing are set once here. loadPictures only swaps the
		// adapter, so repeated loads do not stack decorations.
		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new EdgeSpacingItemDecoration(
				(int) DensityUtils.dpToPx(8, this)));
		loadPictures();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Reloads on every resume so deletions or new photos show up after returning from another
		// screen. On first start this runs right after the load in onCreate.
		loadPictures();
		super.onResume();
	}

	public class PictureAdapter extends
			RecyclerView.Adapter<PictureAdapter.PictureViewHolder>  {

		Context context;
		List<File> pictureFiles;

		public PictureAdapter(List<File> files, Context context, Display display) {
			this.pictureFiles = files;
			this.context = context;
		}

		@Override
		public int getItemCount() {
			// Returns 0 when the list is null.
			try {
				return pictureFiles.size();
			} catch (NullPointerException e) {
			}
			return 0;
		}

		@Override
		public void onBindViewHolder(PictureViewHolder holder, final int position) {
			holder.loadThumbnail(Uri.fromFile(pictureFiles.get(position)),
					context);
			String s = pictureFiles.get(position).getName();
			// Drops the four-character ".jpg" extension: "card.jpg" becomes "card".
			holder.titleView.setText(s.substring(0, s.length() - 4));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent myIntent = new Intent(context,
							SavedPicturesPager.class);
					// "position" is this row's index, which SavedPicturesPager uses as its
					// starting page.
					myIntent.putExtra("position", position);
					context.startActivity(myIntent);
				}
			});
			// The captured position is refreshed when rows are rebound after a removal.
			holder.itemView.setOnLongClickListener(new PictureDeleteLongClickListener(
					this, position));
		}

		@Override
		public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent
					.getContext());
			View view = layoutInflater.inflate(R.layout.saved_pictures, parent,
					false);
			return new PictureViewHolder(view);
		}

		public class PictureViewHolder extends RecyclerView.ViewHolder {
			ImageView iconView;
			TextView titleView;

			public PictureViewHolder(View itemView) {
				super(itemView);
				iconView = itemView.findViewById(R.id.home_list_icon);
				titleView = itemView.findViewById(R.id.home_list_title);
			}

			public void loadThumbnail(Uri uri, Context context) {
				Glide.with(context).load(uri)
						.into(iconView);
			}
		}

		class PictureDeleteLongClickListener implements View.OnLongClickListener {
			final PictureAdapter adapter;
			final int position;

			PictureDeleteLongClickListener(
					PictureAdapter adapter, int pos) {
				this.adapter = adapter;
				this.position = pos;
			}

			@Override
			public boolean onLongClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SavedPicturesList.this);
				builder.setTitle("Alert !!");
				builder.setMessage("Are you sure you want to delete?");
				builder.setCancelable(true);
				builder.setPositiveButton("Yes",
						new PictureDeleteConfirmListener(this));
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// do nothing
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}

			class PictureDeleteConfirmListener implements DialogInterface.OnClickListener {
				final PictureDeleteLongClickListener listener;

				PictureDeleteConfirmListener(
						PictureDeleteLongClickListener listener) {
					this.listener = listener;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// adapter here is the enclosing listener's field, the same object as
					// listener.adapter.
					if (adapter.pictureFiles.get(listener.position).exists()) {
						adapter.pictureFiles.get(listener.position).delete();
					}
					adapter.pictureFiles.remove(listener.position);
					// Rebinding the rows after the removed one gives their click and delete
					// listeners the shifted indices.
					listener.adapter.notifyItemRemoved(listener.position);
					listener.adapter.notifyItemRangeChanged(listener.position,
							listener.adapter.pictureFiles.size());
					// When the last picture is removed, a reload finds no files and switches to
					// the empty layout.
					if (adapter.pictureFiles.isEmpty()) {
						loadPictures();
					}
				}
			}
		}

	}
}
