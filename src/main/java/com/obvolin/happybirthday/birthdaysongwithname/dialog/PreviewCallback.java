package com.obvolin.happybirthday.birthdaysongwithname.dialog;

// Classes to call when user clicks on positive or negative buttons

public interface PreviewCallback {
    /**
     * Runs on a button click, before the preview dialog is dismissed.
     */
    public void onAction();
}
