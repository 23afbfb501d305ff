/* Part of the backend replacement (stubs/server): the account endpoints (regLogin, session check). */
package server;

import com.google.gson.JsonObject;

import java.util.Random;

class AccountApi {
	static final Random RANDOM = new Random();

	static void register(Server s) {
		Store db = s.store;
		// a code for a new number: the account is made now, not yet a resident (role 5), and gets its password with the code
		s.route("regLogin/getVerifyCode", r -> {
			String mobile = r.p("mobileNum");
			JsonObject u = db.find("users", "mobilenum", mobile);
			if (u != null && u.has("password")) throw new Server.Fail("该手机号已注册");
			if (u == null) {
				u = new JsonObject();
				u.addProperty("userid", db.nextId("users", "userid"));
				u.addProperty("mobilenum", mobile);
				u.addProperty("approleid", "5");
				u.addProperty("userdisplayname", mobile);
				db.table("users").add(u);
			}
			return sendCode(u);
		});
		// a code for a registered number, to set a new password
		s.route("regLogin/getVerifyCode2", r -> {
			JsonObject u = db.find("users", "mobilenum", r.p("mobileNum"));
			if (u == null || !u.has("password")) throw new Server.Fail("该手机号未注册");
			return sendCode(u);
		});
		s.route("regLogin/setPassword", r -> {
			JsonObject u = r.user();
			String password = r.p("password");
			if (!u.has("code") || !u.get("code").getAsString().equals(r.p("verifyCode"))) throw new Server.Fail("验证码错误");
			if (password.length() < 6 || password.length() > 20) throw new Server.Fail("密码长度必须为6-20位");
			u.addProperty("password", password);
			u.remove("code");
			return idOf(u);
		});
		s.route("regLogin/login", r -> {
			JsonObject u = db.find("users", "mobilenum", r.p("username"));
			if (u == null || !u.has("password") || !u.get("password").getAsString().equals(r.p("password"))) {
				throw new Server.Fail("账号或密码错误");
			}
			JsonObject out = idOf(u);
			for (String k : new String[] {"approleid", "mobilenum", "userdisplayname"}) out.add(k, u.get(k));
			return out;
		});
		// the uploaded pictures are kept; their URLs, comma-separated in part order, come back
		s.route("regLogin/uploadImgs", r -> {
			if (r.files.isEmpty()) throw new Server.Fail("没有上传图片");
			StringBuilder urls = new StringBuilder();
			for (String part : new java.util.TreeSet<>(r.files.keySet())) {
				urls.append(urls.length() == 0 ? "" : ",").append(s.fileUrl(r.files.get(part)));
			}
			JsonObject out = new JsonObject();
			out.addProperty("imgurls", urls.toString());
			return out;
		});
		s.route("centersystem/checkapprole", r -> {
			JsonObject u = r.user();
			if (!u.get("approleid").getAsString().equals(r.p("approleid"))) throw new Server.Fail("账号角色已变更,请重新登录");
			return null;
		});
	}

	/** Issues a verification code; the SMS gateway is a service: the code goes to the log. */
	private static JsonObject sendCode(JsonObject u) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		u.addProperty("code", code);
		Server.log("SMS to " + u.get("mobilenum").getAsString() + ": 验证码 " + code);
		return idOf(u);
	}

	private static JsonObject idOf(JsonObject u) {
		JsonObject out = new JsonObject();
		out.add("userid", u.get("userid"));
		return out;
	}
}
