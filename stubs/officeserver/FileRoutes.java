/*
 * Stand-in for the office server that the app talks to (the real one can't be had): files and what
 * hangs on records. Uploads (whole or in blocks by hash code), attachments and their download,
 * comments, check-ins with photo and place, check-in sites, and the H5 pages the app opens.
 */
package officeserver;

import static officeserver.OfficeServer.fail;
import static officeserver.OfficeServer.longOf;
import static officeserver.OfficeServer.ok;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import officeserver.OfficeServer.Auth;

class FileRoutes {

    static final String UPLOAD = "mobile/upload/api/upload";
    static final String FILE = "mobile/upload/api/file";
    static final String CHECK_HASH = "mobile/upload/api/checkhashcode";
    static final String ADD_HASH = "mobile/upload/api/addhashcode";

    /** File contents by attachment id, and the blocks of uploads in progress by hash code. */
    private static final Map<Long, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, ByteArrayOutputStream> PARTS = new ConcurrentHashMap<>();

    static void register() {
        FILES.clear();
        PARTS.clear();
        OfficeServer.route(UPLOAD, Auth.COMPANY, FileRoutes::upload);
        OfficeServer.route(CHECK_HASH, Auth.COMPANY, FileRoutes::checkHash);
        OfficeServer.route(ADD_HASH, Auth.COMPANY, FileRoutes::addHash);
        OfficeServer.route(FILE, Auth.NONE, FileRoutes::download);
        OfficeServer.route("mobile/upload/api/getuploadurl", Auth.COMPANY, r -> {
            JsonObject o = ok();
            o.addProperty("data", AccountRoutes.comUrl() + UPLOAD);
            return o;
        });
        OfficeServer.route("file/ajax/set_watermark_image", Auth.NONE, FileRoutes::watermark);
        OfficeServer.route("mobile/comment/api/apigetlist", Auth.COMPANY, FileRoutes::comments);
        OfficeServer.route("mobile/comment/api/apiadd", Auth.COMPANY, FileRoutes::addComment);
        OfficeServer.route("mobile/comment/api/apidel", Auth.COMPANY, FileRoutes::deleteComment);
        OfficeServer.route("mobile/locate/api/apiadd", Auth.COMPANY, FileRoutes::checkIn);
        OfficeServer.route("mobile/locate/api/apigetlist", Auth.COMPANY, FileRoutes::checkIns);
        OfficeServer.route("mobile/locate/api/apidetail", Auth.COMPANY, r -> {
            JsonObject l = OfficeServer.store().find("locations", "locaid", r.num("objid", 0));
            return l == null ? fail(OfficeServer.ERROR, "记录不存在") : ok(location(l));
        });
        OfficeServer.route("mobile/locate/api/apiedit", Auth.COMPANY, r -> {
            JsonObject l = OfficeServer.store().find("locations", "locaid", r.num("locaid", 0));
            if (l == null || longOf(l, "userid") != r.session.userid) {
                return fail(OfficeServer.ERROR, "只能修改自己的签到");
            }
            l.addProperty("remark", r.str("remark"));
            return ok(location(l));
        });
        OfficeServer.route("mobile/m96685493600651804/api/apipostsite", Auth.COMPANY, FileRoutes::postSite);
        OfficeServer.route("html/invest/page/index", Auth.NONE, r -> page("招商", r));
        OfficeServer.route("html/regionportal/page/index", Auth.NONE, r -> page("门户", r));
        OfficeServer.route("html/msg/page/index", Auth.NONE, r -> page("消息", r));
    }

    static String fileUrl(String name) {
        return AccountRoutes.comUrl() + FILE + "?name=" + name;
    }

    // ---- uploads and attachments ---------------------------------------------------------------

    /**
     * A whole file (any multipart file part), or one block of a file announced by addhashcode
     * (hashcode and blockid, the block as a file part or as "data").
     */
    private static Object upload(Req r) {
        String hash = hash(r);
        if (!hash.isEmpty() && OfficeServer.store().find("uploads", "hashcode", hash) != null) {
            return block(r, hash);
        }
        if (r.files.isEmpty()) {
            return fail(OfficeServer.ERROR, "没有上传文件");
        }
        JsonArray atts = new JsonArray();
        for (Req.Part p : r.files) {
            atts.add(attachment(r, p.fileName, p.data));
        }
        JsonObject d = atts.get(0).getAsJsonObject().deepCopy();
        d.add("list", atts);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < atts.size(); i++) {
            ids.append(i > 0 ? "," : "").append(longOf(atts.get(i).getAsJsonObject(), "attachmentid"));
        }
        d.addProperty("attid", ids.toString());
        d.addProperty("url", strOf(d, "downloadurl"));
        return ok(d);
    }

    private static String hash(Req r) {
        for (String k : new String[]{"hashcode", "filehash", "hash"}) {
            if (!r.str(k).isEmpty()) {
                return r.str(k);
            }
        }
        return "";
    }

    /** Keeps a new attachment of the user and answers it as the app's AttachmentInfo. */
    static JsonObject attachment(Req r, String fileName, byte[] data) {
        JsonObject a = new JsonObject();
        a.addProperty("filename", fileName);
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "";
        a.addProperty("filetype", ext);
        a.addProperty("filesize", data.length);
        a.addProperty("isimage", ext.matches("jpg|jpeg|png|gif|bmp|webp"));
        a.addProperty("userid", r.session.userid);
        a.addProperty("entid", r.session.entid);
        a.addProperty("modules", r.str("moduleid"));
        a.addProperty("objids", r.str("objid"));
        a.addProperty("crtime", OfficeServer.now());
        OfficeServer.store().insert("attachments", "attachmentid", a);
        long id = longOf(a, "attachmentid");
        FILES.put(id, data);
        String url = AccountRoutes.comUrl() + FILE + "?attid=" + id;
        a.addProperty("downloadurl", url);
        a.addProperty("filepath", url);
        a.addProperty("small_pic_path", url);
        a.addProperty("isupload", true);
        a.addProperty("state", 1);
        return a;
    }

    /** The attachments of a comma-separated id list. */
    static JsonArray attachments(String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject a = id.trim().isEmpty() ? null : OfficeServer.store().find("attachments", "attachmentid", id.trim());
            if (a != null) {
                if (!a.has("downloadurl")) {
                    // a file of the data (its text in "content") gets its address on first use
                    String url = AccountRoutes.comUrl() + FILE + "?attid=" + longOf(a, "attachmentid");
                    a.addProperty("downloadurl", url);
                    a.addProperty("filepath", url);
                    a.addProperty("small_pic_path", url);
                }
                out.add(a);
            }
        }
        return out;
    }

    private static Object download(Req r) throws IOException {
        if (r.str("name").matches("guide[0-9]+\\.png")) {
            return guideImage(Integer.parseInt(r.str("name").replaceAll("[^0-9]", "")));
        }
        byte[] data = FILES.get(r.num("attid", 0));
        JsonObject kept = data == null ? OfficeServer.store().find("attachments", "attachmentid", r.num("attid", 0)) : null;
        if (kept != null && kept.has("content")) {
            data = strOf(kept, "content").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        return data == null ? fail(OfficeServer.ERROR, "附件不存在") : data;
    }

    /** A guide page: a plain colour placeholder, one colour per page. */
    private static byte[] guideImage(int n) throws IOException {
        int[] colours = {0x3F7FBF, 0x3FA06F, 0xE8624B, 0x8F6FBF};
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(colours[n % colours.length]));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The watermark behind protected texts: the name given (department, person) in light grey, slanted. */
    private static byte[] watermark(Req r) throws IOException {
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0, 0, 0, 40));
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 20));
        g.rotate(Math.toRadians(-25), 160, 100);
        g.drawString(r.str("name").replace(",", " "), 40, 110);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Whether a file of that hash code is known: finish (done), continue (blocks so far) or add. */
    private static Object checkHash(Req r) {
        JsonObject u = OfficeServer.store().find("uploads", "hashcode", hash(r));
        JsonObject d = new JsonObject();
        if (u == null) {
            d.addProperty("action", "add");
            return ok(d);
        }
        d = u.deepCopy();
        d.addProperty("action", longOf(u, "attachmentid") > 0 ? "finish" : "continue");
        return ok(d);
    }

    /** Announces a file to be sent in blocks; answers its fid. */
    private static Object addHash(Req r) {
        String hash = hash(r);
        if (hash.isEmpty() || r.num("blocks", r.num("totalblocks", 0)) <= 0) {
            return fail(OfficeServer.ERROR, "文件信息不完整");
        }
        OfficeServer.store().remove("uploads", "hashcode", hash);
        JsonObject u = new JsonObject();
        u.addProperty("hashcode", hash);
        u.addProperty("filename", r.str("filename", r.str("name")));
        u.addProperty("filesize", r.num("filesize", r.num("filelen", 0)));
        u.addProperty("blocks", r.num("blocks", r.num("totalblocks", 0)));
        u.addProperty("ready", 0);
        u.addProperty("handle", 0);
        u.addProperty("attachmentid", 0);
        OfficeServer.store().insert("uploads", "fid", u);
        PARTS.put(hash, new ByteArrayOutputStream());
        JsonObject d = u.deepCopy();
        d.addProperty("action", "continue");
        return ok(d);
    }

    /** Takes the next block; after the last one the file becomes an attachment and ready is 0. */
    private static Object block(Req r, String hash) {
        JsonObject u = OfficeServer.store().find("uploads", "hashcode", hash);
        long blockid = r.num("blockid", r.num("postblockid", longOf(u, "ready") + 1));
        if (blockid != longOf(u, "ready") + 1) {
            JsonObject d = u.deepCopy();
            d.addProperty("action", "continue");
            return ok(d);
        }
        byte[] data = r.files.isEmpty() ? r.str("data").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1) : r.files.get(0).data;
        ByteArrayOutputStream parts = PARTS.computeIfAbsent(hash, k -> new ByteArrayOutputStream());
        parts.write(data, 0, data.length);
        u.addProperty("ready", blockid);
        u.addProperty("handle", parts.size());
        JsonObject d;
        if (blockid >= longOf(u, "blocks")) {
            JsonObject a = attachment(r, strOf(u, "filename"), parts.toByteArray());
            PARTS.remove(hash);
            u.addProperty("attachmentid", longOf(a, "attachmentid"));
            d = a.deepCopy();
            d.addProperty("fid", longOf(u, "fid"));
            d.addProperty("ready", 0);
            d.addProperty("action", "finish");
        } else {
            d = u.deepCopy();
            d.addProperty("action", "continue");
        }
        return ok(d);
    }

    // ---- comments ------------------------------------------------------------------------------

    private static JsonObject comment(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject u = AccountRoutes.userById(longOf(c, "userid"));
        o.addProperty("username", strOf(u, "username"));
        o.addProperty("avatar", strOf(u, "logo"));
        o.addProperty("toolscount", OfficeServer.store().where("comments", "parentid", longOf(c, "commentid")).size());
        return o;
    }

    /**
     * The comments of a record under parentid (0: top level), newest first, after lastgetid when
     * it is set; one with a viewer (canviewusers) only for that viewer and its writer, whatever
     * iscanseeall says. attlist holds their attachments.
     */
    private static Object comments(Req r) {
        long last = r.num("lastgetid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : OfficeServer.store().where("comments", "objid", r.num("objid", 0))) {
            boolean visible = longOf(c, "canviewusers") == 0
                    || longOf(c, "canviewusers") == r.session.userid || longOf(c, "userid") == r.session.userid;
            if (longOf(c, "moduleid") == r.num("moduleid", 0) && longOf(c, "parentid") == r.num("parentid", 0)
                    && visible && (last <= 0 || longOf(c, "commentid") < last)) {
                rows.add(c);
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(longOf(b, "commentid"), longOf(a, "commentid")));
        int size = (int) r.num("pagesize", 20);
        JsonArray list = new JsonArray();
        JsonArray atts = new JsonArray();
        for (JsonObject c : rows.subList(0, Math.min(size > 0 ? size : 20, rows.size()))) {
            list.add(comment(c));
            atts.addAll(attachments(strOf(c, "attid")));
        }
        JsonObject d = OfficeServer.listOf(list, rows.size());
        d.add("attlist", atts);
        return ok(d);
    }

    private static Object addComment(Req r) {
        if (r.str("content").trim().isEmpty() && r.str("attid").isEmpty()) {
            return fail(OfficeServer.ERROR, "请输入评论内容");
        }
        long parentid = r.num("parentid", 0);
        if (parentid != 0 && OfficeServer.store().find("comments", "commentid", parentid) == null) {
            return fail(OfficeServer.ERROR, "该评论已删除");
        }
        JsonObject c = AccountRoutes.row("content", r.str("content"), "attid", r.str("attid"));
        c.addProperty("moduleid", r.num("moduleid", 0));
        c.addProperty("objid", r.num("objid", 0));
        c.addProperty("parentid", parentid);
        c.addProperty("userid", r.session.userid);
        c.addProperty("entid", r.session.entid);
        c.addProperty("canviewusers", r.num("canviewusers", 0));
        c.addProperty("uptime", OfficeServer.now());
        // a kept comment is a posted one: the app's POST_DONE (14), whose rows offer 删除 to their author
        c.addProperty("state", 14);
        OfficeServer.store().insert("comments", "commentid", c);
        return ok(comment(c));
    }

    private static Object deleteComment(Req r) {
        JsonObject c = OfficeServer.store().find("comments", "commentid", r.num("commentid", 0));
        if (c == null) {
            return fail(OfficeServer.ERROR, "该评论已删除");
        }
        if (longOf(c, "userid") != r.session.userid) {
            return fail(OfficeServer.ERROR, "只能删除自己的评论");
        }
        OfficeServer.store().remove("comments", "parentid", longOf(c, "commentid"));
        OfficeServer.store().remove("comments", "commentid", longOf(c, "commentid"));
        return ok();
    }

    // ---- check-in ------------------------------------------------------------------------------

    private static JsonObject location(JsonObject l) {
        JsonObject o = l.deepCopy();
        o.add("att", attachments(strOf(l, "attid")));
        o.addProperty("username", strOf(AccountRoutes.userById(longOf(l, "userid")), "username"));
        return o;
    }

    /**
     * Keeps a check-in (lng, lat, addr, remark, attid, type, and the linked record when given);
     * answers it with its distance to the user's nearest check-in site and its photo attachments.
     */
    private static Object checkIn(Req r) {
        if (r.str("lng").isEmpty() || r.str("lat").isEmpty()) {
            return fail(OfficeServer.ERROR, "无法获取位置，请重新定位");
        }
        double lng = r.dbl("lng", 0), lat = r.dbl("lat", 0);
        JsonObject l = AccountRoutes.row("addr", r.str("addr"), "remark", r.str("remark"), "attid", r.str("attid"),
                "imei", r.str("imei"), "reladata", r.str("otherParams"));
        l.addProperty("userid", r.session.userid);
        l.addProperty("entid", r.session.entid);
        l.addProperty("lng", lng);
        l.addProperty("lat", lat);
        l.addProperty("type", r.num("type", 0));
        l.addProperty("moduleid", r.num("moduleid", 0));
        l.addProperty("objid", r.num("objid", 0));
        l.addProperty("formid", r.num("formid", 0));
        l.addProperty("state", 1);
        double best = -1;
        for (JsonObject s : OfficeServer.store().where("sites", "entid", r.session.entid)) {
            double d = distance(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
            best = best < 0 || d < best ? d : best;
        }
        l.addProperty("distance", best < 0 ? "" : String.valueOf(Math.round(best)));
        l.addProperty("tdifference", "");
        OfficeServer.store().insert("locations", "locaid", l);
        return ok(location(l));
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The user's check-ins, newest first, a page at a time, with their attachments in attlist. */
    private static Object checkIns(Req r) {
        List<JsonObject> rows = OfficeServer.store().where("locations", "userid", r.session.userid);
        Collections.sort(rows, (a, b) -> Long.compare(longOf(b, "locaid"), longOf(a, "locaid")));
        JsonObject page = OfficeServer.page(rows, r);
        JsonArray atts = new JsonArray();
        JsonArray list = new JsonArray();
        for (int i = 0; i < page.getAsJsonArray("list").size(); i++) {
            JsonObject l = page.getAsJsonArray("list").get(i).getAsJsonObject();
            list.add(location(l));
            atts.addAll(attachments(strOf(l, "attid")));
        }
        page.add("list", list);
        page.add("attlist", atts);
        return ok(page);
    }

    /** A check-in site set from the map (objid 0 adds one, else moves that site). */
    private static Object postSite(Req r) {
        if (r.str("lng").isEmpty() || r.str("lat").isEmpty()) {
            return fail(OfficeServer.ERROR, "请选择位置");
        }
        JsonObject s = r.num("objid", 0) == 0 ? null : OfficeServer.store().find("sites", "siteid", r.num("objid", 0));
        if (s == null) {
            s = AccountRoutes.row();
            s.addProperty("entid", r.session.entid);
            s.addProperty("userid", r.session.userid);
            OfficeServer.store().insert("sites", "siteid", s);
        }
        s.addProperty("lng", r.dbl("lng", 0));
        s.addProperty("lat", r.dbl("lat", 0));
        s.addProperty("addr", r.str("addr"));
        s.addProperty("remark", r.str("remark"));
        System.out.println(java.time.LocalTime.now().withNano(0) + " officeserver: site " + longOf(s, "siteid")
                + " of user " + r.session.userid + " at " + r.str("lat") + "," + r.str("lng") + " " + r.str("addr")
                + " (remark " + r.str("remark") + ")");
        return ok(s);
    }

    // ---- H5 pages ------------------------------------------------------------------------------

    /** A page for the user: the news (the enterprise's notices) and their open to-dos. */
    private static Object page(String title, Req r) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3><ul>");
        for (JsonObject n : OfficeServer.store().rows("notices")) {
            html.append("<li>").append(strOf(n, "title")).append("</li>");
        }
        html.append("</ul>");
        if (r.session != null) {
            html.append("<h4>待办</h4><ul>");
            for (JsonObject t : OfficeServer.store().where("today", "userid", r.session.userid)) {
                if (HomeRoutes.TODAY_TODO.equals(strOf(t, "opstate"))) {
                    html.append("<li>").append(strOf(t, "title")).append("</li>");
                }
            }
            html.append("</ul>");
        }
        html.append("<p>").append(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())).append("</p>");
        return html.append("</body></html>").toString();
    }
}
