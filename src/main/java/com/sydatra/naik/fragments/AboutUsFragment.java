/*
 * Shows the about screen. It inflates the about_us layout and loads a banner ad that counts the
 * emulator and a device id from string resources as test devices. It also wires two buttons that
 * open store pages through market: links.
 */
package com.sydatra.naik.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydatra.naik.R;

public class AboutUsFragment extends Fragment {

	public static final AboutUsFragment newInstance() {
		AboutUsFragment fragment = new AboutUsFragment();
		return fragment;
	}

	Button btnAplikasiLainnya;
	Button btnRating;

	public AboutUsFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated with a null parent, so root layout parameters from the XML are
		// not resolved against the container.
		View view = inflater.inflate(R.layout.about_us, null);
		AdView adView = (AdView) view.findViewById(R.id.ads_tentang);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(getString(R.string.admob_test_device_ids))
				.build();
		adView.loadAd(adRequest);
		btnAplikasiLainnya = (Button) view.findViewById(R.id.btnInstallLainnya);
		btnRating = (Button) view.findViewById(R.id.btnRating);
		// Opens this app's own store page through the market: scheme; nothing opens when no app
		// handles that scheme.
		btnRating.setOnClickListener(new View.OnClickListener() { // rating aplikasi

					@Override
					public void onClick(View v) {
						String rating = "market://details?id=com.sydatra.naik";
						Intent rate = new Intent(Intent.ACTION_VIEW);
						rate.setData(Uri.parse(rating));
						try {
							startActivity(rate);
						} catch (ActivityNotFoundException e) {
						}
					}
				});
		// Opens a store search for the publisher's apps. As with the rating button, a missing
		// handler for market: links is swallowed, so the click then does nothing.
		btnAplikasiLainnya.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String web = "market://search?q=pub:Sample Studio";
						Intent website = new Intent(Intent.ACTION_VIEW);
						website.setData(Uri.parse(web));
						try {
							startActivity(website);
						} catch (ActivityNotFoundException e) {
						}
					}
				});
		return view;

	}
}
