/*
 * Provides one static decrypt method that ignores its argument, null included, and never returns:
 * every call ends in an UnsupportedOperationException.
 */
package com.obvolin.happybirthday.birthdaysongwithname;

/**
 * Refuses by design: this class stands where the app decrypts its own hidden strings, and it
 * decodes nothing. Every call throws, so BdaySplash's catch leaves the stored ad settings as they
 * are.
 */
public class NativeAesDecryptor {
    public static String decrypt(String data) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
