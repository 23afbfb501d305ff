/*
 * Part of the backend replacement (stubs/server): the endpoints of issue H — property services of a
 * house: repair reports, praise/complaints about the property staff, property and parking fees and
 * their pay orders (the pay stand-ins never pay, so the orders stay unpaid), visitor bookings.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static server.Server.now;

class PropertyApi {
	/** The parking fee of each feetype ("1".."4"). */
	static final String[] PERIODS = {"quarterfee", "halfyearfee", "yearfee", "doubleyearfee"};

	static void register(Server s) {
		Store db = s.store;
		// 物业报修: the pictures were uploaded before (regLogin/uploadImgs); their URLs come comma-separated
		s.route("lifesystem/property/repair2", r -> {
			JsonObject house = house(db, r);
			JsonObject row = new JsonObject();
			row.addProperty("repairtype", r.p("repairtype"));
			row.addProperty("repaircontent", r.p("repaircontent"));
			row.addProperty("repairid", db.nextId("repairs", "repairid"));
			row.addProperty("userid", r.p("userid"));
			row.add("familyid", house.get("familyid"));
			row.addProperty("repairstatus", "1");
			row.addProperty("creattime", now("yyyy-MM-dd HH:mm"));
			JsonArray imgs = new JsonArray();
			for (String url : r.opt("repairimgs", "").split(",")) if (!url.isEmpty()) imgs.add(url);
			row.add("imgs", imgs);
			db.table("repairs").add(row);
			return repairOut(s, row);
		});
		// the user's own reports of one type, newest first
		s.route("lifesystem/repairList", r -> {
			String type = r.p("repairtype");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject row : db.all("repairs", "userid", r.user().get("userid").getAsString())) {
				if (row.get("repairtype").getAsString().equals(type)) out.add(0, repairOut(s, row));
			}
			return out;
		});
		s.route("lifesystem/repairDetail", r -> repairOut(s, db.get("repairs", "repairid", r.p("repairid"), "报修单不存在")));
		// only a report nobody has taken yet can be cancelled, by its reporter
		s.route("lifesystem/cancelRepair", r -> {
			JsonObject row = db.get("repairs", "repairid", r.p("repairid"), "报修单不存在");
			if (!row.get("userid").getAsString().equals(r.user().get("userid").getAsString())) throw new Server.Fail("只能取消自己的报修");
			if (!row.get("repairstatus").getAsString().equals("1")) throw new Server.Fail("该报修已受理，不能取消");
			row.addProperty("repairstatus", "4");
			return null;
		});
		// the staff serving the house's 小区; the 小区 itself goes beside data as "village"
		s.route("lifesystem/property/praiseinfo", r -> {
			JsonObject house = db.get("houses", "familyid", r.p("familyid"), "房屋不存在");
			List<JsonObject> staff = db.all("staff", "vname", house.get("vname").getAsString());
			if (!staff.isEmpty()) {
				JsonObject village = new JsonObject();
				village.add("vid", staff.get(0).get("vid"));
				village.add("vname", house.get("vname"));
				r.extra.add("village", village);
			}
			return staff;
		});
		// ptype 1 表扬, 2 批评: counted on the staff member, the words kept
		s.route("lifesystem/property/praiseinfo/dopraise", r -> {
			r.user();
			JsonObject m = db.get("staff", "pmid", r.p("pmid"), "工作人员不存在");
			String ptype = r.p("ptype");
			if (!ptype.equals("1") && !ptype.equals("2")) throw new Server.Fail("评价类型错误");
			String count = ptype.equals("1") ? "praisecount" : "complaincount";
			m.addProperty(count, m.get(count).getAsInt() + 1);
			JsonObject c = new JsonObject();
			for (String k : new String[] {"userid", "familyid", "vid", "pmid", "ptype", "pcontent"}) c.addProperty(k, r.opt(k, ""));
			c.addProperty("time", now("yyyy-MM-dd HH:mm"));
			db.table("staffcomments").add(c);
			return c;
		});
		// the house's unpaid property fee bill
		s.route("lifesystem/pay/propertyFee", r -> {
			JsonObject house = house(db, r);
			for (JsonObject f : db.all("propertyfees", "familyid", house.get("familyid").getAsString())) {
				if (f.get("pfstatus").getAsString().equals("0")) return withHouse(f, house);
			}
			throw new Server.Fail("暂无待缴物业费");
		});
		s.route("lifesystem/pay/carFeeInfo", r -> {
			JsonObject house = house(db, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : db.all("carfees", "familyid", house.get("familyid").getAsString())) out.add(withHouse(c, house));
			return out;
		});
		s.route("lifesystem/pay/carFeeInfo/feeInfo", r -> db.get("carfees", "pfid", r.p("pfid"), "车位不存在"));
		s.route("ali/appFeePay", r -> {
			JsonObject o = feeOrder(db, r, "ali");
			JsonObject out = new JsonObject();
			out.addProperty("ali_public_key", Base64.getEncoder().encodeToString(MallApi.aliKeys().getPublic().getEncoded()));
			out.addProperty("private_key", Base64.getEncoder().encodeToString(MallApi.aliKeys().getPrivate().getEncoded()));
			out.addProperty("partner", o.get("pcname").getAsString());
			out.addProperty("seller", o.get("pcname").getAsString());
			out.addProperty("notifyUrl", s.base() + "/caoqiao/ali/notify");
			out.add("orderCode", o.get("orderCode"));
			out.add("payPrice", o.get("payPrice"));
			out.addProperty("title", o.get("feetype").getAsString().isEmpty() ? "物业费" : "停车费");
			out.add("detail", o.get("roomaddress"));
			return out;
		});
		s.route("wx/appFeePay", r -> {
			JsonObject o = feeOrder(db, r, "wx");
			JsonObject out = new JsonObject();
			out.addProperty("partnerid", o.get("pcname").getAsString());
			out.add("prepayid", o.get("orderCode"));
			out.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			out.addProperty("package", "Sign=WXPay");
			out.addProperty("sign", md5(out.toString()));
			out.addProperty("code_url", "");
			return out;
		});
		// the family's visitor bookings, newest first
		s.route("lifesystem/visitorList", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject v : db.all("visitors", "familyid", house(db, r).get("familyid").getAsString())) out.add(0, v);
			return out;
		});
		s.route("lifesystem/visitorList/addVisitor", r -> {
			JsonObject house = house(db, r);
			JsonObject v = new JsonObject();
			v.addProperty("vsname", r.p("vsname"));
			v.addProperty("vscarcode", r.opt("vscarcode", ""));
			v.addProperty("vstime", r.p("vstime"));
			v.addProperty("vsid", db.nextId("visitors", "vsid"));
			v.addProperty("userid", r.p("userid"));
			v.add("familyid", house.get("familyid"));
			v.add("vname", house.get("vname"));
			v.add("bname", house.get("bname"));
			v.add("uname", house.get("buname"));
			v.add("fname", house.get("familyno"));
			db.table("visitors").add(v);
			return visitorOut(s, v);
		});
		s.route("lifesystem/visitorList/visitorDetail", r -> visitorOut(s, db.get("visitors", "vsid", r.p("vsid"), "访客不存在")));
	}

	/** A repairs row as the app reads it: with its pictures' URLs (imgarr) and the first as repairicon. */
	static JsonObject repairOut(Server s, JsonObject row) {
		JsonObject out = row.deepCopy();
		JsonArray urls = new JsonArray();
		for (JsonElement e : row.getAsJsonArray("imgs")) urls.add(s.url(e.getAsString()));
		out.add("imgarr", urls);
		out.addProperty("repairicon", urls.isEmpty() ? "" : urls.get(0).getAsString());
		return out;
	}

	/** A visitors row with the URL of its pass QR code. */
	static JsonObject visitorOut(Server s, JsonObject row) {
		JsonObject out = row.deepCopy();
		out.addProperty("qrcodeurl", qrcodeUrl(s, row));
		return out;
	}

	/** Draws the visitor's pass: a QR code of the record the guard's scan reads (PersonVistorBean). */
	static String qrcodeUrl(Server s, JsonObject row) {
		JsonObject pass = new JsonObject();
		for (String k : new String[] {"vsid", "vsname", "vscarcode", "vstime", "vname", "bname", "uname", "fname"}) pass.add(k, row.get(k));
		return s.qrUrl("qr-visitor-" + row.get("vsid").getAsString() + ".png", pass.toString());
	}

	/** The house of param familyid, which the user of param userid must live in. */
	private static JsonObject house(Store db, Req r) {
		String userid = r.user().get("userid").getAsString();
		JsonObject h = db.get("houses", "familyid", r.p("familyid"), "房屋不存在");
		for (JsonElement m : h.getAsJsonArray("members")) {
			if (m.getAsJsonObject().get("userid").getAsString().equals(userid)) return h;
		}
		throw new Server.Fail("您不是该房屋的住户");
	}

	private static JsonObject withHouse(JsonObject row, JsonObject house) {
		JsonObject out = row.deepCopy();
		out.add("pcname", house.get("pcname"));
		out.add("roomaddress", house.get("roomaddress"));
		return out;
	}

	/** A pay order for a property fee bill (no feetype) or a parking place's period (feetype 1..4). */
	private static JsonObject feeOrder(Store db, Req r, String way) {
		String feetype = r.opt("feetype", "");
		String price;
		JsonObject bill;
		if (feetype.isEmpty()) {
			bill = db.get("propertyfees", "pfid", r.p("pfid"), "缴费单不存在");
			if (bill.get("pfstatus").getAsString().equals("1")) throw new Server.Fail("该物业费已缴清");
			price = bill.get("pfall").getAsString();
		} else {
			bill = db.get("carfees", "pfid", r.p("pfid"), "车位不存在");
			int i = "1234".indexOf(feetype);
			if (feetype.length() != 1 || i < 0 || bill.get(PERIODS[i]).getAsString().isEmpty()) throw new Server.Fail("该缴费档位不可用");
			price = bill.get(PERIODS[i]).getAsString();
		}
		JsonObject house = db.get("houses", "familyid", bill.get("familyid").getAsString(), "房屋不存在");
		JsonObject o = new JsonObject();
		String payid = db.nextId("feepays", "payid");
		o.addProperty("payid", payid);
		o.addProperty("orderCode", "FEE" + now("yyyyMMddHHmmss") + payid);
		o.add("userid", r.user().get("userid"));
		o.add("pfid", bill.get("pfid"));
		o.addProperty("feetype", feetype);
		o.addProperty("payPrice", price);
		o.addProperty("way", way);
		o.addProperty("paid", "0");
		db.table("feepays").add(o);
		return withHouse(o, house);
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, d));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
