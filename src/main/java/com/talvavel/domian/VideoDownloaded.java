/*
 * Carries one downloaded video's details as strings and lets Android pass it between components as
 * a Parcelable. writeToParcel and the Parcel constructor move six fields in the same order. kacl
 * is outside that set, so a copy rebuilt from a parcel has kacl null, and toString omits it as
 * well.
 */
package com.talvavel.domian;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDownloaded implements Parcelable {
	/**
	 * Android looks up this static CREATOR field to rebuild objects, and each parcel read goes
	 * through the VideoDownloaded(Parcel) constructor.
	 */
	public static final Parcelable.Creator<VideoDownloaded> CREATOR = new Creator<VideoDownloaded>() {
		@Override
		public VideoDownloaded[] newArray(int size) {
			// Returns an array of nulls of the requested size, as the Parcelable contract expects.
			return new VideoDownloaded[size];
		}

		@Override
		public VideoDownloaded createFromParcel(Parcel in) {
			return new VideoDownloaded(in);
		}

	};

	private String time;
	private String name;
	private String url;
	private String videoId;
	private String imgurl;
	private String mile;
	private String kacl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getKacl() {
		return kacl;
	}

	public void setKacl(String kacl) {
		this.kacl = kacl;
	}

	public String getMile() {
		return mile;
	}

	public void setMile(String mile) {
		this.mile = mile;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors, which fits since only strings are
		// written.
		return 0;
	}

	// Order must match the reads in VideoDownloaded(Parcel)
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(time);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(videoId);
		dest.writeString(imgurl);
		dest.writeString(mile);
	}

	public VideoDownloaded(Parcel in) {
		time = in.readString();
		name = in.readString();
		url = in.readString();
		videoId = in.readString();
		imgurl = in.readString();
		mile = in.readString();
	}

	/**
	 * All fields start null and are filled through the setters.
	 */
	public VideoDownloaded() {
	}

	@Override
	public String toString() {
		return "VideoDownloaded [time=" + time + ", name=" + name + ", url=" + url + ", videoId=" + videoId
				+ ", imgurl=" + imgurl + ", mile=" + mile + "]";
	}

}
