// Stand-in for the loading-dialog library's LoadingDialog: a spinner and a line of text in the given colours, built in code.
package loading.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private LoadingDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(builder.themeColor));
        int padding = Math.round(24 * builder.context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar spinner = new ProgressBar(builder.context);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(builder.accentColor));
        content.addView(spinner);

        TextView label = new TextView(builder.context);
        label.setText(builder.text);
        label.setTextColor(builder.accentColor);
        label.setTextSize(16);
        label.setPadding(padding, 0, 0, 0);
        content.addView(label);

        setContentView(content);
    }

    public static class Builder {
        private final Context context;
        private int themeColor = 0xFFFFFFFF;
        private int accentColor = 0xFF000000;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Accepted for the callers; this stand-in has a single look.
         */
        public Builder style(int style) {
            return this;
        }

        /** The dialog's background colour. */
        public Builder themeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** The colour of the spinner and the text. */
        public Builder accentColor(int color) {
            this.accentColor = color;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }
    }
}
