/* Part of the backend replacement (stubs/server): the endpoints of issue M (residence and seller
 * applications, and the guard's, repair worker's, deliverer's and shop's screens). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Server.now;
import static server.Store.page;

class RoleApi {
	static final int PAGE = 10;

	static void register(Server s) {
		Store db = s.store;
		// the estates, their buildings and units, grouped from the units rows in order
		s.route("centersystem/applyLive", r -> {
			r.user();
			JsonArray out = new JsonArray();
			for (JsonElement e : db.table("units")) {
				JsonObject u = e.getAsJsonObject();
				JsonArray bl = child(out, "vname", u.get("vname").getAsString(), "bl").getAsJsonArray("bl");
				JsonObject unit = new JsonObject();
				unit.add("buid", u.get("buid"));
				unit.add("buname", u.get("buname"));
				child(bl, "bname", u.get("bname").getAsString(), "bul").getAsJsonArray("bul").add(unit);
			}
			return out;
		});
		// the doors of a unit: the houses in it, with their owner's name
		s.route("centersystem/applyLive2", r -> {
			JsonObject unit = db.get("units", "buid", r.p("buid"), "单元不存在");
			JsonArray out = new JsonArray();
			for (JsonElement e : db.table("houses")) {
				JsonObject h = e.getAsJsonObject();
				if (same(h, unit, "vname") && same(h, unit, "bname") && same(h, unit, "buname")) {
					JsonObject door = new JsonObject();
					door.add("familyid", h.get("familyid"));
					door.add("familyno", h.get("familyno"));
					door.add("userdisplayname", h.get("ownername"));
					out.add(door);
				}
			}
			return out;
		});
		// an application passes when stored: the user becomes a member of the house, and a resident (role 4) if not yet one
		s.route("centersystem/submitApplyLive", r -> {
			JsonObject u = r.user();
			JsonObject house = db.get("houses", "familyid", r.p("familyid"), "请选择门牌号");
			String displayname = r.p("displayname"), relation = r.p("relation");
			int rel = java.util.Arrays.asList("1", "2", "3").indexOf(relation);
			if (rel < 0) throw new Server.Fail("请选择与户主的关系");
			for (JsonElement m : house.getAsJsonArray("members")) {
				if (m.getAsJsonObject().get("userid").getAsString().equals(u.get("userid").getAsString())) {
					throw new Server.Fail("您已入驻该房屋");
				}
			}
			JsonObject a = new JsonObject();
			a.addProperty("applyid", db.nextId("liveapplys", "applyid"));
			a.add("userid", u.get("userid"));
			a.add("familyid", house.get("familyid"));
			for (String k : new String[] {"villagename", "buildingno", "luunitno", "roomno"}) a.addProperty(k, r.opt(k, ""));
			a.addProperty("displayname", displayname);
			a.addProperty("idcardnum", r.p("idcardnum"));
			a.addProperty("relation", relation);
			a.addProperty("relationowner", new String[] {"本人", "成员", "租户"}[rel]);
			a.addProperty("status", "1");
			a.addProperty("time", now("yyyy-MM-dd HH:mm"));
			db.table("liveapplys").add(a);
			JsonObject member = new JsonObject();
			member.add("userid", u.get("userid"));
			member.addProperty("displayname", displayname);
			member.addProperty("isowner", rel == 0 ? "1" : "0");
			house.getAsJsonArray("members").add(member);
			if ("5".equals(u.get("approleid").getAsString())) u.addProperty("approleid", "4");
			return null;
		});
		s.route("centersystem/successApplyList", r -> {
			JsonObject u = r.user();
			JsonObject out = new JsonObject();
			out.add("userdisplayname", u.get("userdisplayname"));
			out.add("mobilenum", u.get("mobilenum"));
			out.addProperty("idcardnum", "");
			JsonArray vl = new JsonArray();
			for (JsonObject a : db.all("liveapplys", "userid", u.get("userid").getAsString())) {
				if (!"1".equals(a.get("status").getAsString())) continue;
				out.add("idcardnum", a.get("idcardnum"));
				JsonObject v = new JsonObject();
				v.add("villagename", a.get("villagename"));
				v.add("relationowner", a.get("relationowner"));
				vl.add(v);
			}
			out.add("vl", vl);
			return out;
		});
		// whether the online seller sign-up is open; when closed the msg says why
		s.route("centersystem/sellerApplyStatus", r -> {
			JsonObject st = db.table("sellerapplystatus").get(0).getAsJsonObject();
			if ("0".equals(st.get("applystatus").getAsString())) r.message = st.get("msg").getAsString();
			JsonObject out = new JsonObject();
			out.add("applystatus", st.get("applystatus"));
			return out;
		});
		s.route("centersystem/sellerApply2", r -> {
			JsonObject st = db.table("sellerapplystatus").get(0).getAsJsonObject();
			if ("0".equals(st.get("applystatus").getAsString())) throw new Server.Fail(st.get("msg").getAsString());
			JsonObject a = new JsonObject();
			a.addProperty("applyid", db.nextId("sellerapplys", "applyid"));
			a.add("userid", r.user().get("userid"));
			for (String k : new String[] {"sname", "saddress", "scontact", "scontactmobile", "sphonenum", "sbelongtype", "stid",
					"idcardimgs", "sprofile"}) {
				a.addProperty(k, r.p(k));
			}
			for (String k : new String[] {"slicimg", "simg"}) {
				if (!r.files.containsKey(k)) throw new Server.Fail("缺少图片" + k);
				a.addProperty(k, s.fileUrl(r.files.get(k)));
			}
			a.addProperty("status", "0");
			a.addProperty("time", now("yyyy-MM-dd HH:mm"));
			db.table("sellerapplys").add(a);
			return a;
		});
		// the guard registers a visitor at the gate
		s.route("centersystem/menweiAddVisitor", r -> {
			JsonObject v = new JsonObject();
			v.addProperty("vsid", db.nextId("visitors", "vsid"));
			v.addProperty("userid", "");
			v.addProperty("familyid", "");
			for (String k : new String[] {"vsname", "vscarcode", "vstime"}) v.addProperty(k, r.p(k));
			for (String k : new String[] {"vname", "bname", "uname", "fname"}) v.addProperty(k, r.opt(k, ""));
			db.table("visitors").add(v);
			return null;
		});
		// a scanned (booked) visitor's car number
		s.route("centersystem/submitcarno", r -> {
			JsonObject v = db.get("visitors", "vsid", r.p("vsid"), "访客不存在");
			v.addProperty("vscarcode", r.p("carno"));
			return null;
		});
		// the repair worker's orders: those waiting to be taken and his own
		s.route("centersystem/repairList", r -> {
			String me = r.user().get("userid").getAsString();
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : db.table("repairs")) {
				JsonObject o = e.getAsJsonObject();
				if ("1".equals(o.get("repairstatus").getAsString()) || o.has("repairuserid") && me.equals(o.get("repairuserid").getAsString())) {
					out.add(PropertyApi.repairOut(s, o));
				}
			}
			return out;
		});
		// command "3" takes an order, "2" finishes it, "1" gives it back
		s.route("centersystem/repairStart", r -> {
			JsonObject u = r.user();
			JsonObject o = db.get("repairs", "repairid", r.p("repairid"), "报修单不存在");
			String command = r.p("command"), status = o.get("repairstatus").getAsString();
			boolean mine = o.has("repairuserid") && o.get("repairuserid").getAsString().equals(u.get("userid").getAsString());
			if ("3".equals(command)) {
				if (!"1".equals(status)) throw new Server.Fail("该报修单已被接单");
				o.addProperty("repairstatus", "3");
				o.add("repairuserid", u.get("userid"));
				o.add("repairusername", u.get("userdisplayname"));
			} else if ("2".equals(command) || "1".equals(command)) {
				if (!"3".equals(status) || !mine) throw new Server.Fail("该报修单不在您的维修中");
				o.addProperty("repairstatus", command);
				if ("1".equals(command)) {
					o.remove("repairuserid");
					o.remove("repairusername");
				}
			} else {
				throw new Server.Fail("未知操作");
			}
			return null;
		});
		// the deliverer's goods orders: those to deliver and the ones he took, a page at a time
		s.route("ordersystem/sendList", r -> {
			String me = r.user().get("userid").getAsString();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : db.table("orders")) {
				JsonObject o = e.getAsJsonObject();
				String st = o.get("orderstatus").getAsString();
				boolean taken = o.has("userid3") && me.equals(o.get("userid3").getAsString());
				if ("1".equals(o.get("type").getAsString()) && ("5".equals(st) || taken && ("12".equals(st) || "3".equals(st)))) rows.add(o);
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : page(rows, Integer.parseInt(r.opt("pagenum", "0")), PAGE)) {
				JsonObject d = new JsonObject();
				for (String k : new String[] {"orderid", "ordercode", "orderstatus", "receivmode", "paychannel", "totalprice"}) d.add(k, o.get(k));
				JsonObject sender = o.has("userid3") ? db.find("users", "userid", o.get("userid3").getAsString()) : null;
				d.add("sendername", sender == null ? null : sender.get("userdisplayname"));
				d.add("receivaddress", o.get("receiveaddress"));
				JsonObject info = new JsonObject();
				info.add("username", o.get("rname"));
				info.add("mobilenum", o.get("mobile"));
				info.add("familyphonenum", o.get("mobile"));
				d.add("userinfo", info);
				JsonArray goods = new JsonArray();
				for (JsonElement g : o.getAsJsonArray("orderdetails")) {
					JsonObject c = g.getAsJsonObject().deepCopy();
					c.addProperty("goodsimg", s.fileUrl(c.get("goodsimg").getAsString()));
					goods.add(c);
				}
				d.add("orderdetails", goods);
				out.add(d);
			}
			return out;
		});
		// the shop owner validates a customer's voucher of his shop
		s.route("centersystem/validateVoucher", r -> {
			JsonObject u = r.user();
			JsonObject v = db.get("vouchers", "vid", r.p("vid"), "卡券不存在");
			JsonObject d = db.get("discounts", "vid", v.get("discountvid").getAsString(), "卡券不存在");
			JsonObject seller = db.find("sellers", "sid", d.get("belongsaler").getAsString());
			if (seller == null || !u.get("userid").getAsString().equals(seller.get("userid").getAsString())) {
				throw new Server.Fail("该卡券不是本店的卡券");
			}
			String status = v.get("status").getAsString();
			if ("2".equals(status)) throw new Server.Fail("该卡券已使用");
			if ("3".equals(status)) throw new Server.Fail("该卡券已过期");
			v.addProperty("status", "2");
			v.addProperty("usetime", now("yyyy-MM-dd HH:mm"));
			return v;
		});
		// the bookings of the user's shops
		s.route("centersystem/prepareOrderList", r -> shopBookings(db, r.user()));
		s.route("centersystem/prepareInfo", r -> {
			String id = r.p("id");
			for (JsonObject b : shopBookings(db, r.user())) {
				if (id.equals(b.get("id").getAsString())) return b;
			}
			throw new Server.Fail("预约不存在");
		});
	}

	private static List<JsonObject> shopBookings(Store db, JsonObject user) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject seller : db.all("sellers", "userid", user.get("userid").getAsString())) {
			out.addAll(db.all("bookings", "sid", seller.get("sid").getAsString()));
		}
		return out;
	}

	/** The element of the array whose key has the value; a new one (with an empty array under list) when none. */
	private static JsonObject child(JsonArray array, String key, String value, String list) {
		for (JsonElement e : array) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
		}
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		o.add(list, new JsonArray());
		array.add(o);
		return o;
	}

	private static boolean same(JsonObject a, JsonObject b, String key) {
		return a.get(key).getAsString().equals(b.get(key).getAsString());
	}
}
