/*
 * Stand-in for the office server that the app talks to (the real one can't be had): accounts. Log in
 * (personal, company and the /sys "abk" flavour), enterprises, passwords and SMS codes, profile,
 * devices, app guide and upgrade check.
 */
package officeserver;

import static officeserver.OfficeServer.fail;
import static officeserver.OfficeServer.longOf;
import static officeserver.OfficeServer.ok;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import officeserver.OfficeServer.Auth;

class AccountRoutes {

    static final String LOGIN = "mobile/login/api/apilogin";
    static final String COM_LOGIN = "mobile/login/api/apicomlogin";

    private static final Random RANDOM = new Random();

    static void register() {
        OfficeServer.route(LOGIN, Auth.NONE, AccountRoutes::login);
        OfficeServer.route(COM_LOGIN, Auth.PERSON, AccountRoutes::comLogin);
        OfficeServer.route("sys/user/login", Auth.NONE, AccountRoutes::abkLogin);
        OfficeServer.route("sys/user/selEnt/login", Auth.PERSON, AccountRoutes::abkSelEnt);
        OfficeServer.route("ent/employee/info", Auth.COMPANY, AccountRoutes::abkEmployee);
        OfficeServer.route("mobile/login/api/apilogout", Auth.PERSON, r -> {
            OfficeServer.store().endSession(r.session.token);
            return ok();
        });
        OfficeServer.route("mobile/user/api/apieditpwd", Auth.PERSON, AccountRoutes::editPassword);
        OfficeServer.route("mobile/user/api/apiverify", Auth.NONE, AccountRoutes::sendSmsCode);
        OfficeServer.route("mobile/user/api/apipassverify", Auth.NONE, AccountRoutes::checkSmsCode);
        OfficeServer.route("mobile/user/api/apiresetpwd", Auth.NONE, AccountRoutes::resetPassword);
        OfficeServer.route("mobile/enterprise/api/apigetuserdetail", Auth.COMPANY, AccountRoutes::userDetail);
        OfficeServer.route("mobile/person/api/apiupdate", Auth.COMPANY, r -> {
            user(r).addProperty("signature", r.str("sign"));
            // changed now: the colleague lists take it with their next sync
            user(r).addProperty("uptime", OfficeServer.now());
            return ok();
        });
        OfficeServer.route("mobile/login/api/apiwritelog", Auth.NONE, r -> {
            OfficeServer.store().insert("logs", "logid", row("content", r.str("content")));
            return ok();
        });
        OfficeServer.route("mobile/sys/api/apiupgrade", Auth.NONE, AccountRoutes::upgrade);
        OfficeServer.route("html/sys/page/upgrade", Auth.NONE, AccountRoutes::upgradePage);
        OfficeServer.route("api.php/config", Auth.NONE, r -> ok(guide()));
        // Document-plugin licence codes (OA, NTKO and WPS codes): like any licence server here, it
        // always refuses.
        OfficeServer.route("moblie/authadmin/api/findcode", Auth.NONE, r -> fail(OfficeServer.ERROR, "该设备未授权"));
        OfficeServer.route("moblie/authadmin/api/verifycode", Auth.NONE, r -> fail(OfficeServer.ERROR, "授权码无效"));
    }

    // ---- helpers -------------------------------------------------------------------------------

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        o.addProperty("crtime", OfficeServer.now());
        return o;
    }

    /** The employee row of the session's company login. */
    static JsonObject user(Req r) {
        return OfficeServer.store().find("users", "userid", r.session.userid);
    }

    static JsonObject userById(long userid) {
        return OfficeServer.store().find("users", "userid", userid);
    }

    static JsonObject enterprise(long entid) {
        JsonObject e = OfficeServer.store().find("enterprises", "entid", entid);
        return e == null ? new JsonObject() : e;
    }

    static String comUrl() {
        return OfficeServer.baseUrl() + "/";
    }

    /** The person's employee rows, one per enterprise. */
    static List<JsonObject> accountsOf(String login) {
        Store s = OfficeServer.store();
        List<JsonObject> l = s.where("users", "account", login);
        if (l.isEmpty()) {
            l = s.where("users", "mobile", login);
        }
        if (l.isEmpty()) {
            l = s.where("users", "email", login);
        }
        return l;
    }

    /** The password as stored, or its MD5 text (clients that hash before sending). */
    static boolean passwordMatches(JsonObject user, String given) {
        String pw = strOf(user, "password");
        return !given.isEmpty() && (pw.equals(given) || md5(pw).equalsIgnoreCase(given));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return s;
        }
    }

    /** The user as the app's UserInfo reads it (personal login, user detail). */
    static JsonObject userInfo(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        JsonObject ent = enterprise(longOf(u, "entid"));
        JsonObject dept = OfficeServer.store().find("departments", "deptid", longOf(u, "deptid"));
        JsonObject posn = OfficeServer.store().find("positions", "posnid", longOf(u, "posnid"));
        o.addProperty("entname", strOf(ent, "entname"));
        o.addProperty("entkey", strOf(ent, "entcode"));
        o.addProperty("entapi", comUrl());
        o.addProperty("upgradeurl", comUrl());
        o.addProperty("imdomain", "");
        o.addProperty("avatar", strOf(u, "logo"));
        o.addProperty("lastactivetime", System.currentTimeMillis());
        o.addProperty("department", strOf(dept, "deptname"));
        o.addProperty("deptname", strOf(dept, "deptname"));
        o.addProperty("departmentId", longOf(u, "deptid"));
        o.addProperty("posnname", strOf(posn, "posnname"));
        o.addProperty("positionId", longOf(u, "posnid"));
        // every position of the user, the main one first, joined as the profile page splits them
        StringBuilder role = new StringBuilder();
        for (String p : HomeRoutes.positions(u)) {
            role.append(role.length() > 0 ? "☉" : "").append(strOf(dept, "deptname")).append(" ")
                    .append(strOf(OfficeServer.store().find("positions", "posnid", p.trim()), "posnname"));
        }
        o.addProperty("role", role.toString());
        JsonObject contact = new JsonObject();
        contact.addProperty("cornet", strOf(u, "cornet"));
        JsonObject ext = new JsonObject();
        ext.add("contact", contact);
        o.addProperty("extdata", ext.toString());
        return o;
    }

    // ---- log in --------------------------------------------------------------------------------

    /**
     * Personal login: account (or mobile, mail) and password; an enterprise code narrows the
     * enterprise. Answers the user of the first matching enterprise with a new token.
     */
    private static Object login(Req r) {
        String account = first(r, "account", "loginname", "loginName", "userno", "username", "mobile");
        String password = first(r, "password", "pwd", "passwd");
        // a certificate login carries its signed data in place of the password
        boolean byCertificate = "certificate".equals(r.str("intertype"));
        if (account.isEmpty() || (password.isEmpty() && !byCertificate)) {
            return fail(OfficeServer.ERROR, "请输入帐号和密码");
        }
        List<JsonObject> users = accountsOf(account);
        if (users.isEmpty()) {
            return fail(OfficeServer.ERROR, "帐号不存在");
        }
        if (byCertificate) {
            JsonObject holder = HomeExtraRoutes.certificateHolder(r.str("orgid"));
            // a certificate file is issued to the person, a registered certificate to the phone
            if (holder == null || !(holder.has("puserid") ? strOf(holder, "puserid").equals(strOf(users.get(0), "puserid"))
                    : strOf(holder, "phone").equals(strOf(users.get(0), "mobile")))) {
                return fail(OfficeServer.ERROR, "证书验证失败");
            }
        } else if (!passwordMatches(users.get(0), password)) {
            return fail(OfficeServer.ERROR, "帐号或密码错误");
        }
        String entCode = first(r, "entkey", "entcode", "orgname", "orgName", "entno");
        JsonObject chosen = users.get(0);
        if (!entCode.isEmpty()) {
            chosen = null;
            for (JsonObject u : users) {
                JsonObject ent = enterprise(longOf(u, "entid"));
                if (entCode.equals(strOf(ent, "entcode")) || entCode.equals(strOf(ent, "entid"))) {
                    chosen = u;
                }
            }
            if (chosen == null) {
                return fail(OfficeServer.ERROR, "企业编码不存在");
            }
        }
        Store.Session s = OfficeServer.store().newSession(longOf(chosen, "puserid"));
        JsonObject data = userInfo(chosen);
        data.addProperty("token", s.token);
        JsonArray ents = new JsonArray();
        for (JsonObject u : users) {
            ents.add(entInfo(u));
        }
        data.add("entlist", ents);
        JsonObject answer = ok(data);
        if (!strOf(chosen, "authtips").isEmpty()) {
            // the person must confirm this login on the verification page first
            JsonObject attr = new JsonObject();
            attr.addProperty("url", HomeExtraRoutes.authTipsUrl(chosen));
            answer.addProperty("type", 1);
            answer.addProperty("attr", attr.toString());
        }
        return withCookie(r, s, answer);
    }

    /** Company login with the person (puserid) and enterprise (entid): the modules and upload address. */
    private static Object comLogin(Req r) {
        long entid = r.num("entid", r.num("netid", r.num("enterpriseid", 0)));
        JsonObject user = null;
        for (JsonObject u : OfficeServer.store().where("users", "puserid", r.session.puserid)) {
            if (entid == 0 || longOf(u, "entid") == entid) {
                user = u;
                break;
            }
        }
        if (user == null) {
            return fail(OfficeServer.ERROR, "您不是该企业的成员");
        }
        r.session.entid = longOf(user, "entid");
        r.session.userid = longOf(user, "userid");
        JsonObject data = new JsonObject();
        data.addProperty("userid", r.session.userid);
        data.addProperty("entid", r.session.entid);
        data.addProperty("entname", strOf(enterprise(r.session.entid), "entname"));
        data.addProperty("token", r.session.token);
        data.addProperty("uploadurl", comUrl() + FileRoutes.UPLOAD);
        data.addProperty("iminst", false);
        data.addProperty("ref_expired_time", OfficeServer.now() + 7 * 24 * 3600);
        data.addProperty("modulelist", HomeRoutes.modules(r.session.entid, r.session.userid).toString());
        return withCookie(r, r.session, ok(data));
    }

    private static JsonObject entInfo(JsonObject u) {
        JsonObject e = new JsonObject();
        e.addProperty("entId", longOf(u, "entid"));
        e.addProperty("puserId", longOf(u, "puserid"));
        e.addProperty("userId", longOf(u, "userid"));
        e.addProperty("entName", strOf(enterprise(longOf(u, "entid")), "entname"));
        e.addProperty("entapi", comUrl());
        return e;
    }

    /** /sys/user/login: a token when the person is in one enterprise, else the enterprises to pick from. */
    private static Object abkLogin(Req r) {
        List<JsonObject> users = accountsOf(r.str("loginName"));
        if (users.isEmpty() || !passwordMatches(users.get(0), r.str("password"))) {
            return fail(OfficeServer.ERROR, "帐号或密码错误");
        }
        Store.Session s = OfficeServer.store().newSession(longOf(users.get(0), "puserid"));
        if (users.size() > 1) {
            JsonArray ents = new JsonArray();
            for (JsonObject u : users) {
                ents.add(entInfo(u));
            }
            return withCookie(r, s, ok(ents));
        }
        s.entid = longOf(users.get(0), "entid");
        s.userid = longOf(users.get(0), "userid");
        return withCookie(r, s, ok(abkToken(s)));
    }

    private static Object abkSelEnt(Req r) {
        long entid = r.num("entid", 0);
        for (JsonObject u : OfficeServer.store().where("users", "puserid", r.num("puserid", r.session.puserid))) {
            if (longOf(u, "entid") == entid && longOf(u, "puserid") == r.session.puserid) {
                r.session.entid = entid;
                r.session.userid = longOf(u, "userid");
                return ok(abkToken(r.session));
            }
        }
        return fail(OfficeServer.ERROR, "您不是该企业的成员");
    }

    private static JsonObject abkToken(Store.Session s) {
        JsonObject d = new JsonObject();
        d.addProperty("token", s.token);
        d.addProperty("refreshToken", s.token);
        d.addProperty("expired", System.currentTimeMillis() + 24 * 3600 * 1000L);
        d.addProperty("entapi", comUrl());
        return d;
    }

    private static Object abkEmployee(Req r) {
        JsonObject u = user(r);
        JsonObject dept = OfficeServer.store().find("departments", "deptid", longOf(u, "deptid"));
        JsonObject e = new JsonObject();
        e.addProperty("avatar", strOf(u, "logo"));
        e.addProperty("name", strOf(u, "username"));
        e.addProperty("puserId", longOf(u, "puserid"));
        e.addProperty("puserNo", longOf(u, "deptid"));
        e.addProperty("userId", longOf(u, "userid"));
        e.addProperty("deptName", strOf(dept, "deptname"));
        e.addProperty("entId", longOf(u, "entid"));
        e.addProperty("entName", strOf(enterprise(longOf(u, "entid")), "entname"));
        JsonObject d = new JsonObject();
        d.add("user", e);
        return ok(d);
    }

    /** Sets the token as a cookie too, for clients that keep the session by cookies. */
    private static JsonObject withCookie(Req r, Store.Session s, JsonObject answer) {
        r.exchange.getResponseHeaders().add("Set-Cookie", "OATOKEN=" + s.token + "; Path=/");
        return answer;
    }

    private static String first(Req r, String... keys) {
        for (String k : keys) {
            if (!r.str(k).isEmpty()) {
                return r.str(k);
            }
        }
        return "";
    }

    // ---- passwords, SMS ---------------------------------------------------------------

    private static Object editPassword(Req r) {
        List<JsonObject> rows = OfficeServer.store().where("users", "puserid", r.session.puserid);
        if (rows.isEmpty() || !passwordMatches(rows.get(0), r.str("oldpwd"))) {
            return fail(OfficeServer.ERROR, "原密码错误");
        }
        return setPassword(rows, r.str("newpwd"), r.str("reptnewpwd"));
    }

    private static Object setPassword(List<JsonObject> rows, String pw, String again) {
        if (pw.length() < 6) {
            return fail(OfficeServer.ERROR, "新密码至少6位");
        }
        if (!pw.equals(again)) {
            return fail(OfficeServer.ERROR, "两次输入的密码不一致");
        }
        for (JsonObject u : rows) {
            u.addProperty("password", pw);
        }
        return ok();
    }

    /** Sends (here: keeps and logs) a four-digit code for the account's mobile; answers its puserid. */
    private static Object sendSmsCode(Req r) {
        List<JsonObject> users = accountsOf(r.str("loginname"));
        if (users.isEmpty()) {
            // refused as a failed request: the verification screen takes any answer it can read
            // as a code sent, and goes on only when the request itself succeeds
            r.status = 404;
            return fail(OfficeServer.ERROR, "该手机号未注册");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        long puserid = longOf(users.get(0), "puserid");
        OfficeServer.store().remove("smscodes", "puserid", puserid);
        JsonObject sms = row("mobile", strOf(users.get(0), "mobile"), "code", code);
        sms.addProperty("puserid", puserid);
        OfficeServer.store().insert("smscodes", "smsid", sms);
        System.out.println("officeserver: SMS to " + strOf(users.get(0), "mobile") + ": " + code);
        JsonObject d = new JsonObject();
        d.addProperty("puserid", String.valueOf(puserid));
        return ok(d);
    }

    private static Object checkSmsCode(Req r) {
        JsonObject sms = OfficeServer.store().find("smscodes", "puserid", r.str("puserid"));
        if (sms == null || !strOf(sms, "code").equals(r.str("verifycode"))
                || OfficeServer.now() - longOf(sms, "crtime") > 600) {
            return fail(OfficeServer.ERROR, "验证码错误");
        }
        sms.addProperty("verified", true);
        return ok();
    }

    private static Object resetPassword(Req r) {
        JsonObject sms = OfficeServer.store().find("smscodes", "puserid", r.str("puserid"));
        // only once the code has been verified here (apipassverify)
        if (sms == null || !sms.has("verified")) {
            return fail(OfficeServer.ERROR, "请先验证手机");
        }
        Object answer = setPassword(OfficeServer.store().where("users", "puserid", r.str("puserid")),
                r.str("newpwd"), r.str("reptnewpwd"));
        OfficeServer.store().remove("smscodes", "puserid", r.str("puserid"));
        return answer;
    }

    private static Object userDetail(Req r) {
        JsonObject u = userById(r.num("userid", r.session.userid));
        return u == null ? fail(OfficeServer.ERROR, "用户不存在") : ok(userInfo(u));
    }

    // ---- guide, upgrade ---------------------------------------------------------------

    private static JsonObject guide() {
        JsonObject g = OfficeServer.store().object("guide").deepCopy();
        StringBuilder images = new StringBuilder();
        for (String name : strOf(g, "images").split(",")) {
            if (!name.trim().isEmpty()) {
                images.append(images.length() > 0 ? "," : "").append(FileRoutes.fileUrl(name.trim()));
            }
        }
        g.addProperty("images", images.toString());
        return g;
    }

    /**
     * The newest version offered to the request's user in its enterprise (the session's, else the
     * ones it names): the enterprise's own release when it has one for the user (its testers, or
     * everyone when it names none), else the store's version.
     */
    static JsonObject release(Req r) {
        boolean company = r.session != null && r.session.entid != 0;
        long entid = company ? r.session.entid : r.num("entid", 0);
        String user = String.valueOf(company ? r.session.userid : r.num("userid", 0));
        JsonObject ent = OfficeServer.store().find("enterprises", "entid", entid);
        JsonObject own = ent != null && ent.has("release") ? ent.getAsJsonObject("release") : null;
        boolean offered = own != null && (strOf(own, "testers").isEmpty() || Arrays.asList(strOf(own, "testers").split(",")).contains(user));
        return offered ? own : OfficeServer.store().object("version");
    }

    /** optype 1: the upgrade page when a newer version than curver is out, else no url; 0: the update log. */
    private static Object upgrade(Req r) throws java.io.IOException {
        JsonObject v = release(r);
        JsonObject d = new JsonObject();
        boolean newer = compareVersions(strOf(v, "version"), r.str("curver")) > 0;
        d.addProperty("version", strOf(v, "version"));
        d.addProperty("message", strOf(v, "message"));
        d.addProperty("size", HomeExtraRoutes.versionPackage(v).length / 1024 + "KB");
        d.addProperty("isupdate", newer ? 1 : 0);
        if ("0".equals(r.str("optype"))) {
            d.addProperty("url", comUrl() + "html/sys/page/upgrade?log=1");
        } else {
            d.addProperty("url", newer ? comUrl() + "html/sys/page/upgrade?curver=" + r.str("curver") + "&entid=" + r.str("entid")
                    + "&userid=" + r.str("userid") : "");
        }
        return ok(d);
    }

    /**
     * The version's page (or, with log, the update log). Its script hands the app's "update" bridge
     * whether a newer version than curver is out, whether it is required, and its package's address.
     */
    private static Object upgradePage(Req r) {
        JsonObject v = release(r);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(r.str("log").isEmpty() ? "版本升级" : "更新日志").append("</title></head><body>");
        html.append("<h3>").append(strOf(v, "version")).append("</h3><p>").append(strOf(v, "message")).append("</p>");
        for (JsonObject h : OfficeServer.store().rows("versionlog")) {
            html.append("<h4>").append(strOf(h, "version")).append("</h4><p>").append(strOf(h, "message")).append("</p>");
        }
        if (r.str("log").isEmpty()) {
            boolean newer = compareVersions(strOf(v, "version"), r.str("curver")) > 0;
            String pkg = comUrl() + HomeExtraRoutes.PACKAGE + "?entid=" + r.str("entid") + "&userid=" + r.str("userid");
            html.append("<script>update.checkupdate(").append(newer ? 1 : 0).append(", ").append(longOf(v, "mustupdate"))
                    .append(", '").append(newer ? pkg : "").append("');</script>");
        }
        return html.append("</body></html>").toString();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
