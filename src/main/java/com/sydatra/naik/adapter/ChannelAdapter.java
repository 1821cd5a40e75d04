/*
 * Shows a list of Channel objects as rows, putting each channel's title into the TextView with id
 * title inside the item layout passed to the constructor. The ArrayAdapter superclass holds the
 * items, and getView fills one row per position.
 */
package com.sydatra.naik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.sydatra.naik.R;
import com.sydatra.naik.models.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends ArrayAdapter<Channel>{

	private Context context;
	private int itemLayoutResource;
	private InterstitialAd interstitialAd;
	
	public ChannelAdapter(Context context, int itemLayoutResource, ArrayList<Channel> items) {
		super(context, itemLayoutResource, items);
		this.itemLayoutResource = itemLayoutResource;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row from the list is reused as is, so the layout is inflated only when no old
		// row is offered.
		View view = convertView;
		
		if(view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, layout parameters set on the root of the item layout are not
			// applied to the row.
			view = layoutInflater.inflate(itemLayoutResource, null);
		}
		
		Channel channel = getItem(position);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(channel.getTitle());
		
		return view;
	}

	
	
}
