/*
 * Holds an int ret and a list of Company rows, each a completion rate, a user name and a picture
 * string.
 */
package com.talvavel.domian;

import java.util.ArrayList;

public class VistaCompany {

	@Override
	public String toString() {
		// ArrayList's toString calls each Company's toString, so every row appears in the text.
		return "VistaCompany [ret=" + ret + ", content=" + content + "]";
	}
	public int ret;
	public ArrayList<Company> content;
	public class Company{
		
		@Override
		public String toString() {
			return "Company [completeRate=" + completeRate + ", userName=" + userName + ", userDefinedPicture="
					+ userDefinedPicture + "]";
		}
		public int completeRate;
		public String userName;
		public String userDefinedPicture;
	}
}
