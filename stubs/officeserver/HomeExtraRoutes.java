/*
 * Stand-in for the office server that the app talks to (the real one can't be had): what the main
 * screen's settings pages need beside AccountRoutes and HomeRoutes. The address for the avatar and
 * the avatar upload (it becomes the user's logo), and the package of the newest version.
 */
package officeserver;

import static officeserver.OfficeServer.fail;
import static officeserver.OfficeServer.ok;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import officeserver.OfficeServer.Auth;

class HomeExtraRoutes {

    static final String AVATAR_UPLOAD = "mobile/upload/api/saveavatar";
    static final String PACKAGE = "mobile/sys/api/apipackage";

    static void register() {
        OfficeServer.route("mobile/upload/api/getsaveavatarurl", Auth.COMPANY, r -> {
            JsonObject d = new JsonObject();
            d.addProperty("smallurl", AccountRoutes.comUrl() + AVATAR_UPLOAD);
            return ok(d);
        });
        OfficeServer.route(AVATAR_UPLOAD, Auth.COMPANY, HomeExtraRoutes::saveAvatar);
        OfficeServer.route(PACKAGE, Auth.NONE, r -> versionPackage());
    }

    /** The uploaded picture is kept as an attachment and becomes the user's logo. */
    private static Object saveAvatar(Req r) {
        if (r.files.isEmpty()) {
            return fail(OfficeServer.ERROR, "没有上传头像");
        }
        Req.Part p = r.files.get(0);
        JsonObject a = FileRoutes.attachment(r, p.fileName == null ? "avatar.jpg" : p.fileName, p.data);
        JsonObject user = AccountRoutes.user(r);
        user.addProperty("logo", strOf(a, "downloadurl"));
        // changed now: the colleague lists take it with their next sync
        user.addProperty("uptime", OfficeServer.now());
        JsonObject d = new JsonObject();
        d.addProperty("smallurl", strOf(a, "downloadurl"));
        d.addProperty("bigurl", strOf(a, "downloadurl"));
        return ok(d);
    }

    /** The package of the version the store holds: an archive naming the version and its message. */
    static byte[] versionPackage() throws IOException {
        JsonObject v = OfficeServer.store().object("version");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((strOf(v, "version") + "\n" + strOf(v, "message") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
