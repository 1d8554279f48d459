/*
 * Shows a dialog that plays the video at the builder's Uri as a muted, looping preview above a
 * positive button and an optional negative one. The builder collects the Uri, button texts,
 * cancelability and PreviewCallback actions, and show() wires them into a Dialog and displays it.
 * Each assigned callback runs before the dialog is dismissed.
 */
package com.obvolin.happybirthday.birthdaysongwithname.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.VideoView;

import com.obvolin.happybirthday.birthdaysongwithname.R;

public class VideoPreviewDialog {
    private static Activity activity;

    private VideoPreviewDialog(VideoPreviewBuilder builder) {
        activity = builder.activity;
    }

    public static class VideoPreviewBuilder {
        /**
         * Package-private unlike the other fields; stays null unless setVideoUri is called before
         * show().
         */
        Uri videoUri;
        private Activity activity;
        private PreviewCallback negativeCallback;
        private PreviewCallback positiveCallback;
        private boolean cancelable;
        private String positiveText;
        private String negativeText;
        public VideoPreviewBuilder(Activity activity) {
            this.activity = activity;
        }

        public VideoPreviewBuilder setNegativeCallback(PreviewCallback negativecallback) {
            this.negativeCallback = negativecallback;
            return this;
        }

        public VideoPreviewBuilder setPositiveCallback(PreviewCallback positiveCallback) {
            this.positiveCallback = positiveCallback;
            return this;
        }

        public VideoPreviewDialog show() {
            // Buiding dialog to show to user
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_videopreview);
            VideoView videoView=dialog.findViewById(R.id.videoviewhh);


            Button negativeBtn, positiveBtn;
            negativeBtn = dialog.findViewById(R.id.negativeBtn);
            positiveBtn = dialog.findViewById(R.id.positiveBtn);

            // Assigning values to dialog



            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // On API 26 and above, AUDIOFOCUS_NONE stops the preview from requesting audio
                // focus, so audio already playing elsewhere is not interrupted; older versions get
                // no such setting.
                videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);

            }

            videoView.setVideoURI(videoUri);
            // Calling start() before the video is prepared only records that playback should
            // begin; VideoView starts once preparation finishes.
            videoView.start();

            // Preparation finishes asynchronously, so this listener still receives onPrepared even
            // though it is set after start(); it makes the preview loop and mutes both channels.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(0,0);
                }
            });

            // Null texts keep the labels from the layout.
            if (positiveText != null) {
                positiveBtn.setText(positiveText);
            }
            if (negativeText != null) {
                negativeBtn.setText(negativeText);
            }

            // Actions for buttons
            // The positive button always dismisses; callbacks run if assigned
            if (positiveCallback != null) {
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveCallback.onAction();
                        dialog.dismiss();
                    }
                });
            } else {
                // Without a positive callback the button still closes the dialog, unlike the
                // negative button, which gets no listener at all in that case.
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            if (negativeCallback != null) {
                // The negative button is made visible only when a callback is set; otherwise it
                // keeps the visibility from the layout.
                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeCallback.onAction();
                        dialog.dismiss();
                    }
                });
            }


            dialog.show();
            // The returned object holds no dialog reference; the dialog closes only through its
            // buttons or, when cancelable, by being cancelled.
            return new VideoPreviewDialog(this);
        }

        public VideoPreviewBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public VideoPreviewBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }



        public VideoPreviewBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public VideoPreviewBuilder setVideoUri(Uri videoUri) {
            this.videoUri = videoUri;
            return this;
        }
    }
}
