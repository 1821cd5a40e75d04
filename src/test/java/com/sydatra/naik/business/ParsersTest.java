/*
 * Each test feeds literal XML through one of the two XML parsers as an in-memory UTF-8 stream and
 * checks the channel or track models that come back. One test reads a channel list, one reads an
 * RSS feed with enclosures, and one confirms that both parsers return null rather than throwing or
 * giving an empty list when tags are left unclosed.
 */
package com.sydatra.naik.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydatra.naik.models.Channel;
import com.sydatra.naik.models.Track;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;

public class ParsersTest {

	/**
	 * Encodes the literal as UTF-8 bytes so each parser reads it as if it came from a network
	 * stream.
	 */
	static InputStream stream(String xml) throws Exception {
		return new ByteArrayInputStream(xml.getBytes("UTF-8"));
	}

	@Test
	public void channelListGivesTitlesAndLinks() throws Exception {
		ArrayList<Channel> channels = XMLChannelParser.parse(stream(
				"<channels><channel><title>Satu</title><link>http://a/1.xml</link></channel>"
				+ "<channel><title>Dua</title><link>http://a/2.xml</link></channel></channels>"));
		assertEquals(2, channels.size());
		assertEquals("Dua", channels.get(1).getTitle());
		assertEquals("http://a/2.xml", channels.get(1).getLink());
	}

	@Test
	public void rssItemsGiveTracks() throws Exception {
		// The first item fills every field, with duration under the itunes namespace; the second
		// has only a title and an enclosure, so optional tags can be absent.
		ArrayList<Track> tracks = XMLRssItemParser.parse(stream(
				"<rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>Feed</title>"
				+ "<item><title>Satu</title><description>&lt;b&gt;Isi&lt;/b&gt;</description>"
				+ "<author>Ani</author><pubDate>Mon, 01 Jun 2026</pubDate><itunes:duration>10:00</itunes:duration>"
				+ "<enclosure url=\"http://a/1.mp3\" length=\"1234\" type=\"audio/mpeg\"/></item>"
				+ "<item><title>Dua</title><enclosure url=\"http://a/2.mp3\" length=\"99\"/></item>"
				+ "</channel></rss>"));
		assertEquals(2, tracks.size());
		Track first = tracks.get(0);
		assertEquals("Satu", first.getTitle());
		// The escaped markup in the description comes back unescaped, so "&lt;b&gt;" is read as
		// "<b>".
		assertEquals("<b>Isi</b>", first.getDescription());
		assertEquals("Ani", first.getAuthor());
		assertEquals("10:00", first.getDuration());
		assertEquals("http://a/1.mp3", first.getPath());
		// Path and download path both come from the enclosure url, and size is the length
		// attribute kept as a string.
		assertEquals("http://a/1.mp3", first.getDownloadPath());
		assertEquals("1234", first.getSize());
		assertEquals("Dua", tracks.get(1).getTitle());
		assertEquals("http://a/2.mp3", tracks.get(1).getPath());
	}

	@Test
	public void malformedXmlGivesNull() throws Exception {
		assertNull(XMLChannelParser.parse(stream("<channels><channel><title>x</channel>")));
		assertNull(XMLRssItemParser.parse(stream("<rss><channel><item><title>x</item>")));
	}
}
