/*
 * Lets the user place a name as a text sticker on a chosen cake picture, restyle it, save the
 * composed picture and move on to a preview screen. onCreate picks the cake image from the
 * "position" extra and loads 19 asset fonts. It also wires a horizontal color strip and a
 * horizontal font strip, and adds one locked text sticker that holds the "enteredname" extra. The
 * palette adapter, the color-picker dialog, the font adapter and the name dialog each change the
 * shared stickerText, then push it to stickerView with updateSticker. doneediting saves the layout
 * to a fixed JPEG, opens PhotoPreviewActivity and may show an interstitial from Facebook Audience
 * Network or AdMob, whichever was chosen once in onCreate.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.name;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.PhotoPreviewActivity;
import com.obvolin.happybirthday.birthdaysongwithname.dialog.NameCallback;
import com.obvolin.happybirthday.birthdaysongwithname.dialog.NameChangeDialog;
import com.obvolin.happybirthday.birthdaysongwithname.stickerview.StickerTextDrawable;
import com.obvolin.happybirthday.birthdaysongwithname.stickerview.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import loading.dialog.progress.LoadingDialog;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MainNameonCakeActivity extends AppCompatActivity
{
    /**
     * Static, so the font previews and the name dialog's default read the same value; the dialog's
     * confirm callback copies whatever this holds into the sticker.
     */
    public static String enteredName;
    /**
     * Filled once in onCreate from applyfonts1.ttf to applyfonts19.ttf; index 0 is the sticker's
     * starting font and the font strip shows one item per entry.
     */
    public ArrayList<Typeface> fontTypefaces;
    /**
     * Starts as black in onCreate, seeds the color-picker dialog and is overwritten by both the
     * picker and the palette strip.
     */
    int selectedColor;
    LinearLayout colorLayout;
    ImageView cakeImage;
    StickerTextDrawable stickerText;
    StickerView stickerView;
    RecyclerView colorRecycler;
    RecyclerView fontRecycler;
    RelativeLayout cakeLayout;
    LinearLayout colorPickerButton;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * older instance being destroyed does not clear a newer one.
     */
    public static Activity currentActivity;
    private LoadingDialog loadingDialog;

    /**
     * Parsed with Color.parseColor each time an item is bound or tapped; array order is the strip
     * order and its length is the item count.
     */
    private String[] colorPalette = {"#ffd700","#00ffff","#40e0d0","#ff7373","#e6e6fa","#d3ffce",
            "#0000ff","#ffa500","#f0f8ff","#b0e0e6","#7fffd4","#00ff00","#003366","#ffff00","#c0c0c0","#20b2aa","#c6e2ff","#000000","#ffc0cb","#ffffff","#008080","#ffe4e1","#ff0000",
            "#faebd7","#eeeeee","#800080","#cccccc","#ffd6c1","#fa8072","#333333","#800000","#ffc3a0",
            "#f08080","#f6546a","#66cdaa","#fff68f","#468499","#ff6666","#666666","#b4eeb4","#ffff66","#daa520","#cbbeb5","#00ff7f","#8a2be2","#ff4040","#ccff00",
    };

    //Facebook Ads And Admob
    private Handler adHandler;
    /**
     * Both this and adHandler are set only on the Facebook path of doneediting; onPause and
     * onDestroy use them to cancel the pending save.
     */
    private Runnable adRunnable;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Read from AdPreferences in onCreate; when true only interstitialAd is created, otherwise
     * only adMobInterstitial, so after onCreate exactly one of the two is non-null.
     */
    private boolean useFacebookAds = false;

    /**
     * Opens the picker at selectedColor; OK applies the chosen color to the sticker and stores it
     * for the next opening, while cancel changes nothing.
     */
    public void openColorPicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, selectedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                stickerText.setColor(color);
                MainNameonCakeActivity.this.selectedColor=color;
                stickerView.updateSticker(stickerText);
            }
        });
        dialog.show();
    }

    /**
     * Renders cakeLayout, sticker included, to .Temp/tmppic.jpg under the app folder on external
     * storage at JPEG quality 100. The file name is fixed, so each save overwrites the previous
     * one. When the file cannot be opened it toasts the failure and returns false.
     */
    public boolean saveCakeImage()
    {
        // The cache must be on for getDrawingCache to return a bitmap of the current layout,
        // sticker included; both exit paths below turn it off again.
        cakeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap=cakeLayout.getDrawingCache();
        FileOutputStream fos = null;
        File parentDir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+
                this.getResources().getString(R.string.app_namefolder)+"/.Temp");
        // The mkdirs result is not checked; if the folder cannot be made, opening the stream
        // throws and the method returns false.
        parentDir.mkdirs();
        File imageFile=new File(parentDir, "tmppic.jpg");
        try {
            fos=new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            cakeLayout.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext(), "Something Went wrong", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The bitmap belongs to the drawing cache, so it has to be compressed before the cache is
        // disabled further down.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.close();
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cakeLayout.setDrawingCacheEnabled(false);
        return true;
    }


    /**
     * Hides the font strip first, so at most one of the two panels is open; repeated taps toggle
     * the color panel between visible and invisible.
     */
    public void colorchange(View v)
    {
        if(fontRecycler.getVisibility()==View.VISIBLE)
        {
            fontRecycler.setVisibility(View.INVISIBLE);
        }
        colorLayout.setVisibility(colorLayout.getVisibility()!=View.VISIBLE?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * On the Facebook path, with an ad loaded, it shows the loading dialog and waits songDuration
     * before saving, opening the preview and showing the ad. Otherwise it saves at once, opens the
     * preview and shows the AdMob ad if one is loaded. On both paths a failed save stops before
     * any navigation.
     */
    public void doneediting(View v)
    {
        if(useFacebookAds && interstitialAd!=null && interstitialAd.isAdLoaded()) {
            // Show the loading dialog for a moment before the interstitial
            loadingDialog.show();
            adHandler=new Handler();
            adRunnable=new Runnable() {
                @Override
                public void run() {
                    if(!saveCakeImage())
                    {
                        loadingDialog.dismiss();
                        return;
                    }
                    Intent intent = new Intent(MainNameonCakeActivity.this, PhotoPreviewActivity.class);
                    startActivity(intent);
                    interstitialAd.show();
                    loadingDialog.dismiss();
                }
            };
            // postDelayed takes milliseconds; because onPause removes this runnable, leaving the
            // screen before it fires cancels the save and navigation, and the user has to tap done
            // again.
            adHandler.postDelayed(adRunnable, BirthdayResources.songDuration);
        }
        else
        {
            if(!saveCakeImage())
            {
                return;
            }
            Intent intent=new Intent(MainNameonCakeActivity.this, PhotoPreviewActivity.class);
            startActivity(intent);
            if(adMobInterstitial!=null && adMobInterstitial.isLoaded())
            {
               adMobInterstitial.show();
            }
        }
    }

    public void fontchange(View v)
    {
        if(colorLayout.getVisibility()==View.VISIBLE)
        {
            colorLayout.setVisibility(View.INVISIBLE);
        }
               fontRecycler.setVisibility(fontRecycler.getVisibility()!=View.VISIBLE?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Opens a non-cancelable dialog seeded with enteredName; cancel does nothing, and confirm
     * copies enteredName into the sticker and refreshes the font previews.
     */
    public void modifytext(View v)
    {
        NameChangeDialog.NameChangeBuilder builder=new NameChangeDialog.NameChangeBuilder(MainNameonCakeActivity.this);
        builder.setTitle("Edit Text");
        builder.setPositiveText("Ok");
        builder.setCancelable(false);
        builder.setNegativeText("Cancel");
        builder.setMessage("Change given Name on Cake");
        builder.setDefaultName(MainNameonCakeActivity.enteredName);
        builder.setPositiveCallback(new NameCallback() {
            @Override
            public void onConfirm() {
                stickerText.setText(enteredName);
                stickerText.apply();
                stickerView.updateSticker(stickerText);
                // Rebinding every item makes FontAdapter redraw each preview with the new
                // enteredName.
                fontRecycler.getAdapter().notifyItemRangeChanged(0, fontTypefaces.size());
            }
        });
        builder.setNegativeCallback(new NameCallback() {
            @Override
            public void onConfirm() {

            }
        });
        builder.show();

    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnameoncake);
        selectedColor=Color.BLACK;
        currentActivity=MainNameonCakeActivity.this;
        // The ad network is chosen once here and stays fixed for the life of the activity.
        useFacebookAds=AdPreferences.create(MainNameonCakeActivity.this).isFanInterstitialStat();
        cakeImage=findViewById(R.id.img_cake);

            // "position" indexes BirthdayResources.cakeImages; when the extra is missing the
            // default 0 selects the first cake.
            cakeImage.setImageResource(BirthdayResources.cakeImages[getIntent().getIntExtra("position", 0)]);

        stickerText=new StickerTextDrawable(this);
        stickerView=findViewById(R.id.stickerview);
        stickerView.setLocked(true);
        colorRecycler=findViewById(R.id.colorrecycler);
        fontRecycler=findViewById(R.id.fontrecycler);
        colorPickerButton=findViewById(R.id.colorpicker);
        colorLayout=findViewById(R.id.colorchangelay);
        cakeLayout=findViewById(R.id.rootrelativecake);
        fontTypefaces=new ArrayList<>();
        // The bounds 1 to 19 give 19 typefaces, named applyfonts1.ttf through applyfonts19.ttf;
        // the list must be filled before fontTypefaces.get(0) is used below.
        for (int i=1; i<=19; i++)
        {
            Typeface typeface=Typeface.createFromAsset(getAssets(), "applyfonts"+String.valueOf(i)+".ttf");
            fontTypefaces.add(typeface);
        }
        colorRecycler.setLayoutManager(new LinearLayoutManager(MainNameonCakeActivity.this, RecyclerView.HORIZONTAL, false));
        colorRecycler.setItemAnimator(new DefaultItemAnimator());
        ColorAdapter colorAdapter=new ColorAdapter();
        colorRecycler.setAdapter(colorAdapter);
        fontRecycler.setLayoutManager(new LinearLayoutManager(MainNameonCakeActivity.this, RecyclerView.HORIZONTAL, false));
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        FontAdapter fontAdapter=new FontAdapter();
        fontRecycler.setAdapter(fontAdapter);
        stickerText.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.name_plate_background));
        // Requires the "enteredname" extra; with an empty string the static enteredName keeps its
        // earlier value and the sticker text is left unset.
        if(!getIntent().getStringExtra("enteredname").equals(""))
        {
            enteredName=getIntent().getStringExtra("enteredname");
            stickerText.setText(enteredName);
        }
        // Color, alignment and typeface are set before apply and addSticker, so the sticker first
        // appears centered, in black and in the first font.
        stickerText.setColor(selectedColor);
        stickerText.setAlignment(Layout.Alignment.ALIGN_CENTER);
        stickerText.setTypeface(fontTypefaces.get(0));
        stickerText.apply();
        stickerView.addSticker(stickerText);
        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPicker();
            }
        });

        // Built once here; it cannot be cancelled by back or an outside touch, so it stays up for
        // the whole delay on the Facebook path, the only place it is shown.
        LoadingDialog.Builder builder=new LoadingDialog.Builder(this);
        builder.style(100);
        builder.themeColor(Color.WHITE);
        builder.text(getResources().getString(R.string.loading_text));
        builder.accentColor(ContextCompat.getColor(getApplicationContext(),
                R.color.colorPrimary));
        loadingDialog=builder.build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        if(useFacebookAds) {
            // Loading starts now, so the ad can be ready by the time done is tapped; the
            // listener's only action is to reload after a dismissal so a later tap can show
            // another ad.
            interstitialAd = new InterstitialAd(this, AdPreferences.create(this).getFanInterstitialId());
            interstitialAd.loadAd();
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError error) {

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

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
            };
            interstitialAd.buildLoadAdConfig().withAdListener(listener);
        }
        else
        {
            // The same pattern for AdMob: load at once, and request a fresh ad in onAdClosed so
            // the next done tap has one.
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            // set the ad unit ID
            adMobInterstitial.setAdUnitId(AdPreferences.create(this).getInterstitialId());
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
            // Prepare an Interstitial Ad Listener
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    /**
     * Releases the Facebook ad, clears the static reference only if this instance owns it, cancels
     * any pending delayed save and dismisses the loading dialog if it is showing.
     */
    @Override
    protected void onDestroy() {
        if(interstitialAd!=null)
        {
            interstitialAd.destroy();
        }
        if(currentActivity==this)
        {
            currentActivity=null;
        }
        super.onDestroy();
        if(adHandler!=null && adRunnable!=null)
        {
            adHandler.removeCallbacks(adRunnable);
        }
        if(loadingDialog!=null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels a pending delayed save and dismisses the loading dialog, so leaving during the wait
     * leaves no dialog and no later navigation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(adHandler!=null && adRunnable!=null)
        {
            adHandler.removeCallbacks(adRunnable);
        }
        if(loadingDialog!=null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }
    /**
     * One color card per palette entry; a tap updates selectedColor and the sticker color but
     * leaves the font unchanged.
     */
    private class ColorAdapter extends  RecyclerView.Adapter<ColorAdapter.ColorViewHolder>
    {
        public ColorAdapter()
        {

        }
        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.color_itemview, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            holder.colorCard.setCardBackgroundColor(Color.parseColor(colorPalette[position]));
            holder.colorCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the item is bound; the palette never changes, so
                    // the captured index stays valid.
                    MainNameonCakeActivity.this.selectedColor=Color.parseColor(colorPalette[position]);
                    stickerText.setColor(selectedColor);
                    stickerView.updateSticker(stickerText);
                }
            });
        }

        @Override
        public int getItemCount() {
            return colorPalette.length;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder
        {
            public CardView colorCard;
            public ColorViewHolder(View v)
            {
                super(v);
                colorCard=v.findViewById(R.id.img_thumbnail);
            }
        }
    }

    /**
     * One preview per loaded typeface, each showing enteredName in that font; a tap changes only
     * the sticker's typeface and keeps its color.
     */
    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>
    {

        public FontAdapter()
        {

        }

        public class FontViewHolder extends RecyclerView.ViewHolder
        {
            public CardView cardView;
            public TextView fontText;
            public FontViewHolder(View itemview)
            {
                super(itemview);
                cardView=itemview.findViewById(R.id.parentfontstyle);
                fontText=itemview.findViewById(R.id.fontstyle);
            }
        }


        @NonNull
        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.font_itemview, parent, false);
            return new FontViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
            holder.fontText.setTypeface(MainNameonCakeActivity.this.fontTypefaces.get(position));
            holder.fontText.setText(MainNameonCakeActivity.enteredName);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerText.setTypeface(fontTypefaces.get(position));
                    stickerView.updateSticker(stickerText);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when fontTypefaces is null instead of throwing.
            try
            {
                return MainNameonCakeActivity.this.fontTypefaces.size();
            }
            catch (NullPointerException ne)
            {
                return 0;
            }
        }
    }

}
