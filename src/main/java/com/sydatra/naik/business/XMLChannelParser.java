/*
 * Turns an XML stream into a list of Channel objects with a SAX reader. External general and
 * parameter entities are switched off first, and XMLChannelHandler receives the parse events. The
 * list is whatever the handler's getChannels returns after the parse. Any failure, including a
 * parse error, is printed and makes the method return null rather than throw.
 */
package com.sydatra.naik.business;

import com.sydatra.naik.models.Channel;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLChannelParser {
	public static ArrayList<Channel> parse(InputStream is) {
		ArrayList<Channel> channels = null;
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
			
			XMLChannelHandler xmlChannelHandler = new XMLChannelHandler();
			xr.setContentHandler(xmlChannelHandler);
			
			xr.parse(new InputSource(is));
			
			channels = xmlChannelHandler.getChannels();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return channels;
	}
}
