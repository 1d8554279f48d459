/*
 * Shows an untitled progress dialog with a spinning RotateLoading view while a video is being
 * built, and closes it through the builder's dismiss().
 */
package com.obvolin.happybirthday.birthdaysongwithname.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.victor.loading.rotate.RotateLoading;

public class VideoBuildDialog {
    private static Activity activity;
    /**
     * Static, so dismiss() on any builder closes the most recently shown dialog; calling it before
     * any show() hits a null field.
     */
    static Dialog dialog;

    private VideoBuildDialog(VideoBuildBuilder builder) {
        activity = builder.activity;
    }

    public static class VideoBuildBuilder {
        private Activity activity;
        private boolean cancelable;

        public VideoBuildBuilder(Activity activity) {
            this.activity = activity;
        }

        public VideoBuildDialog show() {
            // Buiding dialog to show to user
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_videobuild);

            RotateLoading rotate = dialog.findViewById(R.id.rotateloading);
            // The spinner is started before the dialog appears, so it is already animating when
            // shown.
            rotate.start();
            dialog.show();

            return new VideoBuildDialog(this);
        }

        public void dismiss(){
            dialog.dismiss();
        }
        public VideoBuildBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
