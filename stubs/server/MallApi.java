/* Part of the backend replacement (stubs/server): the endpoints of issue J (mall, cart, placing orders, bookings). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static server.Server.now;
import static server.Store.page;
import static server.Store.pickStr;
import static server.Store.str;

class MallApi {
	static final int PAGE = 5;
	/** 100 points pay 1 yuan. */
	static final int POINTS_PER_YUAN = 100;
	private static KeyPair aliKeys;

	static void register(Server s) {
		Store db = s.store;
		s.route("mallsystem/mallinfo", r -> {
			JsonObject out = new JsonObject();
			out.add("rollimgs", HomeApi.ads(s, "mallads", "roll"));
			out.add("ads", HomeApi.ads(s, "mallads", "ad"));
			return out;
		});
		s.route("mallsystem/goodscatagorys", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : db.all("goodscategories", "parentid", "")) {
				JsonObject top = pickStr(c, "gcsid", "gcsname");
				JsonArray children = new JsonArray();
				for (JsonObject child : db.all("goodscategories", "parentid", str(c, "gcsid"))) children.add(pickStr(child, "gcsid", "gcsname"));
				top.add("gcschild", children);
				out.add(top);
			}
			return out;
		});
		// by category (a top category takes its children's goods too), name, price range "low$high"; sorted by sales or price
		s.route("mallsystem/goodslist", r -> {
			String cat = r.opt("catagoryid", null), name = r.opt("goodsname", ""), range = r.opt("pricerange", null);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : db.table("goods")) {
				JsonObject g = e.getAsJsonObject();
				JsonObject c = db.find("goodscategories", "gcsid", str(g, "catagoryid"));
				if (cat != null && !cat.equals(str(g, "catagoryid")) && (c == null || !cat.equals(str(c, "parentid")))) continue;
				if (!str(g, "goodsname").contains(name)) continue;
				if (range != null) {
					String[] lh = range.split("\\$");
					double p = Double.parseDouble(str(g, "sysprice"));
					if (p < Double.parseDouble(lh[0]) || p > Double.parseDouble(lh[1])) continue;
				}
				rows.add(g);
			}
			if ("2".equals(r.opt("defaultorder", "1"))) rows.sort(Comparator.comparingDouble(g -> Double.parseDouble(str(g, "sysprice"))));
			else rows.sort(Comparator.comparingInt((JsonObject g) -> Integer.parseInt(str(g, "salenum"))).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject g : page(rows, Integer.parseInt(r.opt("pagenum", "0")), PAGE)) {
				JsonObject o = pickStr(g, "goodsid", "goodsname", "goodsprofile", "sysprice", "storenum");
				o.addProperty("iconimgurl", s.fileUrl(str(g, "iconimgurl")));
				o.addProperty("goodsremaincount", str(g, "salenum"));
				out.add(o);
			}
			return out;
		});
		s.route("mallsystem/getactgoodslist", r -> {
			String name = r.opt("goodsname", "");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject g : db.all("goods", "actname", r.p("actname"))) {
				if (str(g, "goodsname").contains(name)) rows.add(g);
			}
			JsonArray out = new JsonArray();
			for (JsonObject g : page(rows, Integer.parseInt(r.opt("pagenum", "0")), PAGE)) {
				JsonObject o = pickStr(g, "goodsid", "goodsname", "goodsprofile", "activityprice", "marketprice", "storenum");
				o.addProperty("iconimgurl", s.fileUrl(str(g, "iconimgurl")));
				out.add(o);
			}
			return out;
		});
		s.route("mallsystem/goodsdetail", r -> {
			JsonObject g = goods(db, r.p("goodsid"));
			String userid = r.opt("userid", "");
			JsonObject o = pickStr(g, "goodsid", "goodsname", "salenum", "sysprice", "activityprice", "marketprice", "goodstext",
					"gcssellerphonenum", "gcsselleraddress");
			o.addProperty("isfavorite", db.favorite(userid, "goodsid", str(g, "goodsid")) == null ? "0" : "1");
			JsonObject line = cartLine(db, userid, str(g, "goodsid"));
			o.addProperty("cartgoodscount", line == null ? "0" : str(line, "goodscount"));
			JsonArray urls = new JsonArray();
			for (JsonElement e : g.getAsJsonArray("imgurls")) urls.add(s.fileUrl(e.getAsString()));
			o.add("imgurls", urls);
			return o;
		});
		// level: 0 all, 1 good, 2 middle, 3 low
		s.route("mallsystem/goodscomment", r -> {
			goods(db, r.p("goodsid"));
			List<JsonObject> all = db.all("goodscomments", "goodsid", r.p("goodsid"));
			String level = r.opt("level", "0");
			int[] counts = new int[4];
			JsonArray list = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject c = all.get(i);
				counts[Integer.parseInt(str(c, "commentlevel"))]++;
				if (!"0".equals(level) && !level.equals(str(c, "commentlevel"))) continue;
				JsonObject o = pickStr(c, "userdisplayname", "creattime", "gcstar", "gctext");
				JsonArray imgs = new JsonArray();
				for (JsonElement e : c.getAsJsonArray("imgarr")) imgs.add(s.url(e.getAsString()));
				o.add("imgarr", imgs);
				list.add(o);
			}
			JsonObject out = new JsonObject();
			out.addProperty("commentsnum", String.valueOf(all.size()));
			out.addProperty("goodlevel", String.valueOf(counts[1]));
			out.addProperty("midlevel", String.valueOf(counts[2]));
			out.addProperty("lowlevel", String.valueOf(counts[3]));
			out.add("gscl", list);
			return out;
		});
		// a toggle of the user's favourite; a seller's (sellerid) goes to the route registered before
		s.chain("mallsystem/favorite", "goodsid", r -> {
			JsonObject u = r.user(), g = goods(db, r.p("goodsid"));
			db.toggleFavorite(str(u, "userid"), "goodsid", str(g, "goodsid"), "goodsname", str(g, "goodsname"));
			return null;
		});
		s.route("mallsystem/refreshcartgoodsnum", r -> {
			int n = 0;
			for (JsonObject c : db.all("cart", "userid", str(r.user(), "userid"))) n += Integer.parseInt(str(c, "goodscount"));
			return String.valueOf(n);
		});
		// sets how many of the goods the user's cart holds; the data is the cart line's id
		s.route("mallsystem/addgoodstocart", r -> {
			JsonObject u = r.user(), g = goods(db, r.p("goodsid"));
			int count = Integer.parseInt(r.p("goodscount"));
			if (count > Integer.parseInt(str(g, "storenum"))) throw new Server.Fail("库存不足");
			JsonObject line = cartLine(db, str(u, "userid"), str(g, "goodsid"));
			if (line == null) {
				line = new JsonObject();
				line.addProperty("cartid", db.nextId("cart", "cartid"));
				line.addProperty("userid", str(u, "userid"));
				line.addProperty("goodsid", str(g, "goodsid"));
				db.table("cart").add(line);
			}
			line.addProperty("goodscount", String.valueOf(count));
			return str(line, "cartid");
		});
		s.route("mallsystem/cartinfo", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : db.all("cart", "userid", str(r.user(), "userid"))) {
				JsonObject g = goods(db, str(c, "goodsid"));
				JsonObject o = pickStr(c, "cartid", "goodscount");
				o.addProperty("goodsname", str(g, "goodsname"));
				o.addProperty("goodsiconimg", s.fileUrl(str(g, "iconimgurl")));
				o.addProperty("goodsprice", price(g));
				out.add(o);
			}
			return out;
		});
		// count 0 takes the line out of the cart
		s.route("mallsystem/setgoodscount", r -> {
			JsonObject line = db.get("cart", "cartid", r.p("cartid"), "购物车中没有该商品");
			int count = Integer.parseInt(r.p("cartgoodscount"));
			if (count <= 0) db.table("cart").remove(line);
			else if (count > Integer.parseInt(str(goods(db, str(line, "goodsid")), "storenum"))) throw new Server.Fail("库存不足");
			else line.addProperty("goodscount", String.valueOf(count));
			return new JsonObject();
		});
		// what the chosen cart lines ("cartid$count,...") cost, and who receives them by default
		s.route("mallsystem/buycartinfo", r -> {
			JsonObject u = r.user();
			JsonObject out = new JsonObject();
			out.addProperty("userdisplayname", str(u, "userdisplayname"));
			out.addProperty("mobilenum", str(u, "mobilenum"));
			out.addProperty("receiveaddress", homeAddress(db, str(u, "userid")));
			JsonArray cartl = new JsonArray();
			double total = 0;
			for (JsonObject line : chosen(db, u, r.p("orderinfo"))) {
				JsonObject g = goods(db, str(line, "goodsid"));
				JsonObject o = pickStr(line, "cartid", "goodscount");
				o.addProperty("goodsname", str(g, "goodsname"));
				o.addProperty("goodsiconimg", s.fileUrl(str(g, "iconimgurl")));
				o.addProperty("goodsprice", str(g, "sysprice"));
				o.addProperty("activityprice", str(g, "activityprice"));
				o.addProperty("supportCoinPoint", str(g, "supportCoinPoint"));
				cartl.add(o);
				total += Double.parseDouble(price(g)) * Integer.parseInt(str(line, "goodscount"));
			}
			out.addProperty("carttotalamount", money(total));
			String points = u.has("coinpoint") ? str(u, "coinpoint") : "0";
			out.addProperty("coinpoint", points);
			out.addProperty("coincashpoint", money(Math.min(total, Double.parseDouble(points) / POINTS_PER_YUAN)));
			out.add("cartl", cartl);
			return out;
		});
		s.route("ordersystem/receiveArea", r -> db.table("receiveareas"));
		// the chosen cart lines become one order (unpaid when paid online, else to deliver) and leave the cart
		s.route("mallsystem/submitorder", r -> {
			JsonObject u = r.user();
			String paychannel = r.p("paychannel");
			List<JsonObject> lines = chosen(db, u, r.p("orderinfo"));
			JsonObject o = new JsonObject();
			o.addProperty("orderid", db.nextId("orders", "orderid"));
			o.addProperty("ordercode", OrderApi.newCode());
			o.addProperty("userid", str(u, "userid"));
			o.addProperty("type", "1");
			o.addProperty("orderstatus", "1".equals(paychannel) ? "2" : "5");
			o.addProperty("commentflag", "0");
			o.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
			o.addProperty("rname", r.opt("receivename", str(u, "userdisplayname")));
			o.addProperty("mobile", r.opt("mobile", str(u, "mobilenum")));
			o.addProperty("receiveaddress", r.p("receiveaddress"));
			o.addProperty("receivmode", r.p("receivmode"));
			o.addProperty("paychannel", paychannel);
			JsonArray details = new JsonArray();
			double total = 0;
			for (JsonObject line : lines) {
				JsonObject g = goods(db, str(line, "goodsid"));
				int count = Integer.parseInt(str(line, "goodscount"));
				if (count > Integer.parseInt(str(g, "storenum"))) throw new Server.Fail(str(g, "goodsname") + "库存不足");
				details.add(OrderApi.detail(g, count));
				total += Double.parseDouble(price(g)) * count;
			}
			int points = Integer.parseInt(r.opt("coinnum", "0"));
			int have = Integer.parseInt(u.has("coinpoint") ? str(u, "coinpoint") : "0");
			if (points > have) throw new Server.Fail("积分不足");
			double cash = Math.min(total, (double) points / POINTS_PER_YUAN);
			u.addProperty("coinpoint", String.valueOf(have - (int) Math.round(cash * POINTS_PER_YUAN)));
			for (JsonObject line : lines) {
				JsonObject g = goods(db, str(line, "goodsid"));
				sold(g, Integer.parseInt(str(line, "goodscount")));
				db.table("cart").remove(line);
			}
			o.addProperty("totalprice", money(total));
			o.addProperty("coincash", money(cash));
			o.addProperty("sname", str(goods(db, str(lines.get(0), "goodsid")), "sname"));
			o.add("orderdetails", details);
			db.table("orders").add(o);
			JsonObject out = new JsonObject();
			out.add("orderid", o.get("orderid"));
			return out;
		});
		// what the pay SDKs need for an unpaid order; the SDK stand-ins never pay, so the order stays unpaid
		s.route("ali/appPay", r -> {
			JsonObject o = unpaid(db, r);
			KeyPair keys = aliKeys();
			JsonObject out = new JsonObject();
			// The key pair comes from this server's own generator, so ali_public_key is simply the
			// public half of that pair, and partner, seller and notifyUrl stay empty; with Alipay
			// itself, the public key is one Alipay publishes and the merchant key and partner are
			// registered with Alipay.
			out.addProperty("ali_public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
			out.addProperty("private_key", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
			out.addProperty("partner", "");
			out.addProperty("seller", "");
			out.addProperty("notifyUrl", "");
			out.addProperty("orderCode", str(o, "ordercode"));
			out.addProperty("payPrice", money(Double.parseDouble(str(o, "totalprice")) - Double.parseDouble(str(o, "coincash"))));
			out.addProperty("title", str(o, "sname"));
			out.addProperty("detail", str(o.getAsJsonArray("orderdetails").get(0).getAsJsonObject(), "goodsname"));
			return out;
		});
		s.route("wx/appPay", r -> {
			JsonObject o = unpaid(db, r);
			JsonObject out = new JsonObject();
			out.addProperty("partnerid", "");
			// Here prepayid is just the order code and sign is left empty, whereas WeChat Pay
			// issues the prepay id from its own order call and expects the app request to carry a
			// signature over these fields.
			out.addProperty("prepayid", str(o, "ordercode"));
			out.addProperty("noncestr", Long.toHexString(AccountApi.RANDOM.nextLong()));
			out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			out.addProperty("sign", "");
			out.addProperty("code_url", "");
			out.addProperty("package", "Sign=WXPay");
			return out;
		});
		s.route("lifesystem/onlinePrepare", r -> {
			JsonObject u = r.user(), seller = bookable(db, r.p("sid"));
			JsonObject out = new JsonObject();
			out.addProperty("displayname", str(u, "userdisplayname"));
			out.add("timerule", pickStr(seller, "spreparestarttime", "sprepareendtime"));
			return out;
		});
		s.route("lifesystem/onlinePrepare/doPrepare", r -> {
			JsonObject u = r.user(), seller = bookable(db, r.p("sid"));
			int n = 0;
			for (JsonElement e : db.table("bookings")) n = Math.max(n, Integer.parseInt(str(e.getAsJsonObject(), "id").substring(1)));
			JsonObject b = new JsonObject();
			b.addProperty("id", "Y" + (n + 1));
			b.addProperty("reserve1", "Y" + OrderApi.newCode());
			b.addProperty("userid", str(u, "userid"));
			b.addProperty("sid", str(seller, "sid"));
			b.addProperty("displayname", r.p("displayname"));
			b.addProperty("mobilenum", str(u, "mobilenum"));
			b.addProperty("time", r.p("preparetime"));
			b.addProperty("remark", r.opt("remark", ""));
			b.addProperty("status", "1");
			b.addProperty("commentflag", "0");
			b.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
			db.table("bookings").add(b);
			seller.addProperty("preparecount", String.valueOf(Integer.parseInt(seller.has("preparecount") ? str(seller, "preparecount") : "0") + 1));
			return null;
		});
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** The price charged: the special price when there is one. */
	static String price(JsonObject g) {
		return str(g, "activityprice").isEmpty() ? str(g, "sysprice") : str(g, "activityprice");
	}

	static JsonObject goods(Store db, String id) {
		return db.get("goods", "goodsid", id, "商品不存在");
	}

	/** Moves count of the goods from its stock to its sales (a negative count: back). */
	static void sold(JsonObject g, int count) {
		g.addProperty("storenum", String.valueOf(Integer.parseInt(str(g, "storenum")) - count));
		g.addProperty("salenum", String.valueOf(Integer.parseInt(str(g, "salenum")) + count));
	}

	private static JsonObject cartLine(Store db, String userid, String goodsid) {
		for (JsonObject c : db.all("cart", "userid", userid)) {
			if (goodsid.equals(str(c, "goodsid"))) return c;
		}
		return null;
	}

	/** The user's cart lines named in "cartid$count,...", their counts set as asked. */
	private static List<JsonObject> chosen(Store db, JsonObject u, String orderinfo) {
		List<JsonObject> out = new ArrayList<>();
		for (String item : orderinfo.split(",")) {
			String[] idCount = item.split("\\$");
			JsonObject line = db.find("cart", "cartid", idCount[0]);
			if (line == null || !str(line, "userid").equals(str(u, "userid"))) throw new Server.Fail("购物车中没有该商品");
			if (idCount.length > 1) line.addProperty("goodscount", idCount[1]);
			out.add(line);
		}
		return out;
	}

	/** The address of the first house the user lives in, or "". */
	private static String homeAddress(Store db, String userid) {
		List<JsonObject> houses = db.houses(userid);
		return houses.isEmpty() ? "" : str(houses.get(0), "roomaddress");
	}

	private static JsonObject unpaid(Store db, Req r) {
		JsonObject o = db.get("orders", "orderid", r.p("bigorderid"), "订单不存在");
		if (!str(o, "userid").equals(str(r.user(), "userid"))) throw new Server.Fail("订单不存在");
		if (!"2".equals(str(o, "orderstatus"))) throw new Server.Fail("该订单无需支付");
		return o;
	}

	private static JsonObject bookable(Store db, String sid) {
		JsonObject seller = db.get("sellers", "sid", sid, "商家不存在");
		if (!"1".equals(str(seller, "supportprepare"))) throw new Server.Fail("该商家不支持预约");
		return seller;
	}

	/** The server's own signing key pair for the Alipay order strings (mall and fees), made once per run. */
	static synchronized KeyPair aliKeys() {
		if (aliKeys == null) {
			try {
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(1024);
				aliKeys = gen.generateKeyPair();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		return aliKeys;
	}
}
