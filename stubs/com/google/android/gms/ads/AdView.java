/*
 * Stand-in for the ad library's banner view, which is not served as a jar: a plain View that can
 * be inflated from a layout. loadAd loads and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; the real AdView requests an ad and shows it in the banner.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
