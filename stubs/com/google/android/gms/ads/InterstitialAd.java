/*
 * Stand-in for the ad library's full-screen ad, which is not served as a jar: only the type is
 * used by the project, and it shows no ads.
 */
package com.google.android.gms.ads;

/**
 * Empty here; the real class loads and shows full-screen ads.
 */
public class InterstitialAd {
}
