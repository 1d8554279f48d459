/*
 * Lets the user place a picked photo as a movable sticker on a birthday frame, swap the frame,
 * recolour the photo with preset filters, flip it, and share the result. onCreate reads the
 * "CropUri" and "position" extras and decodes the photo into sourceDrawable, a mutable copy in
 * sourceBitmap, and one StickerDrawable that every later edit reuses. Two horizontal lists drive
 * the edits: frame taps change only topImage, while effect taps filter a fresh copy of the
 * untouched photo and swap it into that sticker. Sharing snapshots rootRelative through
 * saveTempPhoto, opens PhotoPreviewActivity and shows an interstitial from whichever ad network
 * AdPreferences picked in onCreate.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.obvolin.happybirthday.birthdaysongwithname.AdPreferences;
import com.obvolin.happybirthday.birthdaysongwithname.BirthdayResources;
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.PhotoPreviewActivity;
import com.obvolin.happybirthday.birthdaysongwithname.stickerview.StickerDrawable;
import com.obvolin.happybirthday.birthdaysongwithname.stickerview.StickerView;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import loading.dialog.progress.LoadingDialog;

/**
 * Other screens can reach the live screen through the static instance field; every editing control
 * is wired inside onCreate.
 */
public class MainPhotoFrameActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the latest instance and cleared in onDestroy.
     */
    public static Activity instance;

    /**
     * View holder for the frame list; it keeps the one thumbnail ImageView found by R.id.imagelist
     * in each inflated demoeffect_itemview row.
     */
    public class ContentHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ContentHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imagelist);
        }
    }

    /**
     * View holder for the effect list; it uses the same row layout and view id as ContentHolder,
     * so only the bound data differs.
     */
    public class EffectHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public EffectHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imagelist);
        }
    }


    /**
     * Canvas that hosts the single photo sticker; filters, cancel and flip all act on this view.
     */
    StickerView stickerView;
    /**
     * The one sticker in stickerView; filters and cancel swap its inner drawable and call
     * replaceSticker, so no second sticker is ever added.
     */
    StickerDrawable stickerDrawable;
    RecyclerView contentRecycler;
    RecyclerView effectRecycler;
    /**
     * Unfiltered decode of the picked photo; it is the input of every filter and what the cancel
     * row restores.
     */
    Drawable sourceDrawable;
    /**
     * Scratch mutable ARGB_8888 copy of sourceDrawable's bitmap; each effect tap rebuilds it
     * before filtering, so the original pixels are never edited in place.
     */
    Bitmap sourceBitmap;

    private LinearLayout cancelLayout;
    ImageView topImage;
    private LinearLayout effectsLayout;
    private Button contentButton;
    private Button flipButton;
    private Button filterButton;
    private Button shareButton;

    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;
    /**
     * Read once in onCreate; it decides which of the two interstitial fields is created, and the
     * other stays null for this screen's lifetime.
     */
    private boolean useFacebookAds = false;
    private LoadingDialog loadingDialog;

    /**
     * handler and navigateRunnable are set only by the delayed share path; onPause and onDestroy
     * use them to cancel a pending navigation.
     */
    private Handler handler;
    private Runnable navigateRunnable;

    static {
        // The photofilters Filter calls in the effect list run native image code from this
        // library, so it is loaded once when the class loads, before any effect tap.
        System.loadLibrary("NativeImageProcessor");
    }


    /**
     * Snapshots rootRelative as it is drawn right now, frame and sticker together, into
     * tmppic.jpg. Each call overwrites the previous snapshot. When the file cannot be opened it
     * toasts the failure and returns false.
     */
    public boolean saveTempPhoto() {
        // The snapshot comes from the view's drawing cache, so it holds exactly what is rendered
        // now: the current frame plus the sticker with its filter, position and flip.
        RelativeLayout rootRelative = findViewById(R.id.rootRelative);

        // Enabling the cache makes getDrawingCache render the layout into a bitmap; it is disabled
        // again on both exits so the next call renders fresh state, for example after a new
        // filter.
        rootRelative.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootRelative.getDrawingCache();

        String fileName = "tmppic.jpg";

        // Target folder is <external storage>/<app_namefolder string>/.Temp; the mkdirs result is
        // not checked, so a folder that cannot be made shows up as the FileNotFoundException
        // below.
        final File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_namefolder) + "/.Temp");
        if (!path.exists()) {
            path.mkdirs();
        }
        File imageFile = new File(path, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The failure path also turns the cache off and toasts, and the false result makes the
            // share handlers stop before starting the preview.
            rootRelative.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
            return false;
        }
        // JPEG at quality 100; the fixed name tmppic.jpg means every share overwrites the previous
        // snapshot.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        try {
            fos.close();
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Disabling the cache here, after compress, keeps the bitmap valid while it is written
        // out.
        rootRelative.setDrawingCacheEnabled(false);
        return true;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainphotoframe);
        // The static reference is set before any other setup, so it exists even if a later step of
        // onCreate throws.
        instance = MainPhotoFrameActivity.this;


        // The network is chosen once per screen; changing the preference later has no effect until
        // the activity is created again.
        useFacebookAds = AdPreferences.create(this).isFanInterstitialStat();


        stickerView = findViewById(R.id.imagesticker);
        cancelLayout = findViewById(R.id.canceleffect);
        topImage = findViewById(R.id.top);

        // The caller must pass the photo's content URI as the "CropUri" string extra; it is opened
        // through the ContentResolver below.
        Uri imageUri = Uri.parse(getIntent().getStringExtra("CropUri"));
        // The starting frame index comes from the "position" extra, defaulting to 0, and must be a
        // valid index into BirthdayResources.frameImages.
        topImage.setImageResource(BirthdayResources.frameImages[getIntent().getIntExtra("position", 0)]);

        try {
            // The stream is only needed to decode the drawable, so it is closed as soon as
            // Drawable.createFromStream returns.
            InputStream imageStream = getContentResolver().openInputStream(imageUri);
            sourceDrawable = Drawable.createFromStream(imageStream, imageUri.toString());
            imageStream.close();
            stickerDrawable = new StickerDrawable(sourceDrawable);
            stickerView.addSticker(stickerDrawable);
            // The cast assumes the decoded drawable is a BitmapDrawable; the copy gives a mutable
            // ARGB_8888 bitmap that the native filters can write to.
            sourceBitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
            sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            // On an IOException the trace is only printed; sourceDrawable, stickerDrawable and
            // sourceBitmap keep whatever values were set before the failing call.
            e.printStackTrace();
        }

        contentRecycler = findViewById(R.id.recyclercontent);
        // Both lists scroll horizontally and are not reversed; each starts hidden or shown
        // according to the layout XML until the buttons toggle them.
        contentRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());

        effectRecycler = findViewById(R.id.recyclereffect);
        effectRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setItemAnimator(new DefaultItemAnimator());


        // Frame list: one row per entry in BirthdayResources.frameImages, bound by index.
        contentRecycler.setAdapter(new RecyclerView.Adapter<ContentHolder>() {
            @Override
            public void onBindViewHolder(ContentHolder viewHolder, int i) {
                // Glide caches both source and resized thumbnails on disk and shows
                // image_content_ph until the frame thumbnail is ready.
                Glide
                        .with(MainPhotoFrameActivity.this)
                        .load(BirthdayResources.frameImages[i])
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.image_content_ph))
                        .into(viewHolder.image);

                // The index is copied to a final local because the anonymous listener cannot
                // capture the non-final parameter; a tap on row 3 sets topImage to frameImages[3]
                // and leaves the sticker untouched.
                final int position = i;
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topImage.setImageResource(BirthdayResources.frameImages[position]);
                    }
                });

            }

            @Override
            public ContentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.demoeffect_itemview, viewGroup, false);
                return new ContentHolder(view);
            }

            @Override
            public int getItemCount() {
                // A null frameImages array throws NullPointerException on .length; the catch turns
                // that into an empty list instead of a crash.
                try {
                    return BirthdayResources.frameImages.length;
                } catch (NullPointerException ne) {
                    return 0;
                }
            }

        });

        // filters
        effectRecycler.setAdapter(new RecyclerView.Adapter<EffectHolder>() {
            @Override
            public void onBindViewHolder(EffectHolder viewHolder, int i) {
                // Effect rows show preview thumbnails from thumbEffectImages; the filter a row
                // applies is chosen by its index in the switch below, so the two must stay in the
                // same order.
                Glide
                        .with(MainPhotoFrameActivity.this)
                        .load(BirthdayResources.thumbEffectImages[i])
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.image_content_ph))
                        .into(viewHolder.image);

                final int position = i;
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-copying from sourceDrawable on every tap keeps filters from stacking:
                        // tapping row 0 (saturation 2.3) and then row 3 gives only contrast 1.2 on
                        // the original photo, not both.
                        sourceBitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
                        sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

                        // Rows 0 to 18 each have a case; any higher index matches no case, so the
                        // tap only refreshes sourceBitmap and the sticker keeps its current look.
                        switch (position) {
                            case 0: {
                                Filter filter = new Filter();
                                // Every case follows the same steps: build a Filter with one
                                // sub-filter, process the fresh sourceBitmap, wrap the result in a
                                // BitmapDrawable and swap it into the existing sticker.
                                filter.addSubFilter(new SaturationSubfilter(2.3f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                // replaceSticker with the same StickerDrawable object redraws it
                                // with its new drawable while its current position and flip stay
                                // as they are.
                                stickerView.replaceSticker(stickerDrawable);

                            }
                            break;
                            case 1: {
                                Filter filter = new Filter();
                                // Rows 1, 2, 5 to 12, 15 and 16 use ColorOverlaySubFilter with the
                                // same first argument of 100 and differ only in the three float
                                // arguments.
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.7f, 0, 1.0f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);

                            }
                            break;
                            case 2: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 0.2f, 0.0f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 3: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ContrastSubFilter(1.2f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);

                            }
                            break;
                            case 4: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new BrightnessSubFilter(30));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);

                            }
                            break;
                            case 5: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.4f, 1.0f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 6: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 7: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 1.0f, 0.8f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 8: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0.0f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 9: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.5f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 10: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 11: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.0f, 1.0f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 12: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.0f, 0.8f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 13: {
                                Filter filter = new Filter();
                                // The vignette sub-filter is the only one here that needs a
                                // Context, so it is given the application context rather than the
                                // activity.
                                filter.addSubFilter(new VignetteSubfilter(getApplicationContext(), 200));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 14: {
                                Filter filter = new Filter();
                                // Tone curve through (0,0), (100,159) and (255,255), applied
                                // through the first points argument; the three nulls leave the
                                // remaining curves unset. Input 100 maps to 159, so mid values
                                // come out brighter while black and white stay fixed.
                                filter.addSubFilter(new ToneCurveSubFilter(new Point[]{new Point(0.0F, 0.0F), new Point(100.0F, 159.0F), new Point(255.0F, 255.0F)}, null, null, null));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 15: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.0f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 16: {
                                Filter filter = new Filter();
                                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.6f, 0.0f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 17: {
                                Filter filter = new Filter();
                                // Same curve shape as row 14, but input 100 now maps to 200, a
                                // stronger lift of the mid values.
                                filter.addSubFilter(new ToneCurveSubFilter(new Point[]{new Point(0.0F, 0.0F), new Point(100.0F, 200.0F), new Point(255.0F, 255.0F)}, null, null, null));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;
                            case 18: {
                                Filter filter = new Filter();
                                // Same sub-filter as row 0 with a larger value, 4.3 against 2.3.
                                filter.addSubFilter(new SaturationSubfilter(4.3f));
                                Bitmap newImage = filter.processFilter(sourceBitmap);
                                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), newImage));
                                stickerView.replaceSticker(stickerDrawable);
                            }
                            break;


                        }
                    }
                });

            }

            @Override
            public EffectHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.demoeffect_itemview, viewGroup, false);
                return new EffectHolder(view);
            }

            @Override
            public int getItemCount() {
                try {
                    return BirthdayResources.thumbEffectImages.length;
                } catch (NullPointerException ne) {
                    return 0;
                }

            }
        });


        filterButton = findViewById(R.id.FilterEffects);
        contentButton = findViewById(R.id.selectcontentbutton);
        flipButton = findViewById(R.id.flipview);
        shareButton = findViewById(R.id.shareimagebutton);
        effectsLayout = findViewById(R.id.recyclereffectpar);


        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts back the unfiltered decode, undoing any effect; sourceBitmap is left
                // as it is because the next effect tap rebuilds it anyway.
                stickerDrawable.setDrawable(sourceDrawable);
                stickerView.replaceSticker(stickerDrawable);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame list is hidden first so at most one of the two panels is visible;
                // INVISIBLE keeps their layout space reserved, so the screen does not reflow.
                if (contentRecycler.getVisibility() == View.VISIBLE) {
                    contentRecycler.setVisibility(View.INVISIBLE);

                }
                // The toggle acts on effectsLayout, the effect list's parent, so anything else in
                // that container shows and hides with it.
                if (effectsLayout.getVisibility() == View.VISIBLE) {
                    effectsLayout.setVisibility(View.INVISIBLE);

                } else {
                    effectsLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the filter button: hide the effect panel, then toggle the frame list.
                if (effectsLayout.getVisibility() == View.VISIBLE) {
                    effectsLayout.setVisibility(View.INVISIBLE);
                }
                if (contentRecycler.getVisibility() == View.VISIBLE) {
                    contentRecycler.setVisibility(View.INVISIBLE);

                } else {
                    contentRecycler.setVisibility(View.VISIBLE);

                }
            }
        });


        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current sticker in place; the flipped state is what saveTempPhoto
                // captures, because the snapshot is taken from the rendered view.
                stickerView.flipSticker(1);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the com.facebook.ads network and a loaded ad, the photo is saved and the
                // preview started only after a delay; in every other case the save and navigation
                // happen at once.
                if (useFacebookAds) {
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        // The loading dialog cannot be cancelled, so it blocks edits during the
                        // wait; the snapshot taken after the delay therefore matches what the user
                        // last saw.
                        loadingDialog.show();
                        handler = new Handler();
                        navigateRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!saveTempPhoto()) {
                                    loadingDialog.dismiss();
                                    return;
                                }
                                Intent it = new Intent(MainPhotoFrameActivity.this, PhotoPreviewActivity.class);
                                startActivity(it);
                                // The interstitial is shown after startActivity, so it appears
                                // over the preview screen that was just started.
                                facebookInterstitial.show();
                                loadingDialog.dismiss();
                            }
                        };
                        // postDelayed takes milliseconds, so the wait lasts
                        // BirthdayResources.songDuration ms; onPause and onDestroy remove this
                        // callback, so leaving the screen during the wait drops the share.
                        handler.postDelayed(navigateRunnable, BirthdayResources.songDuration);
                    } else {
                        // Without a loaded ad the share goes straight through, with no dialog and
                        // no delay.
                        if (!saveTempPhoto()) {
                            return;
                        }
                        Intent it = new Intent(MainPhotoFrameActivity.this, PhotoPreviewActivity.class);
                        startActivity(it);
                    }
                } else {
                    // Google Mobile Ads path: save, start the preview, and show the interstitial
                    // only if it has finished loading; an unloaded ad is skipped silently.
                    if (!saveTempPhoto()) {
                        return;
                    }
                    Intent it = new Intent(MainPhotoFrameActivity.this, PhotoPreviewActivity.class);
                    startActivity(it);
                    if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                    }
                }
            }
        });

        // Built once here and reused by every delayed share; it is closed only by the delayed
        // runnable, onPause or onDestroy.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.style(100);
        builder.themeColor(Color.WHITE);
        builder.text(getResources().getString(R.string.loading_text));
        builder.accentColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        loadingDialog = builder.build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        if (useFacebookAds) {
            // Only the chosen network's interstitial is created, using the unit id stored in
            // AdPreferences, and loading starts right away so an ad can be ready by the first
            // share.
            facebookInterstitial = new InterstitialAd(this, AdPreferences.create(this).getFanInterstitialId());
            facebookInterstitial.loadAd();

            facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Each dismissed ad is followed by a fresh load, so a later share on this
                    // screen can show another one.
                    facebookInterstitial.loadAd();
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
            });
        } else {
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            admobInterstitial.setAdUnitId(AdPreferences.create(this).getInterstitialId());
            admobInterstitial.loadAd(new AdRequest.Builder().build());
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Same reload-after-close rule for the Google Mobile Ads interstitial.
                    admobInterstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The com.facebook.ads interstitial holds resources that its destroy call frees.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        // The static field is cleared only if it still points to this object, so destroying an
        // older copy does not wipe the reference to a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();

        // A pending delayed share is cancelled so it cannot save a snapshot or start the preview
        // after this activity is gone.
        if (handler != null && navigateRunnable != null) {
            handler.removeCallbacks(navigateRunnable);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels a pending delayed share and closes its dialog; the user must
        // tap share again after returning.
        super.onPause();

        if (handler != null && navigateRunnable != null) {
            handler.removeCallbacks(navigateRunnable);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
