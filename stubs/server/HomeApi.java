/* Part of the backend replacement (stubs/server): the endpoints of issue F (home page, 今日草桥 paper, houses). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static server.Store.page;
import static server.Store.str;

class HomeApi {
	static final int REC_PAGE = 4;
	static final int OLD_PAPER_PAGE = 6;

	static void register(Server s) {
		Store db = s.store;
		// banner pictures and the four ad blocks of the home page
		s.route("firstpage/getfirstinfo", r -> {
			JsonObject out = new JsonObject();
			out.add("rollimgs", ads(s, "homeads", "roll"));
			out.add("ads", ads(s, "homeads", "block"));
			return out;
		});
		// the recommended goods (rectype 1) and sellers (rectype 2), a page at a time from pagenum 0
		s.route("firstpage/recInfo", r -> {
			List<JsonObject> recs = new ArrayList<>();
			for (JsonElement e : db.table("homerecs")) recs.add(e.getAsJsonObject());
			JsonArray out = new JsonArray();
			for (JsonObject rec : page(recs, Integer.parseInt(r.opt("pagenum", "0")), REC_PAGE)) {
				JsonObject o = new JsonObject();
				o.add("rectype", rec.get("rectype"));
				if ("1".equals(str(rec, "rectype"))) {
					JsonObject g = db.get("goods", "goodsid", str(rec, "goodsid"), "商品不存在");
					JsonObject info = new JsonObject();
					for (String k : new String[] {"goodsid", "goodsname", "goodsprofile", "sysprice", "marketprice", "salenum"}) {
						info.add(k, g.get(k));
					}
					info.addProperty("iconimgurl", s.fileUrl(str(g, "iconimgurl")));
					o.add("goodsinfo", info);
				} else {
					JsonObject sl = db.get("sellers", "sid", str(rec, "sellerid"), "商家不存在");
					JsonObject seller = new JsonObject();
					for (String k : new String[] {"sid", "sname", "stname", "scoreoffive", "supportprepare"}) {
						seller.add(k, sl.get(k));
					}
					seller.addProperty("simgurl", s.fileUrl(str(sl, "simgurl")));
					o.add("seller", seller);
				}
				out.add(o);
			}
			return out;
		});
		// one page of an issue (the latest issue without cppublishtime; its first page without cpid)
		s.route("firstpage/paper", r -> {
			String day = r.opt("cppublishtime", latestIssue(db));
			List<JsonObject> pages = db.all("papers", "cppublishtime", day);
			if (pages.isEmpty()) throw new Server.Fail("没有这一期报纸");
			JsonObject page = pages.get(0);
			for (JsonObject p : pages) {
				if (str(p, "cpid").equals(r.opt("cpid", ""))) page = p;
			}
			JsonObject out = new JsonObject();
			for (String k : new String[] {"cpid", "width", "height"}) out.add(k, page.get(k));
			out.addProperty("cpimgurl", s.fileUrl(str(page, "cpimgurl")));
			JsonArray cpl = new JsonArray();
			for (JsonObject p : pages) {
				JsonObject c = new JsonObject();
				c.add("cpid", p.get("cpid"));
				c.add("cpcode", p.get("cpcode"));
				cpl.add(c);
			}
			out.add("cpl", cpl);
			JsonArray hml = new JsonArray();
			for (JsonObject n : db.all("papernews", "cpid", str(page, "cpid"))) {
				JsonObject h = new JsonObject();
				for (String k : new String[] {"hmid", "xvalue", "yvalue", "widvaluel", "heivaluel"}) h.add(k, n.get(k));
				hml.add(h);
			}
			out.add("hml", hml);
			return out;
		});
		// the articles of one page
		s.route("firstpage/paper/papercatalog", r -> {
			JsonObject page = db.get("papers", "cpid", r.p("paperid"), "报纸版面不存在");
			JsonArray out = new JsonArray();
			for (JsonObject n : db.all("papernews", "cpid", str(page, "cpid"))) {
				JsonObject o = new JsonObject();
				o.add("hmid", n.get("hmid"));
				o.add("hmnewstitle", n.get("hmnewstitle"));
				o.addProperty("hmimg", str(n, "hmimg").isEmpty() ? "" : s.fileUrl(str(n, "hmimg")));
				out.add(o);
			}
			return out;
		});
		s.route("firstpage/paper/papercatalog/paperText", r -> {
			JsonObject n = article(db, r);
			JsonObject out = new JsonObject();
			out.add("hmnewstitle", n.get("hmnewstitle"));
			out.add("hmnewstext", n.get("hmnewstext"));
			out.addProperty("favoriteflag", db.favorite(r.opt("userid", ""), "hmid", str(n, "hmid")) == null ? "0" : "1");
			out.addProperty("shareimg", shareImage(s, db, n));
			return out;
		});
		// favourite toggle: removes the user's favourite of the article, else adds one
		s.route("firstpage/favorite", r -> {
			String userid = r.user().get("userid").getAsString();
			JsonObject n = article(db, r);
			r.message = db.toggleFavorite(userid, "hmid", str(n, "hmid"), "hmnewstitle", str(n, "hmnewstitle")) ? "收藏成功" : "取消收藏成功";
			return new JsonObject();
		});
		// the shared link of an article (…/cqshare?hmid=..&userid=..): the article as the page shows it
		s.route("firstpage/cqshare", r -> {
			JsonObject n = article(db, r);
			JsonObject out = new JsonObject();
			out.add("hmnewstitle", n.get("hmnewstitle"));
			out.add("hmnewstext", n.get("hmnewstext"));
			out.addProperty("shareimg", shareImage(s, db, n));
			return out;
		});
		// the older issues, newest first, by their first page's picture, a shelf (page) at a time from pageNum 1
		s.route("firstpage/oldPaperList", r -> {
			TreeSet<String> days = new TreeSet<>();
			for (JsonElement e : db.table("papers")) days.add(str(e.getAsJsonObject(), "cppublishtime"));
			days.remove(latestIssue(db));
			List<JsonObject> issues = new ArrayList<>();
			for (String day : days.descendingSet()) {
				JsonObject o = new JsonObject();
				o.addProperty("cppublishtime", day);
				o.addProperty("cpimgurl", s.fileUrl(str(db.find("papers", "cppublishtime", day), "cpimgurl")));
				issues.add(o);
			}
			int pageNum = Math.max(1, Integer.parseInt(r.opt("pageNum", "1")));
			JsonArray out = new JsonArray();
			for (JsonObject o : page(issues, pageNum - 1, OLD_PAPER_PAGE)) out.add(o);
			// beside data: the page shown and the numbers of all pages
			JsonArray pagenums = new JsonArray();
			for (int i = 1; i == 1 || (i - 1) * OLD_PAPER_PAGE < issues.size(); i++) pagenums.add(i);
			r.extra.addProperty("navigatepage", pageNum);
			r.extra.add("pagenums", pagenums);
			return out;
		});
		// the user's houses, with the user's name and relation at each
		s.route("lifesystem/houseList", r -> {
			String userid = r.user().get("userid").getAsString();
			JsonArray out = new JsonArray();
			for (JsonElement e : db.table("houses")) {
				JsonObject h = e.getAsJsonObject();
				for (JsonElement m : h.getAsJsonArray("members")) {
					if (!userid.equals(str(m.getAsJsonObject(), "userid"))) continue;
					JsonObject o = new JsonObject();
					for (String k : new String[] {"familyid", "roomaddress", "propertyfeestatus", "carfeestatus"}) {
						o.add(k, h.get(k));
					}
					JsonArray carfee = new JsonArray();
					for (JsonObject c : db.all("carfees", "familyid", str(h, "familyid"))) carfee.add(c);
					o.add("carfee", carfee);
					o.add("displayname", m.getAsJsonObject().get("displayname"));
					o.add("isowner", m.getAsJsonObject().get("isowner"));
					out.add(o);
				}
			}
			// no house: an empty list whose msg the screen shows
			if (out.size() == 0) r.message = "您还没有绑定房屋";
			return out;
		});
	}

	/** The ads of a place, from the table (homeads, mallads), with their pictures' URLs. */
	static JsonArray ads(Server s, String table, String place) {
		JsonArray out = new JsonArray();
		for (JsonObject a : s.store.all(table, "place", place)) {
			JsonObject o = a.deepCopy();
			o.remove("place");
			o.addProperty("adimgurl", s.fileUrl(str(a, "adimgurl")));
			out.add(o);
		}
		return out;
	}

	private static String latestIssue(Store db) {
		String latest = "";
		for (JsonElement e : db.table("papers")) {
			String day = str(e.getAsJsonObject(), "cppublishtime");
			if (day.compareTo(latest) > 0) latest = day;
		}
		return latest;
	}

	private static JsonObject article(Store db, Req r) {
		return db.get("papernews", "hmid", r.p("hmid"), "文章不存在");
	}

	/** The article's own picture, else its page's. */
	private static String shareImage(Server s, Store db, JsonObject n) {
		String img = str(n, "hmimg");
		return s.fileUrl(img.isEmpty() ? str(db.get("papers", "cpid", str(n, "cpid"), "报纸版面不存在"), "cpimgurl") : img);
	}
}
