/*
 * Collects podcast tracks from RSS XML as SAX events arrive. Each item element starts a new Track.
 * Text between an element's start and end tags is buffered, and the end tag copies it into the
 * matching Track field. The enclosure element's attributes supply the path, size and download
 * path. Each Track is appended to the list when its item closes, so the list keeps document order.
 */
package com.sydatra.naik.business;

import com.sydatra.naik.models.Track;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLRssItemHandler extends DefaultHandler {

	public static final String ITEM_TAG =   "item";
	public static final String LINK_TAG =   "link";
	public static final String TITLE_TAG = "title";
	public static final String DESCRIPTION_TAG = "description";
	public static final String AUTHOR_TAG = "author";
	/**
	 * Tags are matched on the full qualified name, prefix included, without regard to case.
	 */
	public static final String DURATION_TAG = "itunes:duration";
	public static final String PUB_DATE_TAG = "pubDate";
	public static final String AUDIO_LINK_TAG = "enclosure";
	public static final String URL_ATTR = "url";
	public static final String FILE_SIZE_ATTR = "length"; 
	
	
	private ArrayList<Track> tracks;
	private Track track;
	private StringBuilder tmp;
	
	public XMLRssItemHandler() {
		tracks = new ArrayList<Track>();
	}
	
	
	public ArrayList<Track> getRssItems() {
		return tracks;
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Every start tag clears the buffer, so endElement sees only the text after the last
		// child's start tag.
		tmp = new StringBuilder();
		
		if(qName.equalsIgnoreCase(ITEM_TAG)){
			track = new Track();
		}else if(qName.equalsIgnoreCase(AUDIO_LINK_TAG)){
			// The url attribute is stored twice, once as the path and once as the download path.
			track.setPath(attributes.getValue(URL_ATTR));
			track.setSize(attributes.getValue(FILE_SIZE_ATTR));
			track.setDownloadPath(attributes.getValue(URL_ATTR));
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
		// Channel-level elements such as the feed title come before the first item, when track is
		// still null, so they are skipped.
		if(track != null){
			if(qName.equalsIgnoreCase(ITEM_TAG)){
				tracks.add(track);
			}else if(qName.equalsIgnoreCase(TITLE_TAG)){
				track.setTitle(tmp.toString());
			}else if(qName.equalsIgnoreCase(DESCRIPTION_TAG)){
				track.setDescription(tmp.toString());
			}else if(qName.equalsIgnoreCase(DURATION_TAG)){
				track.setDuration(tmp.toString());
			}else if(qName.equalsIgnoreCase(AUTHOR_TAG)){
				track.setAuthor(tmp.toString());
			}else if(qName.equalsIgnoreCase(PUB_DATE_TAG)){
				track.setPubDate(tmp.toString());
			}
		}
		
		
	}
	
}
