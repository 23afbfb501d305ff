/*
 * Part of the backend replacement (stubs/server): the endpoints of issue I — government affairs
 * guides and online applications, the online office chat, opinion surveys and votes, public
 * facilities (tables guides, applications, departments, chats, surveys, votes, facilities).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Server.now;
import static server.Store.page;
import static server.Store.pick;

class GovApi {
	static final int PAGE = 8;

	static void register(Server s) {
		Store db = s.store;
		// 办事指南: the guides whose name holds the search text, a page (pagenum from 0) at a time
		s.route("lifesystem/govtask/guideList", r -> {
			String name = r.opt("guidename", "");
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : db.table("guides")) {
				JsonObject g = e.getAsJsonObject();
				if (g.get("gtname").getAsString().contains(name)) found.add(pick(g, "gtid", "gtname"));
			}
			return page(found, Integer.parseInt(r.opt("pagenum", "0")), PAGE);
		});
		s.route("lifesystem/govtask/guideList/guideDetail", r -> pick(guide(db, r), "content", "gtsupportonlineapply"));
		// what the application form asks: when it may be made and which items to fill in
		s.route("lifesystem/govtask/guideList/guideDetail/clickApply", r -> {
			r.user();
			JsonObject g = applicable(db, r);
			JsonObject gtt = new JsonObject();
			gtt.add("tdl", g.get("tdl"));
			JsonObject out = new JsonObject();
			out.add("govtasktime", g.get("govtasktime"));
			out.add("gtt", gtt);
			return out;
		});
		s.route("lifesystem/govtask/guideList/guideDetail/clickApply/submitApply", r -> {
			JsonObject u = r.user();
			JsonObject g = applicable(db, r);
			Map<String, String> values = new LinkedHashMap<>();
			for (String pair : r.opt("tdvalues", "").split("\\$")) {
				int eq = pair.indexOf('=');
				if (eq > 0) values.put(pair.substring(0, eq), pair.substring(eq + 1).trim());
			}
			for (JsonElement item : g.getAsJsonArray("tdl")) {
				String v = values.get(item.getAsString());
				if (v == null || v.isEmpty()) throw new Server.Fail(item.getAsString() + "不能为空");
			}
			JsonObject a = new JsonObject();
			a.addProperty("appid", db.nextId("applications", "appid"));
			a.add("userid", u.get("userid"));
			a.add("gtid", g.get("gtid"));
			a.add("gtname", g.get("gtname"));
			a.addProperty("familyid", r.opt("familyid", ""));
			a.addProperty("preparetime", r.p("preparetime"));
			a.addProperty("tdvalues", r.p("tdvalues"));
			a.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
			db.table("applications").add(a);
			return pick(a, "appid");
		});

		// 在线办公: the departments, then one user's chat with one department (a contentlist is sent first)
		s.route("lifesystem/govtask/onlineOaList", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : db.table("departments")) {
				JsonObject d = pick(e.getAsJsonObject(), "pmdepname");
				d.addProperty("depicon", s.fileUrl(e.getAsJsonObject().get("depicon").getAsString()));
				out.add(d);
			}
			return page(out, Integer.parseInt(r.opt("pagenum", "0")), PAGE);
		});
		s.route("lifesystem/govtask/onlineOaList/chatList", r -> {
			JsonObject u = r.user();
			String dep = db.get("departments", "pmdepname", r.p("depname"), "部门不存在").get("pmdepname").getAsString();
			String content = r.opt("contentlist", "");
			if (!content.isEmpty()) {
				JsonObject c = new JsonObject();
				c.addProperty("chatid", db.nextId("chats", "chatid"));
				c.add("userid", u.get("userid"));
				c.addProperty("depname", dep);
				c.addProperty("contentlist", content);
				c.addProperty("creattime", now("yyyy-MM-dd HH:mm:ss"));
				db.table("chats").add(c);
			}
			String head = u.has("headimgurl") && !u.get("headimgurl").getAsString().isEmpty()
					? s.fileUrl(u.get("headimgurl").getAsString()) : null;
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : db.all("chats", "userid", u.get("userid").getAsString())) {
				if (!c.get("depname").getAsString().equals(dep)) continue;
				JsonObject m = pick(c, "contentlist", "returnlist", "creattime");
				if (c.has("contentlist")) m.addProperty("headimg", head);
				out.add(m);
			}
			return out;
		});
		// 我的消息 → 咨询列表: each department the user has talked to, with its latest message, newest first
		s.route("centersystem/message/chatList", r -> {
			Map<String, JsonObject> last = new LinkedHashMap<>();
			for (JsonObject c : db.all("chats", "userid", r.user().get("userid").getAsString())) {
				JsonObject m = new JsonObject();
				m.add("depname", c.get("depname"));
				m.add("contentlist", c.has("contentlist") ? c.get("contentlist") : c.get("returnlist"));
				m.add("creattime", c.get("creattime"));
				last.remove(c.get("depname").getAsString());
				last.put(c.get("depname").getAsString(), m);
			}
			List<JsonObject> out = new ArrayList<>(last.values());
			java.util.Collections.reverse(out);
			return out;
		});

		// 民意调查: the surveys a page at a time, with how many votes this user cast in each
		s.route("lifesystem/govtask/voteList", r -> {
			String userid = r.opt("userid", "");
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : db.table("surveys")) out.add(listed(s, db, e.getAsJsonObject(), userid));
			return page(out, Integer.parseInt(r.opt("pagenum", "0")), PAGE);
		});
		s.route("lifesystem/govtask/voteList/voteDetail", r -> survey(s, db, db.get("surveys", "vsid", r.p("vsid"), "投票不存在"), r.user()));
		// with vosids ("id$id") the user's vote is cast; with or without, the survey comes back with its counts
		s.route("lifesystem/govtask/voteList/voteDetail/doVote", r -> {
			JsonObject vs = db.get("surveys", "vsid", r.p("vsid"), "投票不存在");
			JsonObject u = r.user();
			String vosids = r.opt("vosids", "");
			if (!vosids.isEmpty()) {
				String vsid = vs.get("vsid").getAsString();
				if (!votes(db, vsid, u.get("userid").getAsString()).isEmpty()) throw new Server.Fail("您已经投过票了");
				if (!open(vs)) throw new Server.Fail("投票已结束");
				Set<String> ids = new LinkedHashSet<>(List.of(vosids.split("\\$")));
				for (String id : ids) {
					if (option(vs, id) == null) throw new Server.Fail("投票选项不存在");
				}
				if ("单选".equals(vs.get("vstype").getAsString()) && ids.size() > 1) throw new Server.Fail("只能选择一项");
				if (ids.size() > 2) throw new Server.Fail("每人最多只能投两票");
				for (String id : ids) {
					JsonObject v = new JsonObject();
					v.addProperty("vsid", vsid);
					v.addProperty("vosid", id);
					v.add("userid", u.get("userid"));
					v.addProperty("votetime", now("yyyy-MM-dd HH:mm:ss"));
					db.table("votes").add(v);
				}
				r.message = "投票成功";
			}
			// the result screen reads the number of all votes cast beside data
			r.extra.addProperty("totalcount", db.all("votes", "vsid", vs.get("vsid").getAsString()).size());
			return survey(s, db, vs, u);
		});
		// 我的消息 → 投票列表: the surveys the user has voted in
		s.route("centersystem/message/voteList", r -> {
			String userid = r.user().get("userid").getAsString();
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : db.table("surveys")) {
				JsonObject vs = listed(s, db, e.getAsJsonObject(), userid);
				if (vs.get("voted").getAsInt() > 0) out.add(vs);
			}
			return out;
		});
		// a survey's star toggles the user's favourite (favorites.md); other kinds go to the route registered before
		s.chain("lifesystem/lifefavorite", "vsid", r -> {
			JsonObject vs = db.get("surveys", "vsid", r.p("vsid"), "投票不存在");
			String userid = r.user().get("userid").getAsString();
			boolean added = db.toggleFavorite(userid, "vsid", vs.get("vsid").getAsString(), "vstitle", vs.get("vstitle").getAsString());
			r.message = added ? "收藏成功" : "已取消收藏";
			return null;
		});

		// 公共设施查询: the facilities of the 小区 of the user's houses
		s.route("lifesystem/publicService", r -> {
			Set<String> villages = new LinkedHashSet<>();
			for (JsonObject h : db.houses(r.user().get("userid").getAsString())) villages.add(h.get("vname").getAsString());
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : db.table("facilities")) {
				if (villages.contains(e.getAsJsonObject().get("vname").getAsString())) {
					out.add(pick(e.getAsJsonObject(), "pssname", "pssinfo"));
				}
			}
			if (out.isEmpty()) r.message = "暂无公共设施信息";
			return out;
		});
	}

	private static JsonObject guide(Store db, Req r) {
		return db.get("guides", "gtid", r.p("gtid"), "办事指南不存在");
	}

	private static JsonObject applicable(Store db, Req r) {
		JsonObject g = guide(db, r);
		if (!"1".equals(g.get("gtsupportonlineapply").getAsString())) throw new Server.Fail("该事项不支持在线申请");
		return g;
	}

	/** A survey as the list shows it, with the number of votes the user cast in it. */
	private static JsonObject listed(Server s, Store db, JsonObject vs, String userid) {
		JsonObject out = pick(vs, "vsid", "vstitle", "vsendtime");
		out.addProperty("vsimgurl", s.fileUrl(vs.get("vsimgurl").getAsString()));
		out.addProperty("voted", votes(db, vs.get("vsid").getAsString(), userid).size());
		return out;
	}

	/** A survey with its options and their vote counts, and whether the user has it among the favourites. */
	private static JsonObject survey(Server s, Store db, JsonObject vs, JsonObject u) {
		JsonObject out = pick(vs, "vstitle", "vstype", "vsendtime");
		out.addProperty("vsimgurl", s.fileUrl(vs.get("vsimgurl").getAsString()));
		out.addProperty("isfavorite", db.favorite(u.get("userid").getAsString(), "vsid", vs.get("vsid").getAsString()) == null ? "0" : "1");
		List<JsonObject> cast = db.all("votes", "vsid", vs.get("vsid").getAsString());
		JsonArray vol = new JsonArray();
		for (JsonElement e : vs.getAsJsonArray("vol")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			int n = 0;
			for (JsonObject v : cast) {
				if (v.get("vosid").getAsString().equals(o.get("vosid").getAsString())) n++;
			}
			o.addProperty("votecount", String.valueOf(n));
			vol.add(o);
		}
		out.add("vol", vol);
		return out;
	}

	private static List<JsonObject> votes(Store db, String vsid, String userid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : db.all("votes", "vsid", vsid)) {
			if (v.get("userid").getAsString().equals(userid)) out.add(v);
		}
		return out;
	}

	private static JsonObject option(JsonObject vs, String vosid) {
		for (JsonElement e : vs.getAsJsonArray("vol")) {
			if (e.getAsJsonObject().get("vosid").getAsString().equals(vosid)) return e.getAsJsonObject();
		}
		return null;
	}

	/** Open until the day vsendtime begins, as the app's MyDateUtils.compareDate sees it. */
	private static boolean open(JsonObject vs) {
		try {
			return new Date().before(new SimpleDateFormat("yyyy-MM-dd").parse(vs.get("vsendtime").getAsString()));
		} catch (ParseException e) {
			return false;
		}
	}
}
