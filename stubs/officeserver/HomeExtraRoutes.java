/*
 * Stand-in for the office server that the app talks to (the real one can't be had): what the main
 * screen's settings pages need beside AccountRoutes and HomeRoutes. The address for the avatar and
 * the avatar upload (it becomes the user's logo), the package of the newest version, and the
 * certificate service (a small CA: a code for the applicant, then a certificate for the request; or
 * an account's certificate file, PKCS#12, which the identity page hands to the app; it checks the
 * signatures of both at a certificate login).
 */
package officeserver;

import static officeserver.OfficeServer.fail;
import static officeserver.OfficeServer.ok;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.crypto.params.ParametersWithID;
import org.spongycastle.crypto.signers.SM2Signer;
import org.spongycastle.crypto.util.PublicKeyFactory;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import officeserver.OfficeServer.Auth;

class HomeExtraRoutes {

    static final String AVATAR_UPLOAD = "mobile/upload/api/saveavatar";
    static final String PACKAGE = "mobile/sys/api/apipackage";
    static final String AUTH_TIPS = "html/user/page/authtips";
    static final String PFX = "YDKeyService/services/DownloadPfx";

    static void register() {
        OfficeServer.route("mobile/upload/api/getsaveavatarurl", Auth.COMPANY, r -> {
            JsonObject d = new JsonObject();
            d.addProperty("smallurl", AccountRoutes.comUrl() + AVATAR_UPLOAD);
            return ok(d);
        });
        OfficeServer.route(AVATAR_UPLOAD, Auth.COMPANY, HomeExtraRoutes::saveAvatar);
        OfficeServer.route(PACKAGE, Auth.NONE, r -> versionPackage(AccountRoutes.release(r)));
        OfficeServer.route(AUTH_TIPS, Auth.NONE, HomeExtraRoutes::authTipsPage);
        OfficeServer.route("YDKeyService/services/ApplyCert", Auth.NONE, HomeExtraRoutes::applyCert);
        OfficeServer.route("YDKeyService/services/DownloadCert", Auth.NONE, HomeExtraRoutes::downloadCert);
        OfficeServer.route(PFX, Auth.NONE, HomeExtraRoutes::downloadPfx);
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

    /**
     * The package of a version: an archive naming the version and its message, then the program's
     * bytes, as many as the version's size says (in KB), computed from the version.
     */
    static byte[] versionPackage(JsonObject v) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((strOf(v, "version") + "\n" + strOf(v, "message") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] program = new byte[(int) Math.min(4096, Math.max(0, OfficeServer.longOf(v, "sizekb"))) * 1024];
            new Random(strOf(v, "version").hashCode()).nextBytes(program);
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("program.bin"));
            zip.write(program);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- identity verification ---------------------------------------------------------------

    /** The address of the verification page of a person whose login answers with it. */
    static String authTipsUrl(JsonObject user) {
        return AccountRoutes.comUrl() + AUTH_TIPS + "?puserid=" + OfficeServer.longOf(user, "puserid");
    }

    /**
     * The verification page: the person's tips, the device (the app's "device" bridge), the
     * person's certificate file (the "cert" bridge downloads it), and the choices to go on into the
     * enterprise (the "loginMain" bridge) or to leave (the "exit" bridge).
     */
    private static Object authTipsPage(Req r) {
        JsonObject user = OfficeServer.store().find("users", "puserid", r.str("puserid"));
        if (user == null) {
            return fail(OfficeServer.ERROR, "用户不存在");
        }
        return "<html><head><meta charset=\"utf-8\"><title>身份验证</title></head><body>"
                + "<h3>" + strOf(user, "username") + "</h3><p>" + strOf(user, "authtips") + "</p>"
                + "<p id=\"device\"></p>"
                + "<script>try{document.getElementById('device').innerText=device.getDeviceInfos();}catch(e){}</script>"
                + "<button onclick=\"cert.download('" + AccountRoutes.comUrl() + PFX + "?account=" + strOf(user, "account")
                + "','" + strOf(user, "username") + "')\">下载证书</button>"
                + "<button onclick=\"loginMain.loginMain()\">继续登录</button>"
                + "<button onclick=\"exit.exit()\">退出</button></body></html>";
    }

    // ---- certificate service -------------------------------------------------------------------

    private static final Random RANDOM = new Random();
    private static KeyPair ca;

    private static JsonObject certAnswer(String errorCode) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", errorCode);
        return o;
    }

    /** Sends (here: keeps and logs) a code to the applicant's phone for the certificate number SN. */
    private static Object applyCert(Req r) {
        if (r.str("SN").isEmpty() || r.str("name").isEmpty() || r.str("phone").isEmpty()) {
            return certAnswer("1");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        OfficeServer.store().remove("certcodes", "SN", r.str("SN"));
        JsonObject row = AccountRoutes.row("SN", r.str("SN"), "name", r.str("name"), "phone", r.str("phone"), "code", code);
        OfficeServer.store().insert("certcodes", "certcodeid", row);
        System.out.println("officeserver: certificate code to " + r.str("phone") + ": " + code);
        return certAnswer("0");
    }

    /** With the applicant's code, a certificate for the request's subject and key, issued by this CA. */
    private static Object downloadCert(Req r) throws Exception {
        JsonObject code = OfficeServer.store().find("certcodes", "SN", r.str("SN"));
        if (code == null || !strOf(code, "code").equals(r.str("verifyCode")) || r.str("p10").isEmpty()) {
            return certAnswer("2");
        }
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.getDecoder().decode(r.str("p10")));
        byte[] cert = issue(p10.getSubject(), p10.getSubjectPublicKeyInfo());
        OfficeServer.store().remove("certcodes", "SN", r.str("SN"));
        // kept for the certificate logins: who it was issued to, and the certificate itself
        OfficeServer.store().insert("certs", "certid", AccountRoutes.row("SN", r.str("SN"), "name", strOf(code, "name"),
                "phone", strOf(code, "phone"), "cert", Base64.getEncoder().encodeToString(cert)));
        JsonObject answer = certAnswer("0");
        answer.addProperty("p7b", Base64.getEncoder().encodeToString(cert));
        return answer;
    }

    /** A certificate for the subject and key, issued by this CA. */
    private static byte[] issue(X500Name subject, SubjectPublicKeyInfo key) throws Exception {
        long now = System.currentTimeMillis();
        return new X509v3CertificateBuilder(new X500Name("CN=Office Server CA"), BigInteger.valueOf(OfficeServer.store().newId()),
                new Date(now - 60000L), new Date(now + 365L * 24 * 3600 * 1000), subject, key)
                .build(new JcaContentSignerBuilder("SHA256withECDSA").setProvider(new BouncyCastleProvider())
                        .build(ca().getPrivate()))
                .getEncoded();
    }

    /**
     * The account's certificate file (PKCS#12): a new RSA key and a certificate this CA issues for
     * the account, locked with the account's login password.
     */
    private static Object downloadPfx(Req r) throws Exception {
        List<JsonObject> users = AccountRoutes.accountsOf(r.str("account"));
        if (r.str("account").isEmpty() || users.isEmpty()) {
            r.status = 404;
            return fail(OfficeServer.ERROR, "帐号不存在");
        }
        JsonObject user = users.get(0);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        byte[] cert = issue(new X500Name("CN=" + strOf(user, "username") + ",OU=" + strOf(user, "account")),
                SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
        KeyStore pfx = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
        pfx.load(null, null);
        char[] password = strOf(user, "password").toCharArray();
        pfx.setKeyEntry(strOf(user, "account"), key.getPrivate(), password, new Certificate[]{
                CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert))});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pfx.store(out, password);
        // kept for the certificate logins: the person it was issued to, and the certificate itself
        JsonObject row = AccountRoutes.row("name", strOf(user, "username"), "cert", Base64.getEncoder().encodeToString(cert));
        row.addProperty("puserid", OfficeServer.longOf(user, "puserid"));
        OfficeServer.store().insert("certs", "certid", row);
        return out.toByteArray();
    }

    /**
     * A certificate login's signed data (certificate, Base64 random string, signature): the holder
     * as registered, when the certificate is one this CA issued and its key signed the string
     * (SHA1 with RSA for a certificate file's key, else SM2 with SM3); else null.
     */
    static JsonObject certificateHolder(String signedData) {
        try {
            JsonObject d = new JsonParser().parse(signedData).getAsJsonObject();
            JsonObject issued = OfficeServer.store().find("certs", "cert",
                    Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(strOf(d, "certificate"))));
            if (issued == null) {
                return null;
            }
            X509CertificateHolder cert = new X509CertificateHolder(Base64.getDecoder().decode(strOf(issued, "cert")));
            if (PKCSObjectIdentifiers.rsaEncryption.equals(cert.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm())) {
                Signature rsa = Signature.getInstance("SHA1withRSA");
                rsa.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(cert.getSubjectPublicKeyInfo().getEncoded())));
                rsa.update(Base64.getMimeDecoder().decode(strOf(d, "randomString")));
                return rsa.verify(Base64.getMimeDecoder().decode(strOf(d, "signature"))) ? issued : null;
            }
            SM2Signer verifier = new SM2Signer();
            // the signer's ID: the standard's default
            verifier.init(false, new ParametersWithID(PublicKeyFactory.createKey(cert.getSubjectPublicKeyInfo()),
                    "1234567812345678".getBytes(StandardCharsets.US_ASCII)));
            ASN1Sequence rs = ASN1Sequence.getInstance(Base64.getDecoder().decode(strOf(d, "signature")));
            return verifier.verifySignature(Base64.getMimeDecoder().decode(strOf(d, "randomString")),
                    ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(),
                    ASN1Integer.getInstance(rs.getObjectAt(1)).getValue()) ? issued : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized KeyPair ca() throws Exception {
        if (ca == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
            generator.initialize(256);
            ca = generator.generateKeyPair();
        }
        return ca;
    }
}
