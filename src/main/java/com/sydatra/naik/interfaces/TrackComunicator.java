/*
 * Declares one callback that receives a channel list and a selected position.
 */
package com.sydatra.naik.interfaces;

import com.sydatra.naik.models.Channel;

import java.util.ArrayList;

public interface TrackComunicator {
 public void LoadRssItem(ArrayList<Channel> channels, int position);
}
