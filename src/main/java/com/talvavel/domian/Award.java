/*
 * Holds a result string ret and a list rep of AwardInfo records, each made of public strings plus
 * an int id.
 */
package com.talvavel.domian;

import java.util.ArrayList;

public class Award {
	public String ret;
	public ArrayList<AwardInfo> rep;
	public class AwardInfo{
		public String type;
		public String timestamp;
		public String username;
		public String l_descr;
		public String l_PictureLink;
		public String deadline;
		public String begin_date;
		public int id;
	}
}
