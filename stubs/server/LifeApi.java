/* Part of the backend replacement (stubs/server): the endpoints of issue G (life tab: notices, discounts, sellers, 草桥梦). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static server.Server.now;
import static server.Store.page;

class LifeApi {
	static final int PAGE = 5;

	static void register(Server s) {
		Store db = s.store;
		// 公告: the newest one, a page of them (newest first), one
		s.route("lifesystem/newnotice", r -> {
			List<JsonObject> all = sorted(db, "notices", "creattime");
			if (all.isEmpty()) throw new Server.Fail("暂无公告");
			return all.get(0);
		});
		s.route("lifesystem/noticeListInfo", r -> page(sorted(db, "notices", "creattime"), Integer.parseInt(r.opt("pagenum", "0")), PAGE));
		s.route("lifesystem/noticeDetail", r -> db.get("notices", "nmsid", r.p("nmsid"), "公告不存在"));
		s.route("lifesystem/recommendtext", r -> sorted(db, "recommendtexts", "creattime"));
		// 推荐商家: the best scored first
		s.route("lifesystem/recommendseller", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows(db, "sellers", x -> true)) out.add(sellerOut(s, o));
			out.sort(Comparator.comparing((JsonObject o) -> Float.parseFloat(o.get("scoreoffive").getAsString())).reversed());
			return out;
		});

		// 优惠打折: pagenum -1 is the whole list (life page), else 0-based pages
		s.route("lifesystem/discount", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows(db, "discounts", x -> true)) out.add(discountOut(s, o));
			String pagenum = r.opt("pagenum", "0");
			return pagenum.equals("-1") ? out : page(out, Integer.parseInt(pagenum), PAGE);
		});
		s.route("lifesystem/discount/discountDetail", r -> {
			JsonObject out = discountOut(s, db.get("discounts", "vid", r.p("vid"), "优惠不存在"));
			JsonObject seller = db.find("sellers", "sid", out.get("belongsaler").getAsString());
			if (seller != null) out.add("seller", sellerOut(s, seller));
			JsonObject mine = voucherOf(db, r.opt("userid", ""), out.get("vid").getAsString());
			out.addProperty("isgetflag", mine == null ? "0" : "1");
			if (mine != null) out.add("vcode", mine.get("vcode"));
			return out;
		});
		s.route("lifesystem/discount/discountDetail/doDiscount", r -> {
			JsonObject u = r.user();
			JsonObject d = db.get("discounts", "vid", r.p("vid"), "优惠不存在");
			String userid = u.get("userid").getAsString();
			if (voucherOf(db, userid, d.get("vid").getAsString()) != null) throw new Server.Fail("您已经领取过该优惠");
			if (d.get("endtime").getAsString().compareTo(now("yyyy-MM-dd")) < 0) {
				throw new Server.Fail("该优惠已过期");
			}
			JsonObject v = new JsonObject();
			v.addProperty("vid", db.nextId("vouchers", "vid"));
			v.add("discountvid", d.get("vid"));
			v.addProperty("userid", userid);
			v.addProperty("vcode", String.format("%08d", AccountApi.RANDOM.nextInt(100000000)));
			v.addProperty("status", "1");
			v.addProperty("gettime", now("yyyy-MM-dd HH:mm"));
			db.table("vouchers").add(v);
			r.message = "领取成功";
			return new JsonObject();
		});

		// 周边商家: a name search looks through all categories, else the category (servicename);
		// orderby 1 sorts by score
		s.route("lifesystem/tenserviceinfo", r -> {
			String sname = r.opt("sname", "");
			String stid = r.opt("servicename", "1");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows(db, "sellers", x -> sname.isEmpty() ? x.get("stid").getAsString().equals(stid)
					: x.get("sname").getAsString().contains(sname))) {
				out.add(sellerOut(s, o));
			}
			if (r.opt("orderby", "0").equals("1")) {
				out.sort(Comparator.comparing((JsonObject o) -> Float.parseFloat(o.get("scoreoffive").getAsString())).reversed());
			}
			return page(out, Integer.parseInt(r.opt("pagenum", "0")), PAGE);
		});
		s.route("lifesystem/sellerDetail", r -> {
			JsonObject out = sellerOut(s, db.get("sellers", "sid", r.p("sid"), "商家不存在"));
			out.addProperty("isfavorite", db.favorite(r.opt("userid", ""), "sellerid", out.get("sid").getAsString()) == null ? "0" : "1");
			return out;
		});
		// 收藏 a seller (the mall's goods favourites share this path: see chain)
		s.chain("mallsystem/favorite", "sellerid", r -> {
			JsonObject seller = db.get("sellers", "sid", r.p("sellerid"), "商家不存在");
			return toggle(db, r, "sellerid", seller.get("sid").getAsString(), "sname", seller.get("sname").getAsString());
		});
		// a seller's comments and their counts by level (1 好评, 2 中评, 3 差评), newest first
		s.route("lifesystem/sellerComment", r -> {
			String sid = db.get("sellers", "sid", r.p("sid"), "商家不存在").get("sid").getAsString();
			List<JsonObject> scl = new ArrayList<>();
			int[] levels = new int[4];
			for (JsonObject c : rows(db, "sellercomments", x -> x.get("sid").getAsString().equals(sid))) {
				JsonObject o = c.deepCopy();
				o.add("scimgarr", urls(s, c.get("scimgs").getAsString()));
				scl.add(o);
				int level = Integer.parseInt(c.get("commentlevel").getAsString());
				if (level >= 1 && level <= 3) levels[level]++;
			}
			scl.sort(Comparator.comparing((JsonObject o) -> o.get("creattime").getAsString()).reversed());
			JsonObject out = new JsonObject();
			out.addProperty("commentsnum", String.valueOf(scl.size()));
			out.addProperty("goodlevel", String.valueOf(levels[1]));
			out.addProperty("midlevel", String.valueOf(levels[2]));
			out.addProperty("lowlevel", String.valueOf(levels[3]));
			out.add("scl", Server.GSON.toJsonTree(scl));
			return out;
		});

		// 草桥梦: news (kind 1), 民生 (kind 2), company stories (kind 3) share the dnid space
		s.route("lifesystem/searchnews", r -> {
			List<JsonObject> out = dream(s, db, "1", r.opt("dnTitle", ""));
			if (r.opt("timeorder", "1").equals("1")) out.sort(Comparator.comparing((JsonObject o) -> o.get("dnpublishtime").getAsString()).reversed());
			return out;
		});
		s.route("lifesystem/searchms", r -> {
			List<JsonObject> out = dream(s, db, "2", r.opt("dntitle", ""));
			for (JsonObject o : out) {
				o.addProperty("isfavorite", db.favorite(r.opt("userid", ""), "dnid", o.get("dnid").getAsString()) == null ? "0" : "1");
			}
			return out;
		});
		s.route("lifesystem/searchms/msdesc", r -> dreamOut(s, db.get("dreamnews", "dnid", r.p("dnid"), "新闻不存在")));
		s.route("lifesystem/searchnews/newsdescrib", r -> dreamOut(s, db.get("dreamnews", "dnid", r.p("dnId"), "新闻不存在")));
		s.route("lifesystem/newsDetail", r -> dreamOut(s, db.get("dreamnews", "dnid", r.p("dnid"), "新闻不存在")));
		s.route("lifesystem/searchnews/envionment", r -> {
			String cename = r.opt("cename", "");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows(db, "dreamenvironment", x -> x.get("cename").getAsString().contains(cename))) {
				out.add(withUrl(s, o, "ceimgurl"));
			}
			return out;
		});
		s.route("lifesystem/searchcompany", r -> {
			String csname = r.opt("csname", "");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows(db, "dreamcompanies", x -> x.get("csname").getAsString().contains(csname))) {
				out.add(withUrl(s, o, "csiconimgurl"));
			}
			return out;
		});
		s.route("lifesystem/searchcompany/companydesc", r -> {
			String csid = db.get("dreamcompanies", "csname", r.p("csname"), "企业不存在").get("csid").getAsString();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows(db, "dreamnews", x -> x.has("csid") && x.get("csid").getAsString().equals(csid))) {
				out.add(withUrl(s, dreamOut(s, o), "dnnewsimgurl"));
			}
			return out;
		});
		// 收藏 a 草桥梦 news (dnid) or company (csid); the votes' favourites share this path (see chain)
		s.chain("lifesystem/lifefavorite", "dnid", r -> {
			JsonObject n = db.get("dreamnews", "dnid", r.p("dnid"), "新闻不存在");
			return toggle(db, r, "dnid", n.get("dnid").getAsString(), "dntitle", n.get("dntitle").getAsString());
		});
		s.chain("lifesystem/lifefavorite", "csid", r -> {
			JsonObject c = db.get("dreamcompanies", "csid", r.p("csid"), "企业不存在");
			return toggle(db, r, "csid", c.get("csid").getAsString(), "csname", c.get("csname").getAsString());
		});
	}

	/** A seller row as replies show it: picture URL and the number of its comments. */
	static JsonObject sellerOut(Server s, JsonObject row) {
		JsonObject o = withUrl(s, row, "simgurl");
		o.addProperty("commentcount", String.valueOf(s.store.all("sellercomments", "sid", row.get("sid").getAsString()).size()));
		return o;
	}

	static JsonObject discountOut(Server s, JsonObject row) {
		return withUrl(s, row, "vimgurl");
	}

	static JsonObject dreamOut(Server s, JsonObject row) {
		return withUrl(s, row, "dnimg");
	}

	/** Adds the user's favourite, or removes it when it is there. */
	private static Object toggle(Store db, Req r, String idField, String id, String nameField, String name) {
		r.message = db.toggleFavorite(r.user().get("userid").getAsString(), idField, id, nameField, name) ? "收藏成功" : "取消收藏成功";
		return new JsonObject();
	}

	private static JsonObject voucherOf(Store db, String userid, String discountvid) {
		for (JsonObject v : db.all("vouchers", "userid", userid)) {
			if (v.get("discountvid").getAsString().equals(discountvid)) return v;
		}
		return null;
	}

	private static List<JsonObject> dream(Server s, Store db, String kind, String title) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : rows(db, "dreamnews", x -> x.get("kind").getAsString().equals(kind)
				&& x.get("dntitle").getAsString().contains(title))) {
			out.add(dreamOut(s, o));
		}
		return out;
	}

	private static List<JsonObject> rows(Store db, String table, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.table(table)) {
			if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The table's rows, newest (largest time field) first. */
	private static List<JsonObject> sorted(Store db, String table, String timeField) {
		List<JsonObject> out = rows(db, table, x -> true);
		out.sort(Comparator.comparing((JsonObject o) -> o.get(timeField).getAsString()).reversed());
		return out;
	}

	/** A copy of the row whose picture field (a seed file name) is turned into its URL. */
	private static JsonObject withUrl(Server s, JsonObject row, String field) {
		JsonObject o = row.deepCopy();
		if (row.has(field) && !row.get(field).getAsString().isEmpty()) o.addProperty(field, s.url(row.get(field).getAsString()));
		return o;
	}

	/** Comma-separated pictures (seed file names or uploaded files' URLs) as URLs. */
	private static JsonArray urls(Server s, String names) {
		JsonArray out = new JsonArray();
		for (String n : names.split(",")) {
			if (!n.trim().isEmpty()) out.add(s.url(n.trim()));
		}
		return out;
	}
}
