// Stand-in for the secure-core crypto device API (a device, not served by any registry): a software device in this process with SM2 keys and SM3 digests.
package iie.dcs.securecore;

import android.content.Context;
import android.text.TextUtils;

import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.cls.IHash;
import iie.dcs.securecore.cls.ILocalApplication;
import iie.dcs.securecore.cls.ILocalContainer;
import iie.dcs.securecore.cls.ILocalDevice;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.data.SMAlgorithm;
import iie.dcs.securecore.excep.SecureCoreException;

import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.digests.SM3Digest;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One device per process, kept in memory: a root key whose PIN guards every signature,
 * applications by name, containers by name inside them, each with one SM2 signing key pair and its
 * certificate. Signatures follow the public SM2 standard on curve sm2p256v1; hash-and-sign and
 * digests with a public key use the SM3 value Z of that key and the ID (default
 * "1234567812345678").
 */
public final class SecureCoreDevice implements ILocalDevice {
    private static final SecureCoreDevice INSTANCE = new SecureCoreDevice();
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Application> applications = new LinkedHashMap<String, Application>();
    private Context context;
    private String rootPin;

    public static ILocalDevice getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized ResultCode Initialize(Context context) {
        if (context == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        this.context = context.getApplicationContext();
        return ResultCode.SAR_OK;
    }

    @Override
    public synchronized ResultCode CheckRootKeyExistence() {
        return rootPin != null ? ResultCode.SAR_OK : ResultCode.SAR_KEYNOTFOUNDERR;
    }

    @Override
    public synchronized ResultCode GenerateRootKey(String pin) {
        if (TextUtils.isEmpty(pin)) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        rootPin = pin;
        return ResultCode.SAR_OK;
    }

    @Override
    public synchronized ResultCode SKF_EnumApplication(List<String> names) {
        names.addAll(applications.keySet());
        return ResultCode.SAR_OK;
    }

    @Override
    public synchronized ILocalApplication SKF_CreateApplication(String name) throws SecureCoreException {
        if (TextUtils.isEmpty(name)) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR, "empty application name");
        }
        if (applications.containsKey(name)) {
            throw new SecureCoreException(ResultCode.SAR_APPLICATION_EXISTS, name);
        }
        Application application = new Application();
        applications.put(name, application);
        return application;
    }

    @Override
    public synchronized ILocalApplication SKF_OpenApplication(String name) throws SecureCoreException {
        Application application = applications.get(name);
        if (application == null) {
            throw new SecureCoreException(ResultCode.SAR_APPLICATION_NOT_EXISTS, name);
        }
        return application;
    }

    @Override
    public IHash SKF_DigestInit(int algorithm, ECCPublicKeyBlob publicKey, byte[] id) throws SecureCoreException {
        if (algorithm != SMAlgorithm.SGD_SM3.value()) {
            throw new SecureCoreException(ResultCode.SAR_NOTSUPPORTYETERR, "digest algorithm " + algorithm);
        }
        final SM3Digest digest = new SM3Digest();
        if (publicKey != null && publicKey.getXCoordinate() != null && publicKey.getYCoordinate() != null) {
            ECPoint q = CURVE.getCurve().createPoint(new BigInteger(1, publicKey.getXCoordinate()),
                    new BigInteger(1, publicKey.getYCoordinate()));
            byte[] z = z(q, id != null ? id : DEFAULT_ID);
            digest.update(z, 0, z.length);
        }
        return new IHash() {
            @Override
            public byte[] SKF_Digest(byte[] data) {
                byte[] out = new byte[digest.getDigestSize()];
                digest.update(data, 0, data.length);
                digest.doFinal(out, 0);
                return out;
            }

            @Override
            public ResultCode SKF_CloseHandle() {
                // This stub only resets the digest, so the same IHash can hash again after it is
                // closed; under the SKF standard, SKF_CloseHandle releases the hash handle
                // instead.
                digest.reset();
                return ResultCode.SAR_OK;
            }
        };
    }

    private synchronized ResultCode checkPin(String pin) {
        return rootPin != null && rootPin.equals(pin) ? ResultCode.SAR_OK : ResultCode.SAR_PIN_INCORRECT;
    }

    /** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA), each number 32 bytes. */
    private static byte[] z(ECPoint q, byte[] id) {
        SM3Digest digest = new SM3Digest();
        int bits = id.length * 8;
        digest.update((byte) (bits >> 8));
        digest.update((byte) bits);
        digest.update(id, 0, id.length);
        ECPoint g = CURVE.getG().normalize();
        q = q.normalize();
        BigInteger[] parts = {CURVE.getCurve().getA().toBigInteger(), CURVE.getCurve().getB().toBigInteger(),
                g.getAffineXCoord().toBigInteger(), g.getAffineYCoord().toBigInteger(),
                q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger()};
        for (BigInteger part : parts) {
            byte[] bytes = BigIntegers.asUnsignedByteArray(32, part);
            digest.update(bytes, 0, bytes.length);
        }
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    private final class Application implements ILocalApplication {
        private final Map<String, Container> containers = new LinkedHashMap<String, Container>();

        @Override
        public ResultCode SKF_CloseApplication() {
            return ResultCode.SAR_OK;
        }

        @Override
        public ResultCode SKF_EnumContainer(List<String> names) {
            synchronized (SecureCoreDevice.this) {
                names.addAll(containers.keySet());
            }
            return ResultCode.SAR_OK;
        }

        @Override
        public ILocalContainer SKF_CreateContainer(String name) throws SecureCoreException {
            synchronized (SecureCoreDevice.this) {
                if (TextUtils.isEmpty(name) || containers.containsKey(name)) {
                    throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR, "container " + name);
                }
                Container container = new Container();
                containers.put(name, container);
                return container;
            }
        }

        @Override
        public ILocalContainer SKF_OpenContainer(String name) throws SecureCoreException {
            synchronized (SecureCoreDevice.this) {
                Container container = containers.get(name);
                if (container == null) {
                    throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR, "no container " + name);
                }
                return container;
            }
        }
    }

    private final class Container implements ILocalContainer {
        private BigInteger privateKey;
        private ECPoint publicKey;
        private byte[] certificate;

        @Override
        public ResultCode SKF_CloseContainer() {
            return ResultCode.SAR_OK;
        }

        /** A new key pair drops the certificate of the old one. */
        @Override
        public synchronized ResultCode SKF_GenECCKeyPair(int algorithm, ECCPublicKeyBlob blob) {
            if (algorithm != SMAlgorithm.SGD_SM2_1.value()) {
                return ResultCode.SAR_NOTSUPPORTYETERR;
            }
            BigInteger n = CURVE.getN();
            BigInteger d;
            do {
                d = new BigInteger(n.bitLength(), RANDOM);
            } while (d.signum() == 0 || d.compareTo(n.subtract(BigInteger.ONE)) >= 0);
            privateKey = d;
            publicKey = CURVE.getG().multiply(d).normalize();
            certificate = null;
            if (blob != null) {
                blob.setXCoordinate(BigIntegers.asUnsignedByteArray(32, publicKey.getAffineXCoord().toBigInteger()));
                blob.setYCoordinate(BigIntegers.asUnsignedByteArray(32, publicKey.getAffineYCoord().toBigInteger()));
            }
            return ResultCode.SAR_OK;
        }

        @Override
        public synchronized ResultCode SKF_CheckKeyPairExistence(boolean sign) {
            return sign && privateKey != null ? ResultCode.SAR_OK : ResultCode.SAR_KEYNOTFOUNDERR;
        }

        /** X then Y, 32 bytes each. Only the signing key pair exists. */
        @Override
        public synchronized byte[] SKF_ExportPublicKey(boolean sign) throws SecureCoreException {
            if (!sign || publicKey == null) {
                throw new SecureCoreException(ResultCode.SAR_KEYNOTFOUNDERR, sign ? "no signing key" : "no encryption key");
            }
            byte[] out = new byte[64];
            System.arraycopy(BigIntegers.asUnsignedByteArray(32, publicKey.getAffineXCoord().toBigInteger()), 0, out, 0, 32);
            System.arraycopy(BigIntegers.asUnsignedByteArray(32, publicKey.getAffineYCoord().toBigInteger()), 0, out, 32, 32);
            return out;
        }

        /** Signs a digest of at most 32 bytes as it is. */
        @Override
        public ResultCode SKF_ECCSignData(String pin, byte[] digest, ECCSignatureBlob signature) {
            if (digest == null || digest.length == 0 || digest.length > 32 || signature == null) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }
            return sign(pin, new BigInteger(1, digest), signature);
        }

        /** Signs SM3(Z || data), Z made from this container's public key and the default ID. */
        @Override
        public ResultCode SKF_ECCHashAndSignData(String pin, byte[] data, ECCSignatureBlob signature) {
            if (data == null || signature == null) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }
            ECPoint q;
            synchronized (this) {
                q = publicKey;
            }
            if (q == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
            SM3Digest digest = new SM3Digest();
            byte[] z = z(q, DEFAULT_ID);
            digest.update(z, 0, z.length);
            digest.update(data, 0, data.length);
            byte[] e = new byte[digest.getDigestSize()];
            digest.doFinal(e, 0);
            return sign(pin, new BigInteger(1, e), signature);
        }

        private synchronized ResultCode sign(String pin, BigInteger e, ECCSignatureBlob signature) {
            ResultCode pinResult = checkPin(pin);
            if (pinResult != ResultCode.SAR_OK) {
                return pinResult;
            }
            if (privateKey == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
            BigInteger n = CURVE.getN();
            BigInteger r;
            BigInteger s;
            do {
                BigInteger k;
                do {
                    k = new BigInteger(n.bitLength(), RANDOM);
                } while (k.signum() == 0 || k.compareTo(n) >= 0);
                BigInteger x1 = CURVE.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
                r = e.add(x1).mod(n);
                if (r.signum() == 0 || r.add(k).equals(n)) {
                    s = BigInteger.ZERO;
                    continue;
                }
                s = privateKey.add(BigInteger.ONE).modInverse(n)
                        .multiply(k.subtract(r.multiply(privateKey))).mod(n);
            } while (s.signum() == 0);
            signature.setR(BigIntegers.asUnsignedByteArray(64, r));
            signature.setS(BigIntegers.asUnsignedByteArray(64, s));
            return ResultCode.SAR_OK;
        }

        @Override
        public synchronized ResultCode SKF_ImportCertificate(boolean sign, byte[] certificate) {
            if (!sign || certificate == null || certificate.length == 0) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }
            if (privateKey == null) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
            this.certificate = certificate.clone();
            return ResultCode.SAR_OK;
        }

        /** null when no certificate was imported for this key pair. */
        @Override
        public synchronized byte[] SKF_ExportCertificate(boolean sign) {
            return sign && certificate != null ? certificate.clone() : null;
        }
    }
}
