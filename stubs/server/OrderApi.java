/* Part of the backend replacement (stubs/server): the endpoints of issue K (my orders). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.MallApi.money;
import static server.Server.now;
import static server.Store.page;
import static server.Store.pickStr;
import static server.Store.str;

class OrderApi {
	/** Order states under the list's tabs 1 未完成, 2 已完成, 3 退货 (tab 0 lists all). */
	static final List<List<String>> TABS = Arrays.asList(null, Arrays.asList("1", "2", "3", "5", "12"), Arrays.asList("4", "9"),
			Arrays.asList("8", "10", "11", "13", "16", "17", "18", "19"));

	static void register(Server s) {
		Store db = s.store;
		// the user's goods (us), coin (es) and booking (ss) orders of the tab, newest first, page by page
		s.route("ordersystem/orderlist", r -> {
			String userid = str(r.user(), "userid"), nc = r.opt("nc", "");
			int tab = Integer.parseInt(r.opt("status", "0"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : db.all("orders", "userid", userid)) {
				StringBuilder text = new StringBuilder(str(o, "ordercode") + str(o, "sname") + str(o, "name"));
				if (o.has("orderdetails")) for (JsonElement e : o.getAsJsonArray("orderdetails")) text.append(str(e.getAsJsonObject(), "goodsname"));
				if ((tab == 0 || TABS.get(tab).contains(str(o, "orderstatus"))) && text.toString().contains(nc)) rows.add(o);
			}
			for (JsonObject b : db.all("bookings", "userid", userid)) {
				boolean inTab = tab == 0 || tab == 1 && "1".equals(str(b, "status")) || tab == 2 && "2".equals(str(b, "status"));
				if (inTab && (str(b, "reserve1") + str(seller(db, b), "sname")).contains(nc)) rows.add(b);
			}
			rows.sort((a, b) -> when(b).compareTo(when(a)));
			JsonArray us = new JsonArray(), es = new JsonArray(), ss = new JsonArray();
			for (JsonObject o : page(rows, Integer.parseInt(r.opt("pagenum", "0")), MallApi.PAGE)) {
				if (o.has("reserve1")) {
					JsonObject seller = seller(db, o);
					JsonObject b = pickStr(o, "id", "reserve1", "status", "commentflag", "sid");
					b.addProperty("sname", str(seller, "sname"));
					b.addProperty("simgurl", s.fileUrl(str(seller, "simgurl")));
					b.addProperty("sbelongtype", str(seller, "sbelongtype"));
					ss.add(b);
				} else if ("3".equals(str(o, "type"))) {
					JsonObject e = pickStr(o, "ordercode", "commentflag", "name", "coinnum");
					e.addProperty("id", str(o, "orderid"));
					e.addProperty("status", str(o, "orderstatus"));
					e.addProperty("imgurl", urls(s, str(o, "imgurl")));
					es.add(e);
				} else {
					JsonObject u = pickStr(o, "orderid", "ordercode", "orderstatus", "commentflag", "sname");
					u.add("orderdetails", lines(s, o));
					us.add(u);
				}
			}
			JsonObject out = new JsonObject();
			out.add("us", us);
			out.add("es", es);
			out.add("ss", ss);
			return out;
		});
		// type 1 goods order, 3 coin order, 2 booking
		s.route("ordersystem/nopayDetail", r -> {
			JsonObject u = r.user();
			if ("2".equals(r.opt("type", "1"))) {
				JsonObject b = booking(db, u, r.p("orderid"));
				JsonObject out = pickStr(b, "time", "remark", "commentflag");
				JsonObject seller = seller(db, b).deepCopy();
				seller.addProperty("simgurl", s.fileUrl(str(seller, "simgurl")));
				seller.addProperty("scontactmobile", str(seller, "sphonenum"));
				out.add("seller", seller);
				return out;
			}
			JsonObject o = order(db, u, r.p("orderid"));
			JsonObject out = pickStr(o, "orderid", "ordercode", "commentflag", "receiveaddress");
			if ("3".equals(str(o, "type"))) {
				out.addProperty("rname", str(o, "rname"));
				out.addProperty("rmode", str(o, "receivmode"));
				out.addProperty("coinnum", str(o, "coinnum"));
				out.addProperty("exchangecash", "0");
				out.addProperty("exchangecoinpoint", str(u, "coinpoint"));
				JsonObject eg = pickStr(o, "name", "coinnum");
				eg.addProperty("type", str(o, "egtype"));
				eg.addProperty("imgurl", urls(s, str(o, "imgurl")));
				out.add("exchangegoods", eg);
				return out;
			}
			for (String k : new String[] {"paychannel", "receivmode", "totalprice"}) out.addProperty(k, str(o, k));
			JsonObject info = new JsonObject();
			info.addProperty("userdisplayname", str(o, "rname"));
			info.addProperty("mobilenum", str(o, "mobile"));
			info.addProperty("coinpoint", str(u, "coinpoint"));
			info.addProperty("coincash", str(o, "coincash"));
			out.add("userinfo", info);
			out.add("orderdetails", lines(s, o));
			return out;
		});
		// command 1 cancels an unpaid order (its goods go back to stock), 2 deletes a closed order or booking;
		// the app reads these replies as CallBackMsgModule, whose data must be an object
		s.route("ordersystem/cancelOrder", r -> {
			JsonObject u = r.user();
			String id = r.p("orderid");
			if ("2".equals(r.p("command"))) {
				JsonObject o = id.startsWith("Y") ? booking(db, u, id) : order(db, u, id);
				String state = o.has("reserve1") ? str(o, "status") : str(o, "orderstatus");
				if (!(o.has("reserve1") ? "2".equals(state) : Arrays.asList("4", "9", "10").contains(state))) throw new Server.Fail("该订单不能删除");
				db.table(o.has("reserve1") ? "bookings" : "orders").remove(o);
				return new JsonObject();
			}
			JsonObject o = order(db, u, id);
			state(o, "4", "2");
			for (JsonElement e : o.getAsJsonArray("orderdetails")) {
				JsonObject line = e.getAsJsonObject(), g = db.find("goods", "goodsid", str(line, "goodsid"));
				int count = Integer.parseInt(str(line, "goodscount"));
				if (g == null) continue;
				MallApi.sold(g, -count);
			}
			return new JsonObject();
		});
		s.route("ordersystem/confirmReceive", r -> {
			state(order(db, r.user(), r.p("orderid")), "9", "3", "5", "12");
			return new JsonObject();
		});
		// a booking (or an order finished at the shop) confirmed complete
		s.route("ordersystem/confirmComplete", r -> {
			JsonObject u = r.user();
			String id = r.p("id");
			if (!id.startsWith("Y")) {
				state(order(db, u, id), "9", "1");
				return new JsonObject();
			}
			JsonObject b = booking(db, u, id);
			if (!"1".equals(str(b, "status"))) throw new Server.Fail("该预约已完成");
			b.addProperty("status", "2");
			return new JsonObject();
		});
		// 一键下单: the same goods at today's prices as a new unpaid order
		s.route("ordersystem/againBuy", r -> {
			JsonObject u = r.user(), old = order(db, u, r.p("orderid"));
			if ("3".equals(str(old, "type"))) throw new Server.Fail("积分订单不能再次购买");
			JsonObject o = old.deepCopy();
			JsonArray details = new JsonArray();
			double total = 0;
			for (JsonElement e : old.getAsJsonArray("orderdetails")) {
				JsonObject g = MallApi.goods(db, str(e.getAsJsonObject(), "goodsid"));
				int count = Integer.parseInt(str(e.getAsJsonObject(), "goodscount"));
				if (count > Integer.parseInt(str(g, "storenum"))) throw new Server.Fail(str(g, "goodsname") + "库存不足");
				details.add(detail(g, count));
				total += Double.parseDouble(MallApi.price(g)) * count;
			}
			for (JsonElement e : details) {
				MallApi.sold(MallApi.goods(db, str(e.getAsJsonObject(), "goodsid")), Integer.parseInt(str(e.getAsJsonObject(), "goodscount")));
			}
			o.addProperty("orderid", db.nextId("orders", "orderid"));
			o.addProperty("ordercode", newCode());
			o.addProperty("orderstatus", "2");
			o.addProperty("commentflag", "0");
			o.addProperty("paychannel", "1");
			o.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
			o.addProperty("totalprice", money(total));
			o.addProperty("coincash", "0.00");
			o.remove("userid3");
			o.remove("backreason");
			o.add("orderdetails", details);
			db.table("orders").add(o);
			JsonObject out = new JsonObject();
			out.add("orderid", o.get("orderid"));
			return out;
		});
		s.route("ordersystem/applyback", r -> {
			JsonObject o = order(db, r.user(), r.p("orderid"));
			if ("3".equals(str(o, "type"))) throw new Server.Fail("积分订单不能退货");
			String reason = r.p("backreason");
			state(o, "11", "3", "5", "12", "9");
			o.addProperty("backreason", reason);
			return new JsonObject();
		});
		// one comment per request: on goods (goodsid) or a seller (sid); the order it comes from is marked commented
		s.route("ordersystem/orderComment2", r -> {
			JsonObject u = r.user();
			String text = r.p("sctext"), imgs = r.opt("scimg", "");
			JsonObject o = null;
			if (r.params.containsKey("orderid")) {
				String id = r.p("orderid");
				o = id.startsWith("Y") ? booking(db, u, id) : order(db, u, id);
			}
			JsonObject c = new JsonObject();
			if (r.params.containsKey("goodsid")) {
				c.addProperty("gcid", db.nextId("goodscomments", "gcid"));
				c.addProperty("goodsid", str(MallApi.goods(db, r.p("goodsid")), "goodsid"));
				c.addProperty("userid", str(u, "userid"));
				c.addProperty("userdisplayname", str(u, "userdisplayname"));
				c.addProperty("creattime", now("yyyy-MM-dd HH:mm"));
				c.addProperty("gcstar", r.opt("scstar", "5.0"));
				c.addProperty("gctext", text);
				JsonArray arr = new JsonArray();
				for (String img : imgs.split(",")) if (!img.isEmpty()) arr.add(img);
				c.add("imgarr", arr);
				c.addProperty("commentlevel", r.p("commentlevel"));
				db.table("goodscomments").add(c);
			} else if (r.params.containsKey("sid")) {
				c.addProperty("scid", db.nextId("sellercomments", "scid"));
				c.addProperty("sid", str(db.get("sellers", "sid", r.p("sid"), "商家不存在"), "sid"));
				c.addProperty("userid", str(u, "userid"));
				c.addProperty("userdisplayname", str(u, "userdisplayname"));
				c.addProperty("sctext", text);
				c.addProperty("scstar", r.opt("scstar", "5.0"));
				c.addProperty("commentlevel", r.p("commentlevel"));
				c.addProperty("scimgs", imgs);
				c.addProperty("creattime", now("yyyy-MM-dd HH:mm"));
				db.table("sellercomments").add(c);
			} else if (o == null) {
				throw new Server.Fail("缺少参数orderid");
			}
			if (o != null) o.addProperty("commentflag", "1");
			return null;
		});
		// the deliverer takes an order to deliver (command 1), or reports it delivered
		s.route("ordersystem/order2", r -> {
			JsonObject u = r.user();
			if (!"3".equals(str(u, "approleid"))) throw new Server.Fail("您不是配送员");
			JsonObject o = db.get("orders", "orderid", r.p("orderid"), "订单不存在");
			if ("1".equals(r.opt("command", ""))) {
				state(o, "12", "5");
				o.addProperty("userid3", str(u, "userid"));
			} else {
				if (!str(u, "userid").equals(str(o, "userid3"))) throw new Server.Fail("该订单不是您配送的");
				state(o, "3", "12");
			}
			return null;
		});
	}

	/** A new order number: the time and three random digits. */
	static String newCode() {
		return now("yyyyMMddHHmmss") + String.format("%03d", AccountApi.RANDOM.nextInt(1000));
	}

	/** An order's goods line, as the goods sells now. */
	static JsonObject detail(JsonObject g, int count) {
		JsonObject d = pickStr(g, "goodsid", "goodsname");
		d.addProperty("goodsprice", MallApi.price(g));
		d.addProperty("goodscount", String.valueOf(count));
		d.addProperty("goodsimg", str(g, "iconimgurl"));
		return d;
	}

	private static String when(JsonObject row) {
		return row.has("reserve1") ? str(row, "createtime") : str(row, "time");
	}

	/** Moves an order to a state, from one of the states it may leave. */
	private static void state(JsonObject o, String to, String... from) {
		if (!Arrays.asList(from).contains(str(o, "orderstatus"))) throw new Server.Fail("订单状态已改变，请刷新");
		o.addProperty("orderstatus", to);
	}

	private static JsonObject order(Store db, JsonObject u, String id) {
		JsonObject o = db.find("orders", "orderid", id);
		if (o == null || !str(o, "userid").equals(str(u, "userid"))) throw new Server.Fail("订单不存在");
		return o;
	}

	private static JsonObject booking(Store db, JsonObject u, String id) {
		JsonObject b = db.find("bookings", "id", id);
		if (b == null || !str(b, "userid").equals(str(u, "userid"))) throw new Server.Fail("订单不存在");
		return b;
	}

	private static JsonObject seller(Store db, JsonObject booking) {
		JsonObject seller = db.find("sellers", "sid", str(booking, "sid"));
		return seller == null ? new JsonObject() : seller;
	}

	/** The goods lines with picture URLs. */
	private static JsonArray lines(Server s, JsonObject o) {
		JsonArray out = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("orderdetails")) {
			JsonObject d = e.getAsJsonObject().deepCopy();
			d.addProperty("goodsimg", s.fileUrl(str(d, "goodsimg")));
			out.add(d);
		}
		return out;
	}

	/** ";"-separated picture names as ";"-separated URLs. */
	private static String urls(Server s, String names) {
		StringBuilder out = new StringBuilder();
		for (String n : names.split(";")) if (!n.isEmpty()) out.append(s.url(n)).append(';');
		return out.toString();
	}
}
