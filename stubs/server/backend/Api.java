// Stands in for the app's backend server (which can't be had): its servlets, answering in the JSON shapes the app reads.
// Every call runs under the server's lock (synchronized on this object).
package backend;

import static backend.Data.*;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Answers the app's requests by path, with the `type` parameter choosing the action, and returns
 * maps whose `ret` code the caller turns into JSON; unknown paths go to Pages.page. Accounts are
 * kept by username, sessions map random hex ids to usernames, and r.me must hold the session's
 * account before handle runs. Registering and resetting a password each use up a six-digit code
 * from sendCode that lapses after CODE_LIFE. Each workout posted to RankServlet is recounted by
 * daysDone; a newly reached plan day adds a lottery chance and a notice, and the 21st day also
 * gives the plan's prize once.
 */
class Api {
	static final long CODE_LIFE = 10 * 60 * 1000L, ROOM_LIFE = 10 * 60 * 1000L;
	final Map<String, Account> users = new LinkedHashMap<String, Account>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, String[]> codes = new HashMap<String, String[]>(); // phone -> {code, expiry millis}
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>(); // uploaded avatars by reg
	final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	final Random random = new SecureRandom();
	int nextId = 1, nextPicture = 1;

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ret(Object ret) {
		return m("ret", ret);
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	Account user(String sid) {
		return sid == null || sessions.get(sid) == null ? null : users.get(sessions.get(sid));
	}

	/** The request's account: by the username parameter if given, else by the session cookie. */
	Account named(Req r) {
		return r.p("username") != null && !r.p("username").isEmpty() ? users.get(r.p("username")) : r.me;
	}

	String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null || System.currentTimeMillis() > Long.parseLong(c[1]) ? null : c[0];
	}

	Object handle(Req r) {
		String t = r.p("type", "");
		switch (r.path) {
		case "/Login":
			return login(r, t);
		case "/servlet/PhoneRegisterServlet":
			return sendCode(r.p("phone"));
		case "/PersonalInfoCheckOut":
			if (r.me == null)
				return ret(-1);
			r.me.profile.userName = r.me.username;
			return m("ret", 1, "content", Collections.singletonList(r.me.profile));
		case "/PersonalInfo":
			return saveProfile(r);
		case "/servlet/HeadPictureServlet":
			return head(r, t);
		case "/servlet/PlanTrainServlet":
			return plan(r, t);
		case "/servlet/signinServlet":
			return signin(named(r), t);
		case "/servlet/guidanceVideoServlet":
			return "getlist".equals(t) ? m("ret", 1, "content", guideList()) : ret(-1);
		case "/servlet/vistaVideoServlet":
			return vista(r, t);
		case "/servlet/feedback":
			return feedback(r);
		case "/RankServlet":
			return rank(r, t);
		}
		return Pages.page(this, r);
	}

	// ---- accounts: Login (login / register / repassword) and PhoneRegisterServlet (getidentynum)

	Object login(Req r, String t) {
		String u = r.p("username", ""), pw = r.p("password", "");
		Account a = users.get(u);
		if ("login".equals(t)) {
			if (a == null)
				return ret(-3);
			if (!a.password.equals(pw))
				return ret(-5);
			return session(r, a);
		}
		if ("register".equals(t)) {
			if (!isPhone(u) || pw.isEmpty())
				return ret(-7);
			if (a != null)
				return ret(-6);
			int c = useCode(u, r.p("identify"));
			if (c != 1)
				return ret(c);
			a = new Account();
			a.username = u;
			a.password = pw;
			users.put(u, a);
			return session(r, a);
		}
		if ("repassword".equals(t)) {
			if (a == null)
				return ret(-3);
			if (pw.isEmpty())
				return ret(-1);
			int c = useCode(u, r.p("identify"));
			if (c == 1)
				a.password = pw;
			return ret(c);
		}
		return ret(-1);
	}

	Object session(Req r, Account a) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sid = new StringBuilder();
		for (byte x : b)
			sid.append(String.format("%02X", x));
		sessions.put(sid.toString(), a.username);
		r.setCookie = "JSESSIONID=" + sid + "; Path=/; HttpOnly";
		Map<String, Object> m = m("ret", 1, "login", a.lastLogin, "username", a.username, "punch", a.signins.size(), "reg", a.reg);
		a.lastLogin = now();
		return m;
	}

	/** 1 when the code sent to the phone matches (it is used up), -8 when none is valid (never sent or expired), -9 when wrong. */
	int useCode(String phone, String code) {
		String c = lastCode(phone);
		if (c == null)
			return -8;
		if (!c.equals(code))
			return -9;
		codes.remove(phone);
		return 1;
	}

	Object sendCode(String phone) {
		if (!isPhone(phone))
			return m("ret", -1, "ifphone", false, "status", false);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[] { code, "" + (System.currentTimeMillis() + CODE_LIFE) });
		System.out.println("[SMS to " + phone + "] 验证码 " + code + " (10分钟内有效)");
		return m("ret", 1, "ifphone", true, "status", true);
	}

	// ---- profile and avatar

	Object saveProfile(Req r) {
		if (r.me == null)
			return ret(-1);
		int height = num(r.p("height"), 0), weight = num(r.p("weight"), 0);
		if (height <= 0 || weight <= 0)
			return ret(-2);
		Profile p = r.me.profile;
		p.userNickName = r.p("nick_name", p.userNickName);
		p.userSex = r.p("sex", p.userSex);
		p.userHeight = height;
		p.userWeight = weight;
		p.userBirthday = r.p("birthday", p.userBirthday);
		p.userLevel = num(r.p("level"), p.userLevel);
		p.userPlan = num(r.p("plan"), p.userPlan);
		p.userMinutes = num(r.p("minutes"), p.userMinutes);
		p.userHeadId = num(r.p("headId"), p.userHeadId);
		p.isWeChat = num(r.p("isWeChat"), 0);
		p.wechatheadurl = r.p("weChatHeadUrl", p.wechatheadurl);
		p.user_city = r.p("user_city", p.user_city);
		p.user_declaration = r.p("user_declaration", p.user_declaration);
		try {
			p.userHrmax = Float.valueOf(r.p("HRmax"));
		} catch (Exception e) {
		}
		return ret(1);
	}

	Object head(Req r, String t) {
		if (r.me == null)
			return ret(-1);
		if ("getimg".equals(t))
			return m("ret", 1, "reg", r.me.reg);
		if (!"insertheadpicture".equals(t))
			return ret(-1);
		if (r.file == null || r.file.length == 0)
			return ret(-2);
		String name = r.fileName == null ? "" : r.fileName.toLowerCase();
		r.me.reg = r.me.username + "_" + nextPicture++ + (name.endsWith(".png") ? ".png" : ".jpg");
		pictures.put(r.me.reg, r.file);
		return m("ret", 1, "reg", r.me.reg);
	}

	// ---- PlanTrainServlet: plans, lottery, coupons and awards

	Object plan(Req r, String t) {
		Account a = r.me;
		if (a == null)
			return "giveup".equals(t) ? ret(-2) : ret("-1");
		LocalDate today = LocalDate.now();
		switch (t) {
		case "getAllOfPlanInfo":
			if (a.plan == null)
				return ret("-2");
			return m("ret", a.notices.isEmpty() ? status(a) : a.notices.poll(), "rep", Collections.singletonList(planInfo(a)),
					"resp", prizeList(a.plan.planID));
		case "joinplan":
			int id = num(r.p("planID"), 0);
			if (id < 1 || id > PLANS.length)
				return ret(-2);
			if (a.plan != null && status(a).compareTo("3") < 0)
				return ret(-3);
			a.plan = new PlanRec();
			a.plan.planID = id;
			a.plan.begin = today;
			a.plan.end = today.plusDays((Integer) PLANS[id - 1][1] - 1);
			a.notices.clear();
			return ret(1);
		case "giveup":
			if (a.plan == null)
				return ret(-3);
			a.plan = null;
			a.notices.clear();
			return ret(1);
		case "num":
			return m("ret", a.plan == null ? -2 : 1, "rep", a.chances, "resp", prizeList(0));
		case "getprize":
			if (a.chances <= 0)
				return m("ret", -3, "resp", 0);
			a.chances--;
			int roll = random.nextInt(100), sum = 0;
			for (int i = 0; i < PRIZES.length; i++) {
				sum += (Integer) PRIZES[i][2];
				if (roll < sum)
					return m("ret", 1, "rep", Collections.singletonList(give(a, i)), "resp", a.chances);
			}
			return m("ret", 2, "resp", a.chances);
		case "couponinfo":
			for (CouponRec c : a.coupons)
				if (c.deadline.compareTo(day(today)) < 0)
					c.type = "overdue";
			return m("ret", "1", "rep", a.coupons);
		case "awardinfo":
			for (AwardRec w : a.awards)
				refresh(w, today);
			return m("ret", "1", "rep", a.awards);
		case "ifcangetprize":
			AwardRec w = award(a, r.p("id"));
			return ret(w != null && w.type.equals("available") && r.p("bikeID", "").contains("RRF") ? 1 : -2);
		case "getaward":
			w = award(a, r.p("id"));
			if (w == null || !w.type.equals("available") || !r.p("bikeID", "").contains("RRF") || !isPhone(r.p("phone"))
					|| r.p("name", "").isEmpty() || r.p("add", "").isEmpty())
				return ret(-2);
			w.type = "sending";
			w.sent = today;
			w.track = String.format("顺丰速运 SF%010d\n收件人: %s %s\n地址: %s%s", 1000000000L + random.nextInt(900000000), r.p("name"),
					r.p("phone"), r.p("add"), r.p("remarks", "").isEmpty() ? "" : "\n备注: " + r.p("remarks"));
			return ret(1);
		case "logisticsInfo":
			w = award(a, r.p("id"));
			if (w == null || w.track == null)
				return ret(-2);
			return m("ret", 1, "rep", w.track + (w.type.equals("unavailable") ? "\n已签收" : "\n运输中"));
		}
		return ret("-1");
	}

	AwardRec award(Account a, String id) {
		for (AwardRec w : a.awards)
			if (String.valueOf(w.id).equals(id)) {
				refresh(w, LocalDate.now());
				return w;
			}
		return null;
	}

	static void refresh(AwardRec w, LocalDate today) {
		if (w.type.equals("available") && w.deadline.compareTo(day(today)) < 0)
			w.type = "overdue";
		if (w.type.equals("sending") && !today.isBefore(w.sent.plusDays(DELIVERY_DAYS)))
			w.type = "unavailable";
	}

	/** The prizes shown with a plan: the plan's own prize first (planID > 0), then the lottery prizes. */
	static List<Map<String, Object>> prizeList(int planID) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (planID > 0)
			l.add(m("picturelink", IMG + "prize/plan" + planID + ".png", "prizename", PLANS[planID - 1][2]));
		for (int i = 0; i < PRIZES.length; i++)
			l.add(m("picturelink", IMG + "prize/" + (i + 1) + ".png", "prizename", PRIZES[i][0]));
		return l;
	}

	/** Gives lottery prize i (or, i < 0, the plan's prize) to the account, as an award or a coupon. */
	Map<String, Object> give(Account a, int i) {
		LocalDate today = LocalDate.now();
		Map<String, Object> p = i < 0 ? prizeList(a.plan.planID).get(0) : prizeList(0).get(i);
		if (i >= 0 && PRIZES[i][1].equals("coupon")) {
			CouponRec c = new CouponRec();
			c.username = a.username;
			c.y_descr = (String) p.get("prizename");
			c.y_PictureLink = (String) p.get("picturelink");
			c.exchange_code = Long.toString(1000000000L + random.nextInt(Integer.MAX_VALUE), 36).toUpperCase();
			c.shopID = "RRF" + (1001 + i);
			c.shoplink = "http://gifts.example/shop/" + c.shopID;
			c.begin_date = day(today);
			c.deadline = day(today.plusDays(GIFT_DAYS));
			a.coupons.add(0, c);
		} else {
			AwardRec w = new AwardRec();
			w.id = nextId++;
			w.username = a.username;
			w.l_descr = (String) p.get("prizename");
			w.l_PictureLink = (String) p.get("picturelink");
			w.begin_date = day(today);
			w.deadline = day(today.plusDays(GIFT_DAYS));
			a.awards.add(0, w);
		}
		return p;
	}

	static double kcal(Account a, String date) {
		double k = 0;
		for (Workout w : a.workouts)
			if (w.date.equals(date))
				k += w.kcal;
		return k;
	}

	/** Days of the plan on which the day's workouts reached its target kcal (at most 21). */
	static int daysDone(Account a) {
		if (a.plan == null)
			return 0;
		Map<String, Double> byDay = new TreeMap<String, Double>();
		for (Workout w : a.workouts)
			if (w.date.compareTo(day(a.plan.begin)) >= 0 && w.date.compareTo(day(a.plan.end)) <= 0)
				byDay.put(w.date, (byDay.containsKey(w.date) ? byDay.get(w.date) : 0) + w.kcal);
		int n = 0;
		for (double k : byDay.values())
			if (k >= a.plan.planID * 100)
				n++;
		return Math.min(n, PLAN_DAYS);
	}

	/** "1" today's target not reached yet, "2" reached, "3" 21 days done, "4" the plan ran out first. */
	static String status(Account a) {
		LocalDate today = LocalDate.now();
		if (daysDone(a) >= PLAN_DAYS)
			return "3";
		if (today.isAfter(a.plan.end))
			return "4";
		return kcal(a, day(today)) >= a.plan.planID * 100 ? "2" : "1";
	}

	static Map<String, Object> planInfo(Account a) {
		PlanRec p = a.plan;
		LocalDate today = LocalDate.now();
		return m("planID", p.planID, "plan_type", daysDone(a), "begin_date", day(p.begin), "end_date", day(p.end), "kcal",
				kcal(a, day(today)), "targetday", PLAN_DAYS, "luttery_num", p.earned, "targetkcal", p.planID * 100, "surplusday",
				Math.max(0, ChronoUnit.DAYS.between(today, p.end)), "surplusluttery", a.chances, "update_time", p.update);
	}

	// ---- RankServlet: workouts (TRAIN_DATA_INSERT_URL)

	Object rank(Req r, String t) {
		Account a = named(r);
		String today = day(LocalDate.now());
		if (a == null)
			return ret(-3);
		if (!t.isEmpty() && !"insert".equals(t))
			return ret(-1);
		Workout w = new Workout();
		try {
			w.kcal = Double.parseDouble(r.p("calorie", "0"));
			w.km = Double.parseDouble(r.p("mileage", "0"));
			w.minutes = Double.parseDouble(r.p("time", "0"));
		} catch (NumberFormatException e) {
			return ret(-2);
		}
		if (w.kcal < 0 || w.km < 0 || w.minutes < 0)
			return ret(-2);
		w.date = r.p("date", today); // the day the record is for (yyyyMMdd), today unless given
		w.time = now();
		w.id = r.p("id", "0");
		w.title = r.p("title", "自由训练");
		int before = daysDone(a);
		a.workouts.add(w);
		int after = daysDone(a);
		if (a.plan != null) {
			a.plan.update = w.time;
			if (after > before) { // a plan day done: one lottery chance; the 21st day also gives the plan's prize
				a.chances++;
				a.plan.earned++;
				a.notices.add(after < PLAN_DAYS ? "6" : "7");
				if (after == PLAN_DAYS && !a.plan.prized) {
					a.plan.prized = true;
					give(a, -1);
					a.notices.add("5");
				}
			}
		}
		return m("ret", 1, "kcal", kcal(a, today), "plan_type", after);
	}

	/** Every user's kcal on a date, most first, ranked. */
	List<Map<String, Object>> ranking(String date) {
		List<Account> l = new ArrayList<Account>(users.values());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		l.sort((x, y) -> Double.compare(kcal(y, date), kcal(x, date)));
		for (Account x : l)
			rows.add(m("rank", rows.size() + 1, "username", x.username, "nickname", x.profile.userNickName, "kcal", kcal(x, date)));
		return rows;
	}

	// ---- signinServlet: daily check-in

	Object signin(Account a, String t) {
		if (a == null)
			return ret(-3);
		LocalDate today = LocalDate.now();
		if ("signin".equals(t))
			return m("ret", a.signins.add(day(today)) ? 1 : -1, "days", a.signins.size());
		if (!"getdata".equals(t))
			return ret(-1);
		return m("ret", 1, "days", a.signins.size(), "today", a.signins.contains(day(today)) ? 1 : 0);
	}

	// ---- videos and street-view rooms

	static List<Map<String, Object>> guideList() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Object[] v : GUIDE)
			l.add(m("id", l.size() + 1, "name", v[1], "video_desrc1", v[2], "video_desrc2", v[3], "video_down_url",
					VIDEOS + "video/" + v[0] + "_720p.mp4", "video_img_url", IMG + "video/" + v[0] + ".png", "video_id", v[0], "video_time1", v[4],
					"video_time2", v[5], "video_time3", v[6]));
		return l;
	}

	static List<Map<String, Object>> vistaList() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Object[] v : VISTA)
			l.add(m("id", l.size() + 1, "video_name", v[1], "video_descr", v[2], "video_down_url", VIDEOS + "video/" + v[0] + "_720p.mp4",
					"video_img_url", IMG + "video/" + v[0] + ".png", "video_id", v[0], "mile_long", v[3], "time_long", v[4]));
		return l;
	}

	Object vista(Req r, String t) {
		if ("getlist".equals(t))
			return m("ret", 1, "content", vistaList());
		Account a = r.me;
		if (a == null)
			return ret(-1);
		long now = System.currentTimeMillis();
		if ("joinroom".equals(t)) {
			a.room = r.p("id");
			a.rate = 0;
			a.seen = now;
			return ret(a.room == null ? -2 : 1);
		}
		String room = "getcompanyinfo".equals(t) ? r.p("id") : a.room;
		if ("flashinfo".equals(t)) {
			if (a.room == null)
				return ret(-2);
			a.rate = Math.max(0, Math.min(100, num(r.p("mycurrent"), a.rate)));
			a.seen = now;
		} else if (!"getcompanyinfo".equals(t))
			return ret(-1);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Account x : users.values())
			if (x != a && room != null && room.equals(x.room) && now - x.seen < ROOM_LIFE)
				l.add(m("completeRate", x.rate, "userName", x.username, "userDefinedPicture", x.reg));
		return m("ret", 1, "content", l);
	}

	// ---- feedback

	Object feedback(Req r) {
		String advice = r.p("advice", "").trim();
		if (advice.isEmpty())
			return ret(-1);
		Map<String, Object> f = m("time", now(), "username", r.me != null ? r.me.username : r.p("username"), "phone_number",
				r.p("phone_number"), "advice", advice, "system", r.p("system"), "equipment", r.p("equipment"), "type_number",
				r.p("type_number"));
		feedback.add(f);
		System.out.println("[feedback] " + f);
		return ret(1);
	}
}
