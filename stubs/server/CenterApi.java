/* Part of the backend replacement (stubs/server): the endpoints of issue L (我的: profile, settings, favourites, points, sign-in, vouchers). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static server.Server.now;

/**
 * Registers the user-center handlers on the server, which read or change JSON rows of the shared
 * Store: profile, settings, favourites, points, daily sign-in, gift exchange and vouchers. Points
 * are a string coinpoint on the user row, with an absent value read as 0. Only addPoints changes
 * them, and it appends a coinrecords row each time; both the sign-in and the gift exchange go
 * through it. An exchanged gift becomes an orders row of type "3" with orderstatus "5".
 * voucherList lists such orders beside claimed vouchers, and confirmUse marks them used by setting
 * orderstatus "9".
 */
class CenterApi {
	static void register(Server s) {
		Store db = s.store;
		s.route("centersystem/myinfo", r -> {
			JsonObject u = r.user();
			List<JsonObject> houses = db.houses(u.get("userid").getAsString());
			JsonObject out = new JsonObject();
			out.add("nickname", u.has("nickname") ? u.get("nickname") : u.get("userdisplayname"));
			out.addProperty("headimgurl", img(s, u));
			out.addProperty("vname", houses.isEmpty() ? null : houses.get(0).get("vname").getAsString());
			out.addProperty("coinpoint", String.valueOf(points(u)));
			out.addProperty("successapplynum", String.valueOf(houses.size()));
			return out;
		});
		s.route("centersystem/myDetailInfo", r -> {
			JsonObject u = r.user();
			JsonObject out = new JsonObject();
			for (String k : new String[] {"mobilenum", "nickname", "sex", "birthday"}) out.add(k, u.get(k));
			out.addProperty("headimgurl", img(s, u));
			String birthday = u.has("birthday") ? u.get("birthday").getAsString() : "";
			out.addProperty("age", birthday.isEmpty() ? ""
					: String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.split("-")[0])));
			return out;
		});
		s.route("centersystem/submitInfo", r -> {
			JsonObject u = r.user();
			for (String k : new String[] {"nickname", "sex", "birthday"}) u.addProperty(k, r.p(k));
			if (r.files.containsKey("headimg")) u.addProperty("headimgurl", r.files.get("headimg"));
			return null;
		});
		// command 1: about us; 2: version check against appversion; 3: feedback
		s.route("centersystem/setList", r -> {
			JsonObject set = db.table("settings").get(0).getAsJsonObject();
			JsonObject out = new JsonObject();
			switch (r.p("command")) {
				case "1":
					out.add("aboutus", set.get("aboutus"));
					return out;
				case "2":
					boolean newer = compareVersions(set.get("version").getAsString(), r.p("appversion")) > 0;
					out.addProperty("appurl", newer ? s.fileUrl(set.get("appfile").getAsString()) : "");
					return out;
				case "3":
					JsonObject f = new JsonObject();
					f.addProperty("feedbackid", db.nextId("feedback", "feedbackid"));
					f.addProperty("userid", r.user().get("userid").getAsString());
					f.addProperty("feedback", r.p("feedback"));
					f.addProperty("time", now("yyyy-MM-dd HH:mm"));
					db.table("feedback").add(f);
					return new JsonObject();
				default:
					throw new Server.Fail("未知的命令");
			}
		});
		s.route("centersystem/favoriteList", r -> {
			List<JsonObject> rows = db.all("favorites", "userid", r.user().get("userid").getAsString());
			Collections.reverse(rows);
			return rows;
		});
		s.route("centersystem/coinGift", r -> {
			JsonArray banners = new JsonArray();
			for (JsonElement e : db.table("coinbanners")) {
				JsonObject b = e.getAsJsonObject().deepCopy();
				b.addProperty("adimgurl", s.fileUrl(b.get("adimgurl").getAsString()));
				banners.add(b);
			}
			JsonArray gifts = new JsonArray();
			for (JsonElement e : db.table("coingifts")) {
				JsonObject g = e.getAsJsonObject(), o = new JsonObject();
				for (String k : new String[] {"id", "name", "coinnum"}) o.add(k, g.get(k));
				o.addProperty("imgurl", imgs(s, g).get(0));
				gifts.add(o);
			}
			JsonObject out = new JsonObject();
			out.add("rollimg", banners);
			out.add("egl", gifts);
			return out;
		});
		// the user's points; with todayqiandao=1 signs today in first (once a day, adds settings.signpoints)
		s.route("centersystem/coinGiftUserInfo", r -> {
			JsonObject u = r.user();
			if ("1".equals(r.opt("todayqiandao", ""))) {
				String today = now("yyyy-MM-dd");
				for (JsonObject row : db.all("signins", "userid", u.get("userid").getAsString())) {
					if (row.get("timestamp").getAsString().equals(today)) throw new Server.Fail("今日已签到");
				}
				JsonObject sign = new JsonObject();
				sign.add("userid", u.get("userid"));
				sign.addProperty("timestamp", today);
				db.table("signins").add(sign);
				addPoints(db, u, "每日签到", db.table("settings").get(0).getAsJsonObject().get("signpoints").getAsInt());
			}
			return String.valueOf(points(u));
		});
		s.route("centersystem/coinGoodsInfo", r -> {
			JsonObject u = r.user();
			JsonObject row = db.get("coingifts", "id", r.p("id"), "礼品不存在"), g = row.deepCopy();
			g.remove("imgurl");
			g.add("imgarr", Server.GSON.toJsonTree(imgs(s, row)));
			JsonObject out = new JsonObject();
			out.addProperty("coinpoint", String.valueOf(points(u)));
			out.add("eg", g);
			return out;
		});
		// a gift exchanged: points deducted, recorded, and a coin order (JK's orders shape, type "3") made
		s.route("ordersystem/submitcoin", r -> {
			JsonObject u = r.user();
			JsonObject g = db.get("coingifts", "id", r.p("egid"), "礼品不存在");
			int cost = g.get("coinnum").getAsInt();
			if (points(u) < cost) throw new Server.Fail("积分不足");
			JsonObject o = new JsonObject();
			o.addProperty("orderid", db.nextId("orders", "orderid"));
			o.addProperty("ordercode", OrderApi.newCode());
			o.add("userid", u.get("userid"));
			o.addProperty("type", "3");
			o.addProperty("orderstatus", "5");
			o.addProperty("commentflag", "0");
			o.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
			o.addProperty("rname", r.p("rname"));
			o.addProperty("mobile", r.p("mobile"));
			o.addProperty("receiveaddress", r.p("address"));
			o.addProperty("receivmode", r.p("rmode"));
			o.add("egid", g.get("id"));
			for (String k : new String[] {"name", "imgurl", "coinnum"}) o.add(k, g.get(k));
			o.add("egtype", g.get("type"));
			db.table("orders").add(o);
			addPoints(db, u, "兑换 " + g.get("name").getAsString(), -cost);
			JsonObject out = new JsonObject();
			for (String k : new String[] {"orderid", "ordercode"}) out.add(k, o.get(k));
			return out;
		});
		s.route("centersystem/coinList", r -> {
			List<JsonObject> rows = db.all("coinrecords", "userid", r.user().get("userid").getAsString());
			Collections.reverse(rows);
			if (rows.isEmpty()) r.message = "暂无积分记录";
			return rows;
		});
		s.route("centersystem/qiandaoList", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject row : db.all("signins", "userid", r.user().get("userid").getAsString())) {
				JsonObject o = new JsonObject();
				o.add("timestamp", row.get("timestamp"));
				out.add(o);
			}
			return out;
		});
		// type "1": the user's claimed discounts (G's vouchers) of that status; type "2": the user's coin orders,
		// status "1" until used (confirmUse) or received, then "2"
		s.route("centersystem/voucherList", r -> {
			String userid = r.user().get("userid").getAsString(), status = r.p("vstatus");
			JsonArray out = new JsonArray();
			for (JsonObject v : db.all("vouchers", "userid", userid)) {
				if (v.get("status").getAsString().equals(status)) out.add(voucherOut(s, db, v));
			}
			for (JsonObject o : db.all("orders", "userid", userid)) {
				String st = "9".equals(o.get("orderstatus").getAsString()) ? "2" : "1";
				if (!"3".equals(o.get("type").getAsString()) || "4".equals(o.get("orderstatus").getAsString()) || !st.equals(status)) continue;
				JsonObject c = new JsonObject();
				c.addProperty("type", "2");
				c.add("vid", o.get("orderid"));
				c.addProperty("status", st);
				for (String k : new String[] {"name", "coinnum"}) c.add(k, o.get(k));
				List<String> urls = imgs(s, o);
				c.addProperty("imgurl", urls.get(0));
				c.add("imgurlList", Server.GSON.toJsonTree(urls));
				JsonObject g = db.find("coingifts", "id", o.get("egid").getAsString());
				c.add("sname", g == null ? null : g.get("sname"));
				out.add(c);
			}
			return out;
		});
		// a claimed voucher with its QR code (the JSON the shop's scanner reads, MyCenterHeXiao)
		s.route("centersystem/voucherDetail", r -> {
			JsonObject v = voucher(db, r);
			JsonObject out = voucherOut(s, db, v);
			JsonObject qr = new JsonObject();
			for (String k : new String[] {"vid", "vname", "vimgurl", "starttime", "endtime", "saddress", "sphonenum"}) qr.add(k, out.get(k));
			qr.add("vrules", out.get("rules"));
			out.addProperty("qrcode", s.qrUrl("qr-" + v.get("vid").getAsString() + ".png", qr.toString()));
			return out;
		});
		// the user uses an exchanged gift (a coin order: done) or a claimed voucher (used)
		s.route("centersystem/confirmUse", r -> {
			String userid = r.user().get("userid").getAsString(), vid = r.p("vid");
			for (JsonObject o : db.all("orders", "orderid", vid)) {
				if (!"3".equals(o.get("type").getAsString()) || !userid.equals(o.get("userid").getAsString())) continue;
				if ("9".equals(o.get("orderstatus").getAsString()) || "4".equals(o.get("orderstatus").getAsString())) throw new Server.Fail("该礼品不可使用");
				o.addProperty("orderstatus", "9");
				return new JsonObject();
			}
			JsonObject v = voucher(db, r);
			if (!"1".equals(v.get("status").getAsString())) throw new Server.Fail("该卡券不可使用");
			v.addProperty("status", "2");
			v.addProperty("usetime", now("yyyy-MM-dd HH:mm"));
			return new JsonObject();
		});
	}

	private static String img(Server s, JsonObject u) {
		String name = u.has("headimgurl") ? u.get("headimgurl").getAsString() : "";
		return name.isEmpty() ? "" : s.fileUrl(name);
	}

	/** The URLs of a row's ";"-separated imgurl file names. */
	private static List<String> imgs(Server s, JsonObject row) {
		List<String> out = new ArrayList<>();
		for (String name : row.get("imgurl").getAsString().split(";")) out.add(s.fileUrl(name));
		return out;
	}

	/** The user's points (a new account has none yet). */
	private static int points(JsonObject u) {
		return u.has("coinpoint") ? u.get("coinpoint").getAsInt() : 0;
	}

	private static void addPoints(Store db, JsonObject u, String what, int points) {
		u.addProperty("coinpoint", String.valueOf(points(u) + points));
		JsonObject rec = new JsonObject();
		rec.add("userid", u.get("userid"));
		rec.addProperty("name", what);
		rec.addProperty("coinnum", (points > 0 ? "+" : "") + points);
		rec.addProperty("timestamp", now("yyyy-MM-dd HH:mm"));
		db.table("coinrecords").add(rec);
	}

	/** The request user's voucher named by vid. */
	private static JsonObject voucher(Store db, Req r) {
		JsonObject v = db.find("vouchers", "vid", r.p("vid"));
		if (v == null || !v.get("userid").getAsString().equals(r.user().get("userid").getAsString())) throw new Server.Fail("卡券不存在");
		return v;
	}

	/** A voucher row with its discount's and seller's fields, as the voucher list and detail read them. */
	private static JsonObject voucherOut(Server s, Store db, JsonObject v) {
		JsonObject d = db.get("discounts", "vid", v.get("discountvid").getAsString(), "优惠不存在");
		JsonObject seller = db.find("sellers", "sid", d.get("belongsaler").getAsString());
		JsonObject out = new JsonObject();
		out.addProperty("type", "1");
		out.add("vid", v.get("vid"));
		out.add("status", v.get("status"));
		for (String k : new String[] {"vname", "vtype", "rules", "starttime", "endtime"}) out.add(k, d.get(k));
		out.addProperty("vimgurl", s.fileUrl(d.get("vimgurl").getAsString()));
		for (String k : new String[] {"sphonenum", "saddress", "sname"}) out.add(k, seller == null ? null : seller.get(k));
		return out;
	}

	/** Compares dotted versions ("1.10" > "1.9"). */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}
}
