/*
 * Plain data holder for an episode, passed between screens and the service as a Parcelable. The
 * private Parcel constructor reads fields in exactly the order writeToParcel writes them. CREATOR
 * is what getParcelableExtra and getParcelableArrayListExtra use to rebuild a Track.
 */
package com.sydatra.naik.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a feed. path is what the player plays (the enclosure URL, or the local file
 * after a download); downloadPath stays the enclosure URL and is the key the database and the
 * download service match on. downloaded and bookmark hold the 0/1 flags of TrackDal.
 */
public class Track implements Parcelable {
	private int id;
	private String title;
	private String description;
	private String author;
	private String path;
	private String size;
	private String duration;
	private String pubDate;
	private String downloadPath;
	private int downloaded;
	private int bookmark;

	public Track() {
	}

	/**
	 * The order must match writeToParcel: one int, eight strings, then two ints. A new field has
	 * to be added at the same place in both methods, or every later field is read into the wrong
	 * slot.
	 */
	private Track(Parcel in) {
		id = in.readInt();
		title = in.readString();
		description = in.readString();
		author = in.readString();
		path = in.readString();
		size = in.readString();
		duration = in.readString();
		pubDate = in.readString();
		downloadPath = in.readString();
		downloaded = in.readInt();
		bookmark = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(author);
		dest.writeString(path);
		dest.writeString(size);
		dest.writeString(duration);
		dest.writeString(pubDate);
		dest.writeString(downloadPath);
		dest.writeInt(downloaded);
		dest.writeInt(bookmark);
	}

	@Override
	public int describeContents() {
		// Zero because the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Parcelable requires this public static field named CREATOR to unparcel the class.
	 */
	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * pubDate has a setter but no getter; it is carried only through the parcel.
	 */
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public int getBookmark() {
		return bookmark;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}
}
