// Stands in for the app's backend server (which can't be had): the records it keeps in memory and its seed data.
// Field names of the records sent as JSON are the names the app's domian classes read.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

class Data {
	static final String IMG = "http://img.example/", VIDEOS = "http://videos.example/";

	// Guide videos (ids start with "A"): id, name, length text, kcal text, warm-up / main / cool-down seconds, file size
	static final Object[][] GUIDE = {
		{ "A1", "入门燃脂骑行", "15分钟", "约120千卡", 180, 540, 180, 200000 },
		{ "A2", "间歇冲刺训练", "20分钟", "约200千卡", 240, 720, 240, 240000 },
		{ "A3", "耐力爬坡挑战", "30分钟", "约320千卡", 300, 1200, 300, 280000 },
	};
	// Street-view videos (ids do not start with "A"): id, name, description, metres, seconds, file size
	static final Object[][] VISTA = {
		{ "S1", "西湖环湖骑行", "湖光山色，平坦路段", 8500, 1500, 220000 },
		{ "S2", "青岛海滨大道", "海风拂面，微有起伏", 12000, 2100, 260000 },
		{ "S3", "川藏线折多山", "高原爬坡，挑战极限", 6000, 1800, 300000 },
	};
	// Lottery prizes: name, kind (award: goods sent by post; coupon: a shop code), chance in percent
	static final Object[][] PRIZES = {
		{ "运动水壶", "award", 20 },
		{ "10元骑行装备优惠券", "coupon", 30 },
		{ "智能心率手环", "award", 5 },
	};
	// Plans 1..3: name, days the plan runs, prize for completing 21 days (target kcal a day is planID * 100)
	static final Object[][] PLANS = {
		{ "21天健康计划", 30, "骑行手套" },
		{ "21天减脂计划", 35, "速干骑行服" },
		{ "21天魔鬼计划", 40, "专业骑行头盔" },
	};
	static final int PLAN_DAYS = 21, GIFT_DAYS = 30, DELIVERY_DAYS = 3;

	static String day(LocalDate d) {
		return d.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static class Account {
		String username, password, lastLogin = "";
		Profile profile = new Profile();
		String reg = "default.png";
		PlanRec plan;
		int chances;
		LinkedList<String> notices = new LinkedList<String>();
		List<Workout> workouts = new ArrayList<Workout>();
		TreeSet<String> signins = new TreeSet<String>();
		List<AwardRec> awards = new ArrayList<AwardRec>();
		List<CouponRec> coupons = new ArrayList<CouponRec>();
		String room;
		int rate;
		long seen;
	}

	/** UserInfo.user */
	static class Profile {
		String userNickName = "", userName, userSex = "", userBirthday = "", wechatheadurl = "", user_city = "", user_declaration = "";
		int userHeadId, userHeight, userWeight, userPlan = -1, userLevel, isWeChat, userMinutes = 25;
		Float userHrmax;
	}

	static class PlanRec {
		int planID, earned;
		LocalDate begin, end;
		String update = now();
		boolean prized;
	}

	static class Workout {
		String date, time, id, title;
		double kcal, km, minutes;
	}

	/** Award.AwardInfo; type: available, overdue, sending, unavailable (received) */
	static class AwardRec {
		String type = "available", timestamp = now(), username, l_descr, l_PictureLink, deadline, begin_date;
		int id;
		transient LocalDate sent;
		transient String track;
	}

	/** Coupon.CouponInfo; type: available, overdue */
	static class CouponRec {
		String type = "available", username, y_descr, y_PictureLink, exchange_code, shoplink, shopID, deadline, timestamp = now(), begin_date;
	}
}
