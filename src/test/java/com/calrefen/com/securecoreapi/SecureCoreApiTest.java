/*
 * Runs the certificate lifecycle of the secure-core API from an empty device to a working
 * signature, checking the result code at each step. The device needs a root key before initDevice
 * and OpenDevice succeed, and a key pair before CreateP10 builds a request.
 * CertificateTools.checkEnvironment reports missing certificate data until a certificate built
 * from that request is installed. The test acts as the issuing CA with a throwaway EC key. It then
 * verifies the signature from CertificateTools.getCertificate against the public key taken from
 * the request.
 */
package com.calrefen.com.securecoreapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import cn.oa.android.app.ui.user.certificate.ExtDataInfo;
import cn.oa.android.app.util.CertificateTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.ParametersWithID;
import org.spongycastle.crypto.signers.SM2Signer;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

/**
 * The certificate path on the secure-core device stand-in, as the app runs it: root key,
 * key pair and certificate request (RegisterCertificateActivity), installing the issued
 * certificate, then CertificateTools' environment check and signing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureCoreApiTest {
    /**
     * PIN given when the root key is created; getCertificate signs only when called with this same
     * value.
     */
    private static final String PIN = "246810";

    @Test
    public void registersCertificateAndSignsWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        securecoreapi api = new securecoreapi();

        // No root key yet: the app is told there is no certificate and must register one.
        assertEquals(ResultCodes.RootKey_Not_Found, api.initDevice(app));
        // Without a root key, the environment check reports missing certificate data, the same
        // code it gives later when only the certificate is absent.
        assertEquals(ResultCodes.CertificateData_Not_Found, CertificateTools.checkEnvironment(app));

        assertEquals(ResultCodes.SUCCESS, api.CreateRootKey(PIN));
        assertEquals(ResultCodes.SUCCESS, api.initDevice(app));
        assertEquals(ResultCodes.SUCCESS, api.OpenDevice());
        assertEquals(ResultCodes.KeyPair_Not_Found, api.CheckEccKeyPair());
        assertEquals(ResultCodes.SUCCESS, api.GenerateEccKeyPair());
        assertEquals(ResultCodes.SUCCESS, api.CreateP10(true, PIN));
        // Key pair but no certificate installed yet.
        assertEquals(ResultCodes.CertificateData_Not_Found, CertificateTools.checkEnvironment(app));

        // A test CA issues the certificate for the request's public key.
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.decode(api.getP10(), Base64.NO_WRAP));
        // The request's public key becomes the certificate's subject key and is used again below
        // to verify the device's signature.
        SubjectPublicKeyInfo subjectKey = p10.getSubjectPublicKeyInfo();
        // CA key on a generic 256-bit EC curve; only the issued certificate's subject key has to
        // be the device's.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        generator.initialize(256);
        KeyPair ca = generator.generateKeyPair();
        // Serial number 255. Validity runs from one minute before now (60000 ms) to one day after
        // (86400000 ms), so the certificate is already valid when it is installed.
        byte[] cert = new X509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.valueOf(255),
                new Date(System.currentTimeMillis() - 60000L), new Date(System.currentTimeMillis() + 86400000L),
                p10.getSubject(), subjectKey)
                .build(new JcaContentSignerBuilder("SHA256withECDSA").setProvider(new BouncyCastleProvider())
                        .build(ca.getPrivate()))
                .getEncoded();
        // The issued certificate is handed to the API in Base64 without line breaks before
        // InstallSignCert reads it.
        api.setP7b(Base64.encodeToString(cert, Base64.NO_WRAP));
        assertEquals(ResultCodes.SUCCESS, api.InstallSignCert());
        assertEquals(ResultCodes.SUCCESS, api.ExportCertificate(true));
        // The certificate was built with serial 255, which is "ff" in hex, the value
        // GetCertInfo(3) is expected to give.
        assertEquals("ff", api.GetCertInfo(3));

        assertEquals(ResultCodes.SUCCESS, CertificateTools.checkEnvironment(app));

        ExtDataInfo info = CertificateTools.getCertificate(app, PIN);
        assertEquals(ResultCodes.SUCCESS, info.getResultCodes());
        // The returned certificate is the exact encoding installed above.
        assertEquals(Base64.encodeToString(cert, Base64.NO_WRAP), info.getCertificate());
        // The signature is a real SM2 signature of the random string under the device key.
        byte[] signed = Base64.decode(info.getRandomString(), Base64.DEFAULT);
        // Decoded, the random string that was signed is 8 characters long.
        assertEquals(8, new String(signed).length());
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        // Rebuilds the device's public key on the sm2p256v1 curve from the encoded point in the
        // request, so a plain SM2 verifier can check the signature.
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(
                curve.getCurve().decodePoint(subjectKey.getPublicKeyData().getBytes()),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN()));
        SM2Signer verifier = new SM2Signer();
        // false puts the signer in verify mode. The ID must match the one used when signing, or
        // verification fails.
        verifier.init(false, new ParametersWithID(publicKey, "1234567812345678".getBytes()));
        // The signature decodes to a DER sequence of two integers, r then s, which verifySignature
        // takes as separate arguments.
        ASN1Sequence rs = ASN1Sequence.getInstance(Base64.decode(info.getSignature(), Base64.NO_WRAP));
        assertTrue(verifier.verifySignature(signed, ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(),
                ASN1Integer.getInstance(rs.getObjectAt(1)).getValue()));

        // A wrong PIN: the device refuses to sign and no signature is handed out.
        ExtDataInfo refused = CertificateTools.getCertificate(app, "000000");
        assertEquals(ResultCodes.GenerateSignature_Failed, refused.getResultCodes());
        assertNull(refused.getSignature());
        // Random strings use only upper-case letters and digits; the pattern matches any other
        // character, so it must not match.
        assertFalse(CertificateTools.genRandomString(12).matches(".*[^A-Z0-9].*"));
    }
}
