/*
 * Holds a result string ret and a list rep of CouponInfo records whose fields are all public
 * strings with no accessors.
 */
package com.talvavel.domian;

import java.util.ArrayList;

public class Coupon {
	public String ret;
	public ArrayList<CouponInfo> rep;
	public class CouponInfo{
		public String type;
		public String username;
		public String y_descr;
		public String y_PictureLink;
		public String exchange_code;
		public String shoplink;
		public String shopID;
		public String deadline;
		public String timestamp;
		public String begin_date;
	}
}
