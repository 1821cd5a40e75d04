/*
 * Builds the channel list as SAX callbacks arrive. startElement clears the text buffer and opens a
 * new Channel at each channel tag. characters appends text, and endElement stores the title or
 * link on the open channel and adds the channel when its tag closes. Tags are matched on qName,
 * ignoring case.
 */
package com.sydatra.naik.business;

import com.sydatra.naik.models.Channel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one Channel per channel element of the channel list (res/raw/channels.xml):
 * its title and the link of its feed.
 */
public class XMLChannelHandler extends DefaultHandler {

	public static final String CHANNEL_TAG = "channel";
	public static final String TITLE_TAG = "title";
	public static final String LINK_TAG = "link";

	/**
	 * This is the live list that getChannels returns, filled as parsing goes on.
	 */
	private ArrayList<Channel> channels;
	private Channel channel;
	private StringBuilder tmp;

	public XMLChannelHandler() {
		channels = new ArrayList<Channel>();
	}

	public ArrayList<Channel> getChannels() {
		return channels;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The buffer is cleared at each element start, so it holds only the text of the element
		// just opened. Text is appended because characters may arrive in several chunks.
		tmp = new StringBuilder();

		if(qName.equalsIgnoreCase(CHANNEL_TAG)){
			channel = new Channel();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		tmp.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Title and link elements outside a channel are ignored, because channel is null there.
		if(channel != null){
			if(qName.equalsIgnoreCase(CHANNEL_TAG)){
				channels.add(channel);
				channel = null;
			}else if(qName.equalsIgnoreCase(TITLE_TAG)){
				channel.setTitle(tmp.toString());
			}else if(qName.equalsIgnoreCase(LINK_TAG)){
				channel.setLink(tmp.toString());
			}
		}
	}

}
