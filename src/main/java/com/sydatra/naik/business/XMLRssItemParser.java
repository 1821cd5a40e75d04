/*
 * Turns RSS XML into a list of Track objects with a SAX reader and XMLRssItemHandler. External
 * entities are switched off first, and a reader that lacks either feature is tolerated. After a
 * parse, the handler's list is returned in item order. Any exception, including malformed XML, is
 * printed and the method returns null.
 */
package com.sydatra.naik.business;

import com.sydatra.naik.models.Track;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLRssItemParser {

	public static ArrayList<Track> parse(InputStream is) {
		ArrayList<Track> tracks = null;
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			
			// Do not resolve external entities; ignore readers that don't know these features
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (SAXException ignored) {
			}
			try {
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
			
			// A new handler for each call, so track lists never carry over between parses.
			XMLRssItemHandler xmlRssItemHandler = new XMLRssItemHandler();
			xr.setContentHandler(xmlRssItemHandler);
			
			xr.parse(new InputSource(is));
			
			tracks = xmlRssItemHandler.getRssItems();
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tracks;
	}
}
