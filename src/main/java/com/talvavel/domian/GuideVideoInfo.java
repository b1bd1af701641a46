/*
 * Holds a response with an int ret and a content list of GuideVideo entries. Each entry has a
 * name, descriptions, URLs, three int times and two mutable state fields, isUploading and
 * prograss. Nothing here creates the list, so content stays null until setContent or a direct
 * assignment supplies one.
 */
package com.talvavel.domian;

import java.util.ArrayList;

public class GuideVideoInfo {
	public int ret;
	public ArrayList<GuideVideo> content;
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public ArrayList<GuideVideo> getContent() {
		return content;
	}
	public void setContent(ArrayList<GuideVideo> content) {
		this.content = content;
	}
	/**
	 * Appends a GuideVideo with every field at its default (null, 0, false, 0f); content must
	 * already hold a list or this throws NullPointerException.
	 */
	public void add(){
		content.add(new GuideVideo());
	}
	/**
	 * Non-static inner class: new GuideVideo() in add binds the new entry to this GuideVideoInfo,
	 * and code outside needs an enclosing instance to create one.
	 */
	public class GuideVideo {
		public int id;
		public String name;
		public String video_desrc1;
		public String video_desrc2;
		public String video_down_url;
		public String video_img_url;
		public String video_id;
		public int video_time1;
		public int video_time2;
		public int video_time3;
		public boolean isUploading;
		/**
		 * No range is enforced, and setPrograss stores any float as given.
		 */
		public float prograss;
		/**
		 * Lists only the ten fields above the state pair, so isUploading and prograss do not
		 * appear in the text.
		 */
		@Override
		public String toString() {
			return "GuideVideo [id=" + id + ", name=" + name + ", video_desrc1=" + video_desrc1 + ", video_desrc2="
					+ video_desrc2 + ", video_down_url=" + video_down_url + ", video_img_url=" + video_img_url
					+ ", video_id=" + video_id + ", video_time1=" + video_time1 + ", video_time2=" + video_time2
					+ ", video_time3=" + video_time3 + "]";
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getVideo_desrc1() {
			return video_desrc1;
		}
		public void setVideo_desrc1(String video_desrc1) {
			this.video_desrc1 = video_desrc1;
		}
		public String getVideo_desrc2() {
			return video_desrc2;
		}
		public void setVideo_desrc2(String video_desrc2) {
			this.video_desrc2 = video_desrc2;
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
		public int getVideo_time1() {
			return video_time1;
		}
		public void setVideo_time1(int video_time1) {
			this.video_time1 = video_time1;
		}
		public int getVideo_time2() {
			return video_time2;
		}
		public void setVideo_time2(int video_time2) {
			this.video_time2 = video_time2;
		}
		public int getVideo_time3() {
			return video_time3;
		}
		public void setVideo_time3(int video_time3) {
			this.video_time3 = video_time3;
		}
		public float getPrograss() {
			return prograss;
		}
		public void setPrograss(float prograss) {
			this.prograss = prograss;
		}
		public boolean isUploading() {
			return isUploading;
		}
		public void setUploading(boolean isUploading) {
			this.isUploading = isUploading;
		}
	}
}
