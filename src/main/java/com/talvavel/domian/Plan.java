/*
 * Holds a plan response: ret, a list rep of PlanInfo and a list resp of GiftInfo.
 */
package com.talvavel.domian;

import java.io.Serializable;
import java.util.ArrayList;

public class Plan implements Serializable {
	public String ret;
	public ArrayList<PlanInfo> rep;
	public ArrayList<GiftInfo> resp;

	/**
	 * Non-static and Serializable, so serializing a GiftInfo or PlanInfo also writes the Plan that
	 * encloses it.
	 */
	public class GiftInfo implements Serializable {
		public String picturelink;
		public String prizename;
	}

	public class PlanInfo implements Serializable {
		public int planID;
		public int plan_type;
		public String begin_date;
		public String end_date;
		public double kcal;
		public int targetday;
		public int luttery_num;
		public int targetkcal;
		public int surplusday;
		public int surplusluttery;
		public String update_time;

		public double getKcal() {
			return kcal;
		}

		public void setKcal(double kcal) {
			this.kcal = kcal;
		}

	}
}
