/*
 * Turns a list of files into a list of Uris, one for one and in the same order, so index i of the
 * result refers to file i of the input.
 */
package com.obvolin.happybirthday.birthdaysongwithname;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UriUtils {
    /**
     * File Uris in the order of the files. SavedPicturesPager reads each one's path back as the
     * file's path, so they are file: Uris, not FileProvider ones.
     */
    public static List<Uri> toUris(List<File> files) {
        // A new list is built on every call, so callers may change it freely; an empty input gives
        // an empty list.
        List<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }
}
