package com.sydatra.naik.models;

/**
 * A podcast channel from the channel list: its title and the link of its RSS feed.
 */
public class Channel {
	private String title;
	/**
	 * URL of the channel's RSS feed, opened by LoadRssItem.
	 */
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
