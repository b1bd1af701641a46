// Stands in for the app's backend server (which can't be had): the web pages the app opens in its WebViews,
// each a plain page built from the stored data of the user named by the username / password parameters.
package backend;

import static backend.Data.*;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

class Pages {
	static String page(Api api, Req r) {
		String title;
		switch (r.path) {
		case "/Rank/Rank2.html":
			title = "今日排行榜";
			break;
		case "/test/jquerymobile.html":
			title = "历史数据";
			break;
		case "/operation/healthreport/healthreport.html":
			title = "健康报告";
			break;
		case "/example199/21dayactivity.html":
			title = "21天活动";
			break;
		default:
			return null;
		}
		Account a = api.users.get(r.p("username", ""));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title + "</h1>\n");
		if (a == null || !a.password.equals(r.p("password")))
			b.append("<p>账号或密码错误，请重新登录</p>");
		else if (title.equals("今日排行榜"))
			rank(api, a, b);
		else if (title.equals("历史数据"))
			history(a, b);
		else if (title.equals("健康报告"))
			report(a, b);
		else
			activity(a, b);
		return b.append("\n</body></html>").toString();
	}

	static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String f1(double d) {
		return String.format("%.1f", d);
	}

	static void rank(Api api, Account a, StringBuilder b) {
		String today = day(LocalDate.now());
		b.append("<p>").append(today).append(" 消耗卡路里排名</p><table border=\"1\"><tr><th>名次</th><th>用户</th><th>千卡</th></tr>");
		for (Map<String, Object> row : api.ranking(today)) {
			Account x = api.users.get((String) row.get("username"));
			String name = x.profile.userNickName.isEmpty() ? x.username.substring(0, 3) + "****" + x.username.substring(7) : x.profile.userNickName;
			b.append(x == a ? "<tr style=\"font-weight:bold\" id=\"me\">" : "<tr>").append("<td>").append(row.get("rank")).append("</td><td>")
					.append(esc(name)).append(x == a ? "（我）" : "").append("</td><td>").append(f1((Double) row.get("kcal"))).append("</td></tr>");
		}
		b.append("</table>");
	}

	static void history(Account a, StringBuilder b) {
		if (a.workouts.isEmpty()) {
			b.append("<p>暂无运动记录</p>");
			return;
		}
		b.append("<table border=\"1\"><tr><th>时间</th><th>训练</th><th>千卡</th><th>公里</th><th>分钟</th></tr>");
		for (int i = a.workouts.size() - 1; i >= 0; i--) {
			Workout w = a.workouts.get(i);
			b.append("<tr><td>").append(w.time).append("</td><td>").append(esc(w.title)).append("</td><td>").append(f1(w.kcal))
					.append("</td><td>").append(String.format("%.2f", w.km)).append("</td><td>").append(f1(w.minutes)).append("</td></tr>");
		}
		b.append("</table>");
	}

	static void report(Account a, StringBuilder b) {
		Profile p = a.profile;
		double k = 0, km = 0, min = 0;
		for (Workout w : a.workouts) {
			k += w.kcal;
			km += w.km;
			min += w.minutes;
		}
		b.append("<p>").append(esc(p.userNickName.isEmpty() ? a.username : p.userNickName)).append("</p><ul>");
		if (p.userHeight > 0 && p.userWeight > 0)
			b.append("<li>身高 ").append(p.userHeight).append(" cm，体重 ").append(p.userWeight).append(" kg，BMI ")
					.append(f1(p.userWeight / Math.pow(p.userHeight / 100.0, 2))).append("</li>");
		b.append("<li>累计运动 ").append(a.workouts.size()).append(" 次，").append(f1(min)).append(" 分钟，").append(String.format("%.2f", km))
				.append(" 公里，消耗 ").append(f1(k)).append(" 千卡</li><li>累计签到 ").append(a.signins.size()).append(" 天</li></ul><p>最近7天（千卡）</p><ul>");
		for (int i = 6; i >= 0; i--) {
			String d = day(LocalDate.now().minusDays(i));
			b.append("<li>").append(d).append(": ").append(f1(Api.kcal(a, d))).append("</li>");
		}
		b.append("</ul>");
	}

	static void activity(Account a, StringBuilder b) {
		if (a.plan == null)
			b.append("<p>您还没有参加21天计划，快去参加吧！</p>");
		else {
			Map<String, Object> p = Api.planInfo(a);
			b.append("<p>").append(PLANS[a.plan.planID - 1][0]).append("：已完成 ").append(p.get("plan_type")).append("/21 天（")
					.append(p.get("begin_date")).append(" - ").append(p.get("end_date")).append("，剩余 ").append(p.get("surplusday"))
					.append(" 天）</p><p>今日消耗 ").append(f1((Double) p.get("kcal"))).append(" / ").append(p.get("targetkcal"))
					.append(" 千卡</p><p>完成计划奖品：").append(PLANS[a.plan.planID - 1][2]).append("</p>");
		}
		b.append("<p>剩余抽奖机会：").append(a.chances).append(" 次</p>");
		List<AwardRec> l = a.awards;
		if (!l.isEmpty()) {
			b.append("<p>我的奖品：</p><ul>");
			for (AwardRec w : l)
				b.append("<li>").append(esc(w.l_descr)).append("（").append(w.begin_date).append("）</li>");
			b.append("</ul>");
		}
	}
}
