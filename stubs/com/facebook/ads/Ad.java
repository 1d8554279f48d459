// Stand-in for Facebook Audience Network's Ad: what the listener callbacks receive.
package com.facebook.ads;

public interface Ad {
}
