/*
 * Holds a video list response: an int ret and a content list of VistaVideo entries. Each entry has
 * a name, description, URLs, video id, int mile_long and time_long, and two state fields. prograss
 * has no getter or setter, so callers read and write the public field directly, and content stays
 * null until a list is set.
 */
package com.talvavel.domian;

import java.util.ArrayList;

public class VistaVideoInfo {
	public int ret;
	public ArrayList<VistaVideo> content ;
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public ArrayList<VistaVideo> getContent() {
		return content;
	}
	public void setContent(ArrayList<VistaVideo> content) {
		this.content = content;
	}
	/**
	 * Non-static inner class, so creating a VistaVideo needs an enclosing VistaVideoInfo instance,
	 * and each entry keeps a reference to it.
	 */
	public class VistaVideo{
		public int id;
		public String video_name;
		public String video_descr;
		public String video_down_url;
		public String video_img_url;
		public String video_id;
		public int  mile_long;
		public int  time_long;
		/**
		 * Defaults to false, and only setUploading or a direct assignment changes it.
		 */
		public boolean  isUploading;
		/**
		 * Percent of the download done, which the list row showing this video draws.
		 */
		public long prograss;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getVideo_name() {
			return video_name;
		}
		public void setVideo_name(String video_name) {
			this.video_name = video_name;
		}
		public String getVideo_descr() {
			return video_descr;
		}
		public void setVideo_descr(String video_descr) {
			this.video_descr = video_descr;
		}
		public String getVideo_down_url() {
			return video_down_url;
		}
		public void setVideo_down_url(String video_down_url) {
			this.video_down_url = video_down_url;
		}
		public String getVideo_img_url() {
			return video_img_url;
		}
		public void setVideo_img_url(String video_img_url) {
			this.video_img_url = video_img_url;
		}
		public String getVideo_id() {
			return video_id;
		}
		public void setVideo_id(String video_id) {
			this.video_id = video_id;
		}
		public int getMile_long() {
			return mile_long;
		}
		public void setMile_long(int mile_long) {
			this.mile_long = mile_long;
		}
		public int getTime_long() {
			return time_long;
		}
		public void setTime_long(int time_long) {
			this.time_long = time_long;
		}
		public boolean isUploading() {
			return isUploading;
		}
		public void setUploading(boolean isUploading) {
			this.isUploading = isUploading;
		}
	}
}
