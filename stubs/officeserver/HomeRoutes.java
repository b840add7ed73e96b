/*
 * Stand-in for the office server that the app talks to (the real one can't be had): the main
 * screen's data. Modules of the apps grid, colleagues, departments and positions, usual groups,
 * today's items, the work circle (blogs), user features, meeting places and customer contacts.
 */
package officeserver;

import static officeserver.OfficeServer.array;
import static officeserver.OfficeServer.fail;
import static officeserver.OfficeServer.longOf;
import static officeserver.OfficeServer.ok;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import officeserver.OfficeServer.Auth;

class HomeRoutes {

    static final String TODAY_TODO = "20373000";
    static final String TODAY_DONE = "20373002";
    static final String UDP_LIST = "mobile/enterprise/api/apigetudplist";

    static void register() {
        OfficeServer.route(UDP_LIST, Auth.COMPANY, HomeRoutes::udpList);
        OfficeServer.route("mobile/today/api/list", Auth.COMPANY, HomeRoutes::todayList);
        OfficeServer.route("mobile/task/api/quickaddtask", Auth.COMPANY, HomeRoutes::quickAddTask);
        OfficeServer.route("mobile/engine/api/addvenue", Auth.COMPANY, HomeRoutes::addVenue);
        OfficeServer.route("mobile/datasource/api/apigetgrouplist", Auth.COMPANY, HomeRoutes::groupList);
        OfficeServer.route("mobile/datasource/api/apisavegroup", Auth.COMPANY, HomeRoutes::saveGroup);
        OfficeServer.route("mobile/datasource/api/apideletegroup", Auth.COMPANY, r -> {
            JsonObject g = OfficeServer.store().find("groups", "groupid", r.num("groupid", 0));
            if (g == null || longOf(g, "userid") != r.session.userid) {
                return fail(OfficeServer.ERROR, "分组不存在");
            }
            OfficeServer.store().remove("groups", "groupid", r.num("groupid", 0));
            return ok();
        });
        OfficeServer.route("mobile/blog/api/apigetbloglist", Auth.COMPANY, HomeRoutes::blogList);
        OfficeServer.route("mobile/blog/api/apiaddblog", Auth.COMPANY, HomeRoutes::addBlog);
        OfficeServer.route("mobile/blog/api/apideleteblog", Auth.COMPANY, HomeRoutes::deleteBlog);
        OfficeServer.route("mobile/blog/api/apipraiseblog", Auth.COMPANY, HomeRoutes::praiseBlog);
        OfficeServer.route("mobile/user/api/getuserfeature", Auth.COMPANY, r -> {
            JsonObject u = AccountRoutes.user(r);
            JsonObject d = new JsonObject();
            for (String k : new String[]{"blemac", "faceid", "fingerid"}) {
                d.addProperty(k, strOf(u, k));
            }
            return ok(d);
        });
        OfficeServer.route("mobile/user/api/apisavegesture", Auth.COMPANY, r -> {
            AccountRoutes.user(r).addProperty("gesture", r.str("pattern"));
            return ok();
        });
        OfficeServer.route("mobile/user/api/apiverifygesture", Auth.COMPANY, r ->
                !r.str("pattern").isEmpty() && r.str("pattern").equals(strOf(AccountRoutes.user(r), "gesture"))
                        ? ok() : fail(OfficeServer.ERROR, "手势密码错误"));
        OfficeServer.route("mobile/engine/api/apigetparamlist", Auth.COMPANY, HomeRoutes::paramList);
        OfficeServer.route("mobile/customer/api/apigetcontactlist", Auth.COMPANY,
                r -> ok(OfficeServer.listOf(array(OfficeServer.store().where("contacts", "custid", r.num("custid", 0))),
                        OfficeServer.store().where("contacts", "custid", r.num("custid", 0)).size())));
    }

    // ---- modules -------------------------------------------------------------------------------

    /** The enterprise's modules in grid order, each with its count of open items for the user. */
    static JsonArray modules(long entid, long userid) {
        List<JsonObject> mods = new ArrayList<>(OfficeServer.store().where("modules", "entid", entid));
        Collections.sort(mods, (a, b) -> Long.compare(longOf(a, "msort"), longOf(b, "msort")));
        JsonArray out = new JsonArray();
        for (JsonObject m : mods) {
            JsonObject o = m.deepCopy();
            int num = 0;
            for (JsonObject t : OfficeServer.store().where("today", "userid", userid)) {
                if (TODAY_TODO.equals(strOf(t, "opstate")) && strOf(t, "moduleid").equals(strOf(m, "moduleid"))) {
                    num++;
                }
            }
            o.addProperty("num", num);
            o.addProperty("userid", userid);
            out.add(o);
        }
        return out;
    }

    // ---- colleagues ----------------------------------------------------------------------------

    /**
     * Members, departments and positions changed after updatetime, a page each after the last ids
     * the app already has (lastmember, lastdepart, lastposn).
     */
    private static Object udpList(Req r) {
        long entid = r.session.entid;
        long since = r.num("updatetime", 0);
        int size = (int) r.num("pagesize", 500);
        List<JsonObject> identities = new ArrayList<>();
        for (JsonObject u : OfficeServer.store().where("users", "entid", entid)) {
            for (String posnid : positions(u)) {
                identities.add(member(u, Long.parseLong(posnid.trim()), r.session.userid));
            }
        }
        JsonArray members = array(after(identities, "id", r.num("lastmember", 0), since, size));
        JsonArray depts = new JsonArray();
        for (JsonObject d : after(OfficeServer.store().where("departments", "entid", entid), "deptid", r.num("lastdepart", 0), since, size)) {
            JsonObject o = d.deepCopy();
            o.addProperty("cid", longOf(d, "deptid"));
            o.addProperty("membersum", OfficeServer.store().where("users", "deptid", longOf(d, "deptid")).size());
            o.addProperty("userid", r.session.userid);
            depts.add(o);
        }
        JsonArray posns = new JsonArray();
        for (JsonObject p : after(OfficeServer.store().where("positions", "entid", entid), "posnid", r.num("lastposn", 0), since, size)) {
            JsonObject o = p.deepCopy();
            o.addProperty("cid", longOf(p, "posnid"));
            o.addProperty("userid", r.session.userid);
            posns.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("members", members);
        d.add("depts", depts);
        d.add("posns", posns);
        d.add("deletes", new JsonArray());
        d.addProperty("updatetime", OfficeServer.now());
        d.addProperty("total", members.size() + depts.size() + posns.size());
        return ok(d);
    }

    private static List<JsonObject> after(List<JsonObject> rows, String idKey, long lastId, long since, int size) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject o : rows) {
            if (longOf(o, idKey) > lastId && longOf(o, "uptime") >= since) {
                sorted.add(o);
            }
        }
        Collections.sort(sorted, (a, b) -> Long.compare(longOf(a, idKey), longOf(b, idKey)));
        return sorted.subList(0, Math.min(size, sorted.size()));
    }

    /** The positions the store gives a user (posnids, the main one first; else its one posnid). */
    static String[] positions(JsonObject u) {
        return (strOf(u, "posnids").isEmpty() ? strOf(u, "posnid") : strOf(u, "posnids")).split(",");
    }

    /**
     * One identity of a user (user, department, position) as the colleague list's MemberInfo reads
     * it: the main position's has the user's id, another position's an id of its own.
     */
    static JsonObject member(JsonObject u, long posnid, long ownerid) {
        JsonObject dept = OfficeServer.store().find("departments", "deptid", longOf(u, "deptid"));
        JsonObject posn = OfficeServer.store().find("positions", "posnid", posnid);
        boolean main = posnid == longOf(u, "posnid");
        long id = main ? longOf(u, "userid") : Long.parseLong(longOf(u, "userid") + "" + posnid);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("cid", id);
        m.addProperty("userid", longOf(u, "userid"));
        m.addProperty("entid", longOf(u, "entid"));
        m.addProperty("ownerid", ownerid);
        m.addProperty("profid", longOf(u, "puserid"));
        m.addProperty("profname", strOf(u, "username"));
        m.addProperty("phone", strOf(u, "mobile"));
        m.addProperty("email", strOf(u, "email"));
        m.addProperty("signature", strOf(u, "signature"));
        m.addProperty("logo", strOf(u, "logo"));
        m.addProperty("pinyin", strOf(u, "pinyin"));
        m.addProperty("pinyinfirst", strOf(u, "pinyin").isEmpty() ? "#" : strOf(u, "pinyin").substring(0, 1).toUpperCase());
        m.addProperty("deptid", longOf(u, "deptid"));
        m.addProperty("deptname", strOf(dept, "deptname"));
        m.addProperty("deptsort", longOf(dept, "deptsort"));
        m.addProperty("posnid", posnid);
        m.addProperty("posnname", strOf(posn, "posnname"));
        m.addProperty("ismain", main ? 1 : 0);
        m.addProperty("isvisiabled", 1);
        m.addProperty("leader", longOf(u, "leader"));
        m.addProperty("oano", strOf(u, "account"));
        m.addProperty("cornet", strOf(u, "cornet"));
        m.addProperty("udp", longOf(u, "userid") + "*" + longOf(u, "deptid") + "*" + posnid);
        m.addProperty("searchcontent", strOf(u, "username") + strOf(u, "pinyin") + strOf(u, "mobile"));
        m.addProperty("state", 1);
        m.addProperty("crtime", longOf(u, "crtime"));
        m.addProperty("uptime", longOf(u, "uptime"));
        return m;
    }

    // ---- today ---------------------------------------------------------------------------------

    private static final String DAY = "yyyy-MM-dd";

    /** The user's items on the day of date (seconds or milliseconds; 0: every day), newest plan first. */
    private static Object todayList(Req r) {
        long date = r.num("date", 0);
        String day = date == 0 ? "" : new SimpleDateFormat(DAY, Locale.CHINA).format(new Date(date > 100000000000L ? date : date * 1000));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : OfficeServer.store().where("today", "userid", r.session.userid)) {
            if (day.isEmpty() || strOf(t, "plantime_start").startsWith(day)) {
                rows.add(t);
            }
        }
        Collections.sort(rows, (a, b) -> strOf(b, "plantime_start").compareTo(strOf(a, "plantime_start")));
        return ok(OfficeServer.page(rows, r));
    }

    /** Adds an item for the user, answering it. */
    static JsonObject addToday(long userid, String moduleid, String objid, String title, String plan, String opstate) {
        JsonObject t = new JsonObject();
        t.addProperty("userid", userid);
        t.addProperty("moduleid", moduleid);
        t.addProperty("title", title);
        t.addProperty("plantime_start", plan);
        t.addProperty("opstate", opstate);
        t.addProperty("flag", "");
        t.addProperty("crtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        OfficeServer.store().insert("today", "todayid", t);
        t.addProperty("objid", objid.isEmpty() ? strOf(t, "todayid") : objid);
        return t;
    }

    private static Object quickAddTask(Req r) {
        if (r.str("title").trim().isEmpty()) {
            return fail(OfficeServer.ERROR, "请输入任务标题");
        }
        String date = r.str("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return ok(addToday(r.session.userid, "2015", "", r.str("title").trim(), date, TODAY_TODO));
    }

    /** Adds a meeting place to the option list of the meeting form's place field. */
    private static Object addVenue(Req r) {
        String name = r.str("title").trim();
        if (name.isEmpty()) {
            return fail(OfficeServer.ERROR, "请输入会议地点");
        }
        JsonObject form = OfficeServer.store().find("forms", "moduleid", 2017);
        for (JsonObject p : OfficeServer.store().where("params", "itemname", "venueid")) {
            if (name.equals(strOf(p, "name"))) {
                return fail(OfficeServer.ERROR, "该会议地点已存在");
            }
        }
        JsonObject p = AccountRoutes.row("itemname", "venueid", "name", name, "phone", r.str("phone"), "parentid", "");
        p.addProperty("formid", longOf(form, "formid"));
        p.addProperty("moduleid", 2017);
        p.addProperty("entid", r.session.entid);
        OfficeServer.store().insert("params", "paramid", p);
        return ok(p);
    }

    /**
     * The options of a form's field (itemname) in order; for a meeting time (meettime), a place
     * another meeting at that time uses is marked taken.
     */
    private static Object paramList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : OfficeServer.store().where("params", "entid", r.session.entid)) {
            if ((r.num("formid", 0) == 0 || longOf(p, "formid") == r.num("formid", 0))
                    && (r.str("itemname").isEmpty() || r.str("itemname").equals(strOf(p, "itemname")))) {
                JsonObject o = p.deepCopy();
                o.addProperty("cid", longOf(p, "paramid"));
                int taken = 0;
                for (JsonObject rec : OfficeServer.store().where("records", "formid", longOf(p, "formid"))) {
                    JsonObject data = rec.getAsJsonObject("data");
                    if (data != null && !r.str("meettime").isEmpty() && Arrays.asList(strOf(data, strOf(p, "itemname")).split(",")).contains(strOf(p, "paramid"))
                            && toMinute(r.str("meettime")).equals(toMinute(strOf(data, "datetime")))) {
                        taken = 1;
                    }
                }
                o.addProperty("istaken", taken);
                rows.add(o);
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(longOf(a, "sort"), longOf(b, "sort")));
        return ok(OfficeServer.listOf(array(rows), rows.size()));
    }

    /** A time as "yyyy-MM-dd HH:mm", with or without its seconds. */
    private static String toMinute(String time) {
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    // ---- usual groups --------------------------------------------------------------------------

    private static Object groupList(Req r) {
        List<JsonObject> mine = OfficeServer.store().where("groups", "userid", r.session.userid);
        return ok(OfficeServer.listOf(array(mine), mine.size()));
    }

    /** Adds a group, or renames and refills one of the user's own (groupid). */
    private static Object saveGroup(Req r) {
        if (r.str("name").trim().isEmpty()) {
            return fail(OfficeServer.ERROR, "请输入分组名称");
        }
        JsonObject g;
        if (r.num("groupid", 0) != 0) {
            g = OfficeServer.store().find("groups", "groupid", r.num("groupid", 0));
            if (g == null || longOf(g, "userid") != r.session.userid) {
                return fail(OfficeServer.ERROR, "分组不存在");
            }
        } else {
            g = AccountRoutes.row();
            g.addProperty("userid", r.session.userid);
            OfficeServer.store().insert("groups", "groupid", g);
        }
        g.addProperty("name", r.str("name").trim());
        g.addProperty("member", r.str("members"));
        g.addProperty("uptime", OfficeServer.now());
        return ok(g);
    }

    // ---- work circle ---------------------------------------------------------------------------

    /** Top-level posts of the object (or all), each with its replies, newest first, before lastblogid. */
    private static Object blogList(Req r) {
        long objid = r.num("objid", 0);
        long last = r.num("lastblogid", 0);
        int limit = (int) r.num("limit", 10);
        String keyword = r.str("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : OfficeServer.store().where("blogs", "parentid", 0)) {
            if ((objid == 0 || longOf(b, "objid") == objid) && (last <= 0 || longOf(b, "blogid") < last)
                    && (keyword.isEmpty() || strOf(b, "content").contains(keyword))) {
                rows.add(b);
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(longOf(b, "blogid"), longOf(a, "blogid")));
        JsonArray list = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonObject b : rows.subList(0, Math.min(limit > 0 ? limit : 10, rows.size()))) {
            list.add(blog(b, r.session.userid));
            ids.add(longOf(b, "blogid"));
        }
        JsonObject d = OfficeServer.listOf(list, rows.size());
        d.add("blogidlist", ids);
        d.addProperty("lastblogid", list.size() == 0 ? "0" : String.valueOf(ids.get(ids.size() - 1).getAsLong()));
        return ok(d);
    }

    private static JsonObject blog(JsonObject b, long me) {
        JsonObject o = b.deepCopy();
        JsonObject u = AccountRoutes.userById(longOf(b, "userid"));
        o.addProperty("username", strOf(u, "username"));
        o.addProperty("userlogo", strOf(u, "logo"));
        List<Long> praisers = praisers(b);
        o.addProperty("praisecount", praisers.size());
        o.addProperty("praisepermit", !praisers.contains(me));
        JsonArray children = new JsonArray();
        for (JsonObject c : OfficeServer.store().where("blogs", "parentid", longOf(b, "blogid"))) {
            children.add(blog(c, me));
        }
        o.add("childlist", children);
        o.addProperty("childcount", children.size());
        return o;
    }

    /** The praise field as the app writes it: {"user":[{"u":"5,9,7"}]}. */
    private static List<Long> praisers(JsonObject b) {
        List<Long> out = new ArrayList<>();
        JsonObject p = Req.parseObject(strOf(b, "praise"));
        if (p != null && p.has("user") && p.getAsJsonArray("user").size() > 0) {
            for (String s : strOf(p.getAsJsonArray("user").get(0).getAsJsonObject(), "u").split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(Long.parseLong(s.trim()));
                }
            }
        }
        return out;
    }

    private static Object addBlog(Req r) {
        if (r.str("content").trim().isEmpty() && r.str("attid").isEmpty()) {
            return fail(OfficeServer.ERROR, "请输入内容");
        }
        long parentid = r.num("parentid", 0);
        if (parentid != 0 && OfficeServer.store().find("blogs", "blogid", parentid) == null) {
            return fail(OfficeServer.ERROR, "该动态已删除");
        }
        JsonObject b = AccountRoutes.row("content", r.str("content"), "attid", r.str("attid"),
                "type", r.str("type"), "audiences", r.str("audiences"), "praise", "");
        b.addProperty("userid", r.session.userid);
        b.addProperty("moduleid", r.num("moduleid", 0));
        b.addProperty("objid", r.num("objid", 0));
        b.addProperty("parentid", parentid);
        b.addProperty("level", r.num("level", 0));
        JsonArray atts = FileRoutes.attachments(r.str("attid"));
        b.addProperty("attcount", atts.size());
        b.addProperty("attvalue", atts.size() == 0 ? "" : atts.toString());
        b.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        OfficeServer.store().insert("blogs", "blogid", b);
        JsonObject d = blog(b, r.session.userid);
        d.addProperty("lastblogid", strOf(b, "blogid"));
        return ok(d);
    }

    private static Object deleteBlog(Req r) {
        JsonObject b = OfficeServer.store().find("blogs", "blogid", r.num("blogid", 0));
        if (b == null || longOf(b, "userid") != r.session.userid) {
            return fail(OfficeServer.ERROR, "只能删除自己的动态");
        }
        OfficeServer.store().remove("blogs", "parentid", longOf(b, "blogid"));
        OfficeServer.store().remove("blogs", "blogid", longOf(b, "blogid"));
        return ok();
    }

    /** Praises or takes the praise back; data.value is +1 or -1. */
    private static Object praiseBlog(Req r) {
        JsonObject b = OfficeServer.store().find("blogs", "blogid", r.num("blogid", 0));
        if (b == null) {
            return fail(OfficeServer.ERROR, "该动态已删除");
        }
        List<Long> users = praisers(b);
        int value = users.remove(Long.valueOf(r.session.userid)) ? -1 : 1;
        if (value == 1) {
            users.add(r.session.userid);
        }
        StringBuilder u = new StringBuilder();
        for (Long id : users) {
            u.append(u.length() > 0 ? "," : "").append(id);
        }
        b.addProperty("praise", "{\"user\":[{\"u\":\"" + u + "\"}]}");
        JsonObject d = new JsonObject();
        d.addProperty("value", value);
        return ok(d);
    }
}
