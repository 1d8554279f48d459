/*
 * Shows a name-entry dialog set up through a fluent builder: the setters store the title, message,
 * button texts, pre-filled name, cancelability and two NameCallback actions, and show() builds and
 * displays the Dialog from them. A confirmed name is written to the static
 * MainNameonCakeActivity.enteredName before the positive callback runs, so that callback reads the
 * new value from there. show() returns a NameChangeDialog whose only effect is to store the
 * builder's activity in a static field.
 */
package com.obvolin.happybirthday.birthdaysongwithname.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.name.MainNameonCakeActivity;

public class NameChangeDialog {
    private static Activity activity;

    private NameChangeDialog(NameChangeBuilder builder) {
        activity = builder.context;
    }

    public static class NameChangeBuilder {
        private Activity context;
        private NameCallback negativeCallback;
        private NameCallback positiveCallback;
        /**
         * Defaults to false, so unless setCancelable(true) is called, the back key and outside
         * touches do not close the dialog.
         */
        private boolean cancelable;
        /**
         * All start null; null button texts keep the layout's own labels, while title and message
         * are applied whatever their value.
         */
        private String title, message, positiveText, negativeText, defaultName;

        // Context of our dialog
        // Cancelability
        // Title, message, Positive and Negative button text
        // Actions for buttons if assigned

        public NameChangeBuilder(Activity context) {
            this.context = context;
        }

        public NameChangeBuilder setNegativeCallback(NameCallback negativecallback) {
            this.negativeCallback = negativecallback;
            return this;
        }

        public NameChangeBuilder setPositiveCallback(NameCallback positiveCallback) {
            this.positiveCallback = positiveCallback;
            return this;
        }

        public NameChangeDialog show() {
            // Buiding dialog to show to user
            final Dialog dialog = new Dialog(context);
            // The title feature must be removed before setContentView, and the transparent window
            // background lets the layout's own background show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_namechange);
            TextView titleView, messageView;
            titleView = dialog.findViewById(R.id.title);
final EditText nameEditText=dialog.findViewById(R.id.packname);
            // A null default name leaves the field empty.
            nameEditText.setText(defaultName);
            messageView = dialog.findViewById(R.id.message);
            Button negativeBtn, positiveBtn;
            negativeBtn = dialog.findViewById(R.id.negativeBtn);
            positiveBtn = dialog.findViewById(R.id.positiveBtn);

            // Assigning values to dialog
            titleView.setText(title);
            messageView.setText(message);
            if (positiveText != null) {
                positiveBtn.setText(positiveText);
            }
            if (negativeText != null) {
                negativeBtn.setText(negativeText);
            }

            // Actions for buttons
            // Only buttons with an assigned callback get a click action
            if (positiveCallback != null) {
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the exact empty string is rejected, and the dialog stays open then;
                        // a name made of spaces passes and is stored as typed.
                        if(nameEditText.getText().toString().equals(""))
                        {
                            Toast.makeText(context,"Please Enter Your Name First",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The name is stored before onConfirm runs and the dialog is dismissed
                            // last, so the callback sees the new value while the dialog is still
                            // showing.
                            MainNameonCakeActivity.enteredName=nameEditText.getText().toString();
                            positiveCallback.onConfirm();
                            dialog.dismiss();

                        }


                    }
                });
            }
            if (negativeCallback != null) {
                // The negative button is made visible only here, when a callback exists; without
                // one it keeps the visibility from the layout.
                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeCallback.onConfirm();
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
            // The returned object carries no dialog handle, so callers cannot dismiss the dialog
            // through it.
            return new NameChangeDialog(this);
        }
        public NameChangeBuilder setDefaultName(String defaultName) {
            this.defaultName = defaultName;
            return this;
        }

        public NameChangeBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public NameChangeBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public NameChangeBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public NameChangeBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public NameChangeBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
