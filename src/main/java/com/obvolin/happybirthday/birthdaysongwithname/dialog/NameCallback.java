package com.obvolin.happybirthday.birthdaysongwithname.dialog;

// Classes to call when user clicks on positive or negative buttons

public interface NameCallback {
    /**
     * Called after a button's input is accepted, before the dialog is dismissed.
     */
    void onConfirm();
}
