// Stand-in for Facebook Audience Network's AdError: the error type of AdListener.onError.
package com.facebook.ads;

public class AdError {
}
