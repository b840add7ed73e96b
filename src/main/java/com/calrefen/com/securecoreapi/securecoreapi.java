/*
 * Wraps a SecureCore device handle to keep an application and a container on the phone, create or
 * load an SM2 signing key, build and sign a PKCS#10 certificate request, install a returned PKCS#7
 * and read fields back from the installed certificate. The methods depend on one another's state.
 * initDevice prepares the device with an Android Context, and CreateRootKey is the call here that
 * generates the root key it checks for. OpenDevice then sets the application and container handles
 * that every key, sign and certificate call uses. GenerateEccKeyPair or CheckEccKeyPair fills the
 * signing public key that CreateP10 and GenerateHash need, and ExportCertificate stores the
 * certificate that GetCertInfo parses. Public methods return a ResultCodes value and leave their
 * outputs in fields read through getters, and on failure they record a code and a message in
 * shared last-error fields.
 */
package com.calrefen.com.securecoreapi;

import android.content.Context;
import android.util.Base64;

import iie.dcs.securecore.SecureCoreDevice;
import iie.dcs.securecore.blob.BlockCipherParam;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.cls.IHash;
import iie.dcs.securecore.cls.ILocalApplication;
import iie.dcs.securecore.cls.ILocalContainer;
import iie.dcs.securecore.cls.ILocalDevice;
import iie.dcs.securecore.cls.ISessionKey;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.data.SMAlgorithm;
import iie.dcs.securecore.excep.SecureCoreException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.spongycastle.asn1.ASN1BitString;
import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class securecoreapi {

    private static final String TAG = "securecoreapi";

    /**
     * These names are what OpenApplication and OpenContainer look up through the Enum methods and
     * create when absent. Nothing here changes them, so every instance works on the same
     * application and container.
     */
    private String mContainerName = "HNCAGM";
    private String mAppName = "HNCAApplication";
    /**
     * mApp and mContainer stay null until OpenDevice succeeds, and every container-based method
     * relies on mContainer being set by then.
     */
    private ILocalDevice mSecureCore = null;
    private ILocalApplication mApp = null;
    private ILocalContainer mContainer = null;
    private ISessionKey mSessionKey = null;
    /**
     * This is a shared output blob: each sign call overwrites its R and S, and CreateP10 reads
     * them straight after its own EccSignWithSM3 call.
     */
    private ECCSignatureBlob mECCSignatureBlob = new ECCSignatureBlob();
    private BlockCipherParam mBlockCipherParam = new BlockCipherParam();

    private byte[] EncryptedPriKey_buf;                   //加密私钥信息
    private byte[] cipher_buf;
    private byte[] Hash_buf;
    private byte[] X_buf;
    private byte[] Y_buf;
    /**
     * signatureStr and hashStr start empty, so their getters return "" rather than null before the
     * first sign or hash.
     */
    private String signatureStr = "";
    private String hashStr = "";
    /**
     * Holds the signing public key. ExportEccPublicKey stores 32-byte X and Y coordinates here,
     * and GenerateEccKeyPair passes the blob to SKF_GenECCKeyPair. CreateP10 refuses to run while
     * either coordinate is null or empty.
     */
    private ECCPublicKeyBlob mSignPubKeyBlob = new ECCPublicKeyBlob();
    private ECCPublicKeyBlob mEncPubKeyBlob = new ECCPublicKeyBlob();
    private String certificate;
    private byte[] EncPubkey_X;                           //加密公钥X坐标
    private byte[] EncPubkey_Y;                           //加密公钥Y坐标
    /**
     * p10Str is replaced by every successful CreateP10, while doubleP10Str changes only when
     * isDouble is true.
     */
    private String p10Str = "";
    private String doubleP10Str = "";
    private int connectionState;

    //Subject DN数据Base64字符串
    private final String dnB64Str = "MCoxCzAJBgNVBAYTAmNuMQwwCgYDVQQKEwNqaXQxDTALBgNVBAMTBHRlc3Q=";
    //公钥算法标识数据
    private final String algId = "MBMGByqGSM49AgEGCCqBHM9VAYIt";
    /**
     * These ASN.1 pieces are shared across calls and keep only the latest value. CreateFirstSeq
     * sets bitStrPubkey and firstSeq, the sign methods and CreateSigSeq set bitStrSig, and
     * CreateP10 joins firstSeq with bitStrSig.
     */
    private ASN1BitString bitStrPubkey = null;
    private ASN1BitString bitStrSig = null;
    private ASN1Sequence firstSeq = null;

    /**
     * Base64 DER of a SEQUENCE that CreateP10 parses and places between the request info and the
     * signature bit string, as the request's signature-algorithm element.
     */
    private final String seqBeforeSig = "MAoGCCqBHM9VAYN1";

    private String certdata = "";
    /**
     * Base64 PKCS#7 data supplied through setP7b and setDoubleP7b. InstallSignCert decodes and
     * imports only str_P7b.
     */
    private String str_P7b = "";
    private String str_DoubleP7b = "";
    private String str_DoubleEncryptedSessionKey = "";
    private String str_DoubleEncryptedPrivateKey = "";
    private String symAlg = "";
    /**
     * Last-error state. These fields are overwritten on failures and on a few successes, such as
     * opening the application or container. Nothing clears them, so a value may come from an
     * earlier call.
     */
    private String errorMsg = "";
    private int errorCode = 0;

    private String mPin = "123456";

    public securecoreapi() {
        // Security.addProvider ignores a provider whose name is already installed and returns -1,
        // so building several instances registers BouncyCastle only once.
        Security.addProvider(new BouncyCastleProvider());        //定义用BC库来处理ASN.1和P7b
        // mSecureCore is assigned only here. OpenDevice and CreateRootKey test it for null, while
        // initDevice and GenerateHash would throw on a null handle and end in their catch blocks
        // instead.
        mSecureCore = SecureCoreDevice.getInstance();
    }

    /**
     * The close result code is discarded, so mApp becomes null even if closing fails. With a null
     * mApp the method does nothing, so repeated calls have no further effect.
     */
    private void CloseApplication() {
        if (mApp != null) {
            ResultCode rec = mApp.SKF_CloseApplication();
            String strLog = "关闭应用 " + getAppName() + " " + rec.toString();
            mApp = null;
        }
    }

    /**
     * Same pattern as CloseApplication, for the container handle: the close result is ignored and
     * mContainer is cleared regardless.
     */
    private void CloseContainer() {
        if (mContainer == null) {
            return;
        }
        ResultCode rec = mContainer.SKF_CloseContainer();
        mContainer = null;
    }

    /**
     * Creates the application named by getAppName and keeps the returned handle in mApp. Any
     * exception, SecureCore or not, becomes SYSTEM_FAILURE, with the message saved in errorMsg.
     */
    private ResultCodes CreateApplication() {
        try {
            mApp = mSecureCore.SKF_CreateApplication(getAppName());
            return ResultCodes.SUCCESS;
        } catch (SecureCoreException ex) {
            String strLog = "创建应用失败 " + ex.toString();
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("创建应用失败 " + ex.toString());
            return ResultCodes.SYSTEM_FAILURE;
        } catch (Exception e) {
            String strLog = "创建应用失败 " + e.getMessage();
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("创建应用失败 " + e.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Needs mApp to be open. With a null mApp the call throws, and the generic catch turns that
     * into SYSTEM_FAILURE.
     */
    private ResultCodes CreateContainer() {
        String containerName = getContainerName();
        try {
            mContainer = mApp.SKF_CreateContainer(containerName);
            return ResultCodes.SUCCESS;
        } catch (SecureCoreException ex) {
            String strLog = "创建容器失败 " + ex.toString();
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("创建容器失败 " + ex.toString());
            return ResultCodes.SYSTEM_FAILURE;
        } catch (Exception e) {
            String strLog = "创建容器失败 " + e.getMessage();
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("创建容器失败 " + e.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Builds the CertificationRequestInfo into firstSeq from a fixed subject DN and algorithm
     * identifier plus the given coordinates. Only an IOException from the parsers is mapped to
     * CreateCertificateRequest_Failed here. A ClassCastException from the casts, or an
     * ArrayIndexOutOfBoundsException from a coordinate shorter than 32 bytes, escapes to
     * CreateP10, whose catch handles it.
     */
    private ResultCodes CreateFirstSeq(byte[] bytesX, byte[] bytesY) {
        try {
            /*
             CertificationRequestInfo ASN.1：
             1：版本号 2：Subject DN 3：公钥信息（Algorithm Identifier + 公钥坐标X和Y） 4：Attributes
             */

            byte[] dn = Base64.decode(dnB64Str, Base64.NO_WRAP);                //申请者的姓名信息

            ASN1Integer verInt = new ASN1Integer(1);                //版本号

            ASN1Primitive seq_DN = ASN1Primitive.fromByteArray(dn);
            ASN1Sequence dn_seq = (ASN1Sequence) seq_DN;            //Subject DN

            byte[] base64Alg = Base64.decode(algId, Base64.NO_WRAP);
            ASN1Primitive seq_Alg = ASN1Primitive.fromByteArray(base64Alg);
            ASN1Sequence alg_seq = (ASN1Sequence) seq_Alg;          //Algorithm Identifier

            //04=未压缩点格式
            byte[] xyBytes = new byte[65];
            // Point layout is 1 tag byte + 32 X + 32 Y = 65 bytes, so X lands at indexes 1 to 32
            // and Y at 33 to 64. Longer inputs contribute only their first 32 bytes.
            xyBytes[0] = 0x04;
            System.arraycopy(bytesX, 0, xyBytes, 1, 32);
            System.arraycopy(bytesY, 0, xyBytes, 33, 32);
            // The 65-byte point goes into a BIT STRING with zero unused bits.
            bitStrPubkey = new DERBitString(xyBytes);

            // subjectPublicKeyInfo puts the algorithm identifier first and the point second.
            DERSequence info = new DERSequence(new ASN1Encodable[]{
                    alg_seq,
                    bitStrPubkey
            });
            // A constant Base64 value is parsed to fill the trailing attributes slot. The cast
            // requires the parsed value to be a DERTaggedObject.
            byte[] tagB = Base64.decode("oAA=", Base64.NO_WRAP);
            ASN1Primitive tag = ASN1Primitive.fromByteArray(tagB);
            DERTaggedObject tagObj = (DERTaggedObject) tag;

            // This element order fixes the DER encoding that CreateP10 signs, so reordering
            // changes the signed bytes.
            firstSeq = new DERSequence(new ASN1Encodable[]{
                    verInt,
                    dn_seq,
                    info,
                    tagObj
            });
            return ResultCodes.SUCCESS;
        } catch (IOException e) {
            String strLog = "产生申请书失败(CreateFirstSeq)" + e.getMessage();
            setErrorCode(ResultCodes.CreateCertificateRequest_Failed.GetIntger());
            setErrorMsg("产生申请书失败(CreateFirstSeq)" + e.getMessage());
            return ResultCodes.CreateCertificateRequest_Failed;
        }
    }

    /**
     * Turns the raw R and S into a DER SEQUENCE of two INTEGERs wrapped in a BIT STRING in
     * bitStrSig. The DERBitString constructor that encodes an ASN.1 object declares IOException,
     * which this method maps to CreateCertificateRequest_Failed.
     */
    private ResultCodes CreateSigSeq(byte[] bytesR, byte[] bytesS) {
        try {
            // Signum 1 reads the bytes as unsigned. A 32-byte R starting with 0x80 therefore stays
            // positive, and ASN1Integer writes 33 content bytes with a leading 0x00 instead of a
            // negative number.
            BigInteger R = new BigInteger(1, bytesR);
            BigInteger S = new BigInteger(1, bytesS);
            ASN1Integer R_asn1 = new ASN1Integer(R);
            ASN1Integer S_asn1 = new ASN1Integer(S);

            //ASN.1（R,S）
            DERSequence seq_rs = new DERSequence(new ASN1Encodable[]{
                    R_asn1,
                    S_asn1
            });
            bitStrSig = new DERBitString(seq_rs);
            return ResultCodes.SUCCESS;
        } catch (IOException e) {
            String strLog = "产生申请书失败(CreateSigSeq)" + e.getMessage();
            setErrorCode(ResultCodes.CreateCertificateRequest_Failed.GetIntger());
            setErrorMsg("产生申请书失败(CreateSigSeq)" + e.getMessage());
            return ResultCodes.CreateCertificateRequest_Failed;
        }
    }

    /**
     * Lists the applications on the device and reports whether getAppName is among them. The
     * outcomes are SUCCESS; Application_Not_Found, which also covers an empty list;
     * Application_Emun_Failed for a non-OK code; and SYSTEM_FAILURE for an exception. Only the
     * last two record an error.
     */
    private ResultCodes EnumApplication() {
        List<String> list = new ArrayList<>();
        try {
            ResultCode rec = mSecureCore.SKF_EnumApplication(list);
            // Result codes are compared by value() rather than by reference.
            if (ResultCode.SAR_OK.value() == rec.value()) {
                if (list.size() > 0) {
                    if (list.contains(getAppName()))
                        return ResultCodes.SUCCESS;
                    else
                        return ResultCodes.Application_Not_Found;
                } else {
                    return ResultCodes.Application_Not_Found;
                }
            } else {
                setErrorMsg("枚举应用失败");
                setErrorCode(ResultCodes.Application_Emun_Failed.GetIntger());
                return ResultCodes.Application_Emun_Failed;
            }
        } catch (Exception e) {
            String strLog = "枚举应用失败:" + e.getMessage();
            setErrorMsg("枚举应用失败:" + e.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Same contract as EnumApplication, for the containers in mApp, returning Container_Not_Found,
     * Container_Emun_Failed or SYSTEM_FAILURE. A null mApp throws inside the try and yields
     * SYSTEM_FAILURE.
     */
    private ResultCodes EnumContainer() {
        List<String> list = new ArrayList<>();
        try {
            ResultCode rec = mApp.SKF_EnumContainer(list);
            if (ResultCode.SAR_OK.value() == rec.value()) {
                if (list.size() > 0) {
                    if (list.contains(getContainerName()))
                        return ResultCodes.SUCCESS;
                    else
                        return ResultCodes.Container_Not_Found;
                } else {
                    return ResultCodes.Container_Not_Found;
                }
            } else {
                setErrorMsg("枚举容器失败");
                setErrorCode(ResultCodes.Container_Emun_Failed.GetIntger());
                return ResultCodes.Container_Emun_Failed;
            }
        } catch (Exception e) {
            String strLog = "枚举容器失败:" + e.getMessage();
            setErrorMsg("枚举容器失败:" + e.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Reopens the application from scratch: any open handle is closed first, the application is
     * created when enumeration cannot find it, and then it is opened by name. The handle from
     * creation is closed at once, so a successful return leaves mApp holding the handle from
     * SKF_OpenApplication. On success the error fields are set to the SUCCESS code and an "opened"
     * message.
     */
    private ResultCodes OpenApplication() {
        if (mApp != null) {
            String strLog = "关闭应用:" + mApp.SKF_CloseApplication().toString();
            mApp = null;
        }
        ResultCodes enumAppResult = EnumApplication();
        // EnumApplication can only return SUCCESS, Application_Not_Found, Application_Emun_Failed
        // or SYSTEM_FAILURE, so these branches cover every case and SUCCESS falls through to the
        // open.
        if (enumAppResult == ResultCodes.Application_Not_Found) {
            ResultCodes createAppResult = CreateApplication();
            if (createAppResult != ResultCodes.SUCCESS)
                return createAppResult;
            CloseApplication();
        } else if (enumAppResult == ResultCodes.Application_Emun_Failed) {
            return ResultCodes.Application_Emun_Failed;
        } else if (enumAppResult == ResultCodes.SYSTEM_FAILURE) {
            return ResultCodes.SYSTEM_FAILURE;
        }
        try {
            mApp = mSecureCore.SKF_OpenApplication(getAppName());
            setErrorMsg("打开应用成功");
            setErrorCode(ResultCodes.SUCCESS.GetIntger());
            return ResultCodes.SUCCESS;
        } catch (SecureCoreException ex) {
            String strLog = "打开应用失败 " + ex.toString();
            setErrorMsg("打开应用失败 " + ex.toString());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        } catch (Exception e) {
            setErrorMsg("打开应用失败 " + e.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Mirrors OpenApplication for the container inside mApp, so it needs OpenApplication to have
     * succeeded first. OpenDevice keeps that order.
     */
    private ResultCodes OpenContainer() {
        if (mContainer != null) {
            String strLog = "关闭容器:" + mContainer.SKF_CloseContainer().toString();
            mContainer = null;
        }
        List<String> list = new ArrayList<>();
        ResultCodes enumContainerResult = EnumContainer();
        if (enumContainerResult == ResultCodes.Container_Not_Found) {
            ResultCodes createContainerResult = CreateContainer();
            if (createContainerResult != ResultCodes.SUCCESS)
                return createContainerResult;
            CloseContainer();
        } else if (enumContainerResult == ResultCodes.Container_Emun_Failed) {
            return ResultCodes.Container_Emun_Failed;
        } else if (enumContainerResult == ResultCodes.SYSTEM_FAILURE) {
            return ResultCodes.SYSTEM_FAILURE;
        }

        try {
            mContainer = mApp.SKF_OpenContainer(getContainerName());
            setErrorMsg("打开容器成功");
            setErrorCode(ResultCodes.SUCCESS.GetIntger());
            return ResultCodes.SUCCESS;
        } catch (SecureCoreException ex) {
            String strLog = "打开容器失败 " + ex.toString();
            setErrorMsg("打容器失败 " + ex.toString());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        } catch (Exception e) {
            setErrorMsg("打开容器失败 " + e.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Decodes a Base64 certificate blob, parses every certificate in it and returns the Base64 DER
     * of just one, so a chain is reduced to a single certificate. Empty input, an empty list or
     * any parse error gives "". Only the empty-list and error cases set errorMsg, and errorCode is
     * never touched here.
     */
    private String processCert(String certStr) {
        byte[] certB = Base64.decode(certStr, Base64.NO_WRAP);
        ByteArrayInputStream bais = new ByteArrayInputStream(certB);
        BufferedInputStream bis = new BufferedInputStream(bais);
        try {
            CertificateFactory cf = new CertificateFactory();
            List<X509Certificate> certList = null;
            X509Certificate x509Cert = null;

            if (bis.available() > 0) {
                certList = (List) cf.engineGenerateCertificates(bis);
                int listSize = certList.size();
                // With several certificates the last one is taken, so a list of three returns
                // index 2 and a single certificate returns index 0.
                if (listSize > 1)                       //后面的
                    x509Cert = certList.get(listSize - 1);
                else if (listSize == 1)
                    x509Cert = certList.get(0);
                else {
                    setErrorMsg("未找到证书信息");
                    return "";
                }
                byte[] certEncode = x509Cert.getEncoded();
                return Base64.encodeToString(certEncode, Base64.NO_WRAP);
            } else {
                return "";
            }
        } catch (Exception e) {
            setErrorMsg("处理证书信息异常：" + e.getMessage());
            return "";
        }
    }

    private void setCertificate(String value) {
        certificate = value;
    }

    private void setConnectionState(int value) {
        connectionState = value;
    }

    private void setErrorCode(int value) {
        errorCode = value;
    }

    private void setErrorMsg(String value) {
        errorMsg = value;
    }

    private void setHash(String value) {
        hashStr = value;
    }

    private void setSignature(String value) {
        signatureStr = value;
    }

    /**
     * Confirms the container holds a key pair, checked with flag true. If so, it loads the public
     * key through ExportEccPublicKey, whose result becomes this method's result. A null container
     * gives Container_Not_Found without any device call.
     */
    public ResultCodes CheckEccKeyPair() {
        try {
            if (mContainer != null) {
                if (mContainer.SKF_CheckKeyPairExistence(true).equals(ResultCode.SAR_OK)) {
                    return ExportEccPublicKey();
                } else {
                    setErrorMsg("找不到用户密钥.");
                    setErrorCode(ResultCodes.KeyPair_Not_Found.GetIntger());
                    return ResultCodes.KeyPair_Not_Found;
                }
            } else {
                setErrorMsg("找不到容器.");
                setErrorCode(ResultCodes.Container_Not_Found.GetIntger());
                return ResultCodes.Container_Not_Found;
            }
        } catch (Exception e) {
            setErrorMsg("检查用户密钥失败:" + e.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Builds a Base64 DER PKCS#10 request for the loaded signing key in four steps. CreateFirstSeq
     * forms the request info, EccSignWithSM3 signs its DER encoding with the PIN, CreateSigSeq
     * wraps the resulting R and S, and the three parts are joined. Each step returns early with
     * its own code, so p10Str and doubleP10Str change only when every step succeeds.
     */
    public ResultCodes CreateP10(boolean isDouble, String pin) {
        try {
            byte[] x, y;
            x = mSignPubKeyBlob.getXCoordinate();
            y = mSignPubKeyBlob.getYCoordinate();
            // Stops on a key that was never generated or exported, before anything is built or
            // sent to the device.
            if (x == null || y == null || x.length == 0 || y.length == 0) {
                setErrorCode(ResultCodes.LoadKeyPair_Failed.GetIntger());
                setErrorMsg("加载签名公钥失败");
                return ResultCodes.LoadKeyPair_Failed;
            }
            ResultCodes crtFirstSeqResult = CreateFirstSeq(x, y);
            if (crtFirstSeqResult != ResultCodes.SUCCESS) {
                return crtFirstSeqResult;
            }
            // The bytes signed are exactly firstSeq's DER encoding, the same object placed first
            // in the request, so the signature covers what a verifier re-encodes.
            ResultCodes genSigResult = EccSignWithSM3(firstSeq.getEncoded(), pin);
            if (genSigResult != ResultCodes.SUCCESS) {
                return genSigResult;
            }
            // EccSignWithSM3 left R and S in mECCSignatureBlob, and rebuilding bitStrSig from them
            // here ties the request's signature to that blob.
            ResultCodes crtSigSeqResult = CreateSigSeq(mECCSignatureBlob.getR(), mECCSignatureBlob.getS());
            if (crtSigSeqResult != ResultCodes.SUCCESS) {
                return crtSigSeqResult;
            }
            /*
             ASN.1: PKCS10
             1: TBS(即CertificationRequest Info)
             2：签名算法 3：Signature
             */
            ASN1Sequence p10_seq_1 = (ASN1Sequence) ASN1Primitive.fromByteArray(Base64.decode(seqBeforeSig, Base64.NO_WRAP));        //签名算法
            // P10
            DERSequence p10 = new DERSequence(new ASN1Encodable[]{
                    firstSeq,
                    p10_seq_1,               //签名算法
                    bitStrSig
            });
            // NO_WRAP keeps the Base64 on one line without line breaks. With isDouble false only
            // p10Str changes; with true, both fields get the same string.
            String p10Base64 = Base64.encodeToString(p10.getEncoded(), Base64.NO_WRAP);
            this.p10Str = p10Base64;
            if (isDouble)
                this.doubleP10Str = p10Base64;
            return ResultCodes.SUCCESS;
        } catch (Exception e) {
            String strLog = "产生申请书失败" + e.getMessage();
            setErrorCode(ResultCodes.CreateCertificateRequest_Failed.GetIntger());
            setErrorMsg("产生申请书失败" + e.getMessage());
            return ResultCodes.CreateCertificateRequest_Failed;
        }
    }

    /**
     * Asks the device to generate its root key under pin. initDevice returns RootKey_Not_Found
     * when its existence check fails, and this is the method here that calls GenerateRootKey. A
     * null mSecureCore maps to SecureCoreApp_Not_Found.
     */
    public ResultCodes CreateRootKey(String pin) {
        try {
            if (mSecureCore != null) {
                ResultCode rec = mSecureCore.GenerateRootKey(pin);
                if (rec.equals(ResultCode.SAR_OK)) {
                    return ResultCodes.SUCCESS;
                } else {
                    setErrorMsg("创建根密钥失败");
                    setErrorCode(ResultCodes.GenerateRootKey_Failed.GetIntger());
                    return ResultCodes.GenerateRootKey_Failed;
                }
            } else {
                setErrorMsg("没有安装SecureCore APP");
                setErrorCode(ResultCodes.SecureCoreApp_Not_Found.GetIntger());
                return ResultCodes.SecureCoreApp_Not_Found;
            }
        } catch (Exception e) {
            setErrorMsg("创建根密钥失败:" + e.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Signs bytes as given with SKF_ECCSignData, unlike EccSignWithSM3, which uses the
     * hash-and-sign call, and stores Base64 of the DER SEQUENCE{R,S} through setSignature. There
     * is no container check, so a null mContainer throws and the catch returns SYSTEM_FAILURE. A
     * non-OK code returns GenerateSignature_Failed.
     */
    public ResultCodes EccSign(byte[] bytes, String pin) {
        try {
            if (mContainer.SKF_ECCSignData(pin, bytes, mECCSignatureBlob) == ResultCode.SAR_OK) {
                BigInteger R = new BigInteger(1, mECCSignatureBlob.getR());
                BigInteger S = new BigInteger(1, mECCSignatureBlob.getS());
                ASN1Integer R_asn1 = new ASN1Integer(R);
                ASN1Integer S_asn1 = new ASN1Integer(S);

                DERSequence seq_rs = new DERSequence(new ASN1Encodable[]{
                        R_asn1,
                        S_asn1
                });
                bitStrSig = new DERBitString(seq_rs);
                // For a DERBitString built from an ASN.1 object, getBytes returns that object's
                // DER encoding. The signature string is therefore Base64 of SEQUENCE{R, S}, not of
                // the bit-string wrapper.
                String str = Base64.encodeToString(bitStrSig.getBytes(), Base64.NO_WRAP);
                setSignature(str);
                return ResultCodes.SUCCESS;
            } else {
                setErrorCode(ResultCodes.GenerateSignature_Failed.GetIntger());
                setErrorMsg("签名失败");
                return ResultCodes.GenerateSignature_Failed;
            }
        } catch (Exception e) {
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("签名失败");
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Signs with SKF_ECCHashAndSignData, giving the device the raw message and the PIN. Besides
     * setting signatureStr, it leaves R and S in mECCSignatureBlob and the wrapped signature in
     * bitStrSig, which CreateP10 uses. The failure message appends the device's result value.
     */
    public ResultCodes EccSignWithSM3(byte[] bytes, String pin) {
        try {
            if (mContainer != null) {
                ResultCode rec = mContainer.SKF_ECCHashAndSignData(pin, bytes, mECCSignatureBlob);
                if (rec == ResultCode.SAR_OK) {
                    BigInteger R = new BigInteger(1, mECCSignatureBlob.getR());
                    BigInteger S = new BigInteger(1, mECCSignatureBlob.getS());
                    ASN1Integer R_asn1 = new ASN1Integer(R);
                    ASN1Integer S_asn1 = new ASN1Integer(S);
                    DERSequence seq_rs = new DERSequence(new ASN1Encodable[]{
                            R_asn1,
                            S_asn1
                    });
                    bitStrSig = new DERBitString(seq_rs);
                    String str = Base64.encodeToString(bitStrSig.getBytes(), Base64.NO_WRAP);
                    setSignature(str);
                    return ResultCodes.SUCCESS;
                } else {
                    setErrorCode(ResultCodes.GenerateSignature_Failed.GetIntger());
                    setErrorMsg("签名失败" + rec.value);
                    return ResultCodes.GenerateSignature_Failed;
                }
            } else {
                setErrorMsg("找不到容器.");
                setErrorCode(ResultCodes.Container_Not_Found.GetIntger());
                return ResultCodes.Container_Not_Found;
            }
        } catch (Exception e) {
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("签名失败");
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Exports the certificate selected by isSign, reduces it through processCert to one Base64 DER
     * certificate and stores it for GetCertInfo. A null export or an empty processCert result
     * returns ExportCerfiticate_Failed and replaces errorMsg with a generic message.
     */
    public ResultCodes ExportCertificate(boolean isSign) {
        try {
            byte[] b = mContainer.SKF_ExportCertificate(isSign);
            if (b != null) {
                String cer = Base64.encodeToString(b, Base64.NO_WRAP);
                String cert = processCert(cer);
                if (isEmpty(cert)) {
                    setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
                    setErrorMsg("读取证书失败");
                    return ResultCodes.ExportCerfiticate_Failed;
                } else {
                    setCertificate(cert);
                    return ResultCodes.SUCCESS;
                }
            } else {
                setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
                setErrorMsg("读取证书失败");
                return ResultCodes.ExportCerfiticate_Failed;
            }
        } catch (Exception e) {
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("读取证书失败:" + e.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Reads the public key with flag true and accepts only exactly 64 bytes, split into X = bytes
     * 0 to 31 and Y = bytes 32 to 63 in mSignPubKeyBlob. Null or any other length returns
     * LoadKeyPair_Failed and leaves the blob as it was.
     */
    public ResultCodes ExportEccPublicKey() {
        try {
            byte[] b = mContainer.SKF_ExportPublicKey(true);
            if (b == null || b.length != 64) {
                setErrorCode(ResultCodes.LoadKeyPair_Failed.GetIntger());
                setErrorMsg("加载签名公钥失败.");
                return ResultCodes.LoadKeyPair_Failed;
            } else {
                byte[] x = new byte[32];
                byte[] y = new byte[32];
                System.arraycopy(b, 0, x, 0, 32);
                System.arraycopy(b, 32, y, 0, 32);
                mSignPubKeyBlob.setXCoordinate(x);
                mSignPubKeyBlob.setYCoordinate(y);
                return ResultCodes.SUCCESS;
            }
        } catch (SecureCoreException ex) {
            String err = ex.getMessage();
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("加载签名公钥失败:" + ex.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        } catch (Exception e) {
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("加载签名公钥失败:" + e.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Generates a key pair in the open container with the SM2 algorithm constant, passing
     * mSignPubKeyBlob to the call. CreateP10 and GenerateHash read that blob afterwards. Success
     * records nothing in the error fields.
     */
    public ResultCodes GenerateEccKeyPair() {
        try {
            if (mContainer.SKF_GenECCKeyPair(SMAlgorithm.SGD_SM2_1.value(), mSignPubKeyBlob) == ResultCode.SAR_OK) {
                return ResultCodes.SUCCESS;
            } else {
                setErrorCode(ResultCodes.GenerateKeyPair_Failed.GetIntger());
                setErrorMsg("产生签名密钥对失败");
                return ResultCodes.GenerateKeyPair_Failed;
            }
        } catch (Exception ex) {
            String err = ex.getMessage();
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("产生签名密钥对失败:" + ex.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Computes an SM3 digest of bytes and stores it Base64-encoded in hashStr. The signing public
     * key and a fixed 16-byte ID are passed to SKF_DigestInit, so the method refuses to run until
     * an X coordinate is present.
     */
    public ResultCodes GenerateHash(byte[] bytes) {
        if (mSignPubKeyBlob == null || mSignPubKeyBlob.getXCoordinate() == null) {
            setErrorCode(ResultCodes.LoadKeyPair_Failed.GetIntger());
            setErrorMsg("找不到签名公钥");
            return ResultCodes.LoadKeyPair_Failed;
        }
        try {
            IHash hash = mSecureCore.SKF_DigestInit(SMAlgorithm.SGD_SM3.value(), mSignPubKeyBlob, "1234567812345678".getBytes());
            byte[] digest = hash.SKF_Digest(bytes);
            // The digest handle is closed once the single SKF_Digest call returns, before
            // encoding.
            hash.SKF_CloseHandle();
            String b64Hash = Base64.encodeToString(digest, Base64.NO_WRAP);
            setHash(b64Hash);
            return ResultCodes.SUCCESS;
        } catch (SecureCoreException ex) {
            String strLog = "生成Hash失败:" + ex.toString();
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("生成Hash失败" + ex.toString());
            return ResultCodes.GenerateHash_Failed;
        } catch (Exception e) {
            String strLog = "生成Hash失败:" + e.getMessage();
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("生成Hash失败" + e.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Reads one field from the stored certificate: 1 is the subject DN, 2 the issuer DN, 3 the
     * serial number in hexadecimal and 4 the expiry time in the default time zone. Any other
     * infoType returns "" without setting an error. A missing or unparseable certificate returns
     * "" with CertificateData_Not_Found or ReadCertificateData_Failed recorded.
     */
    public String GetCertInfo(int infoType) {
        try {
            X509Certificate x509Cert;
            String str = "";
            String certStr = getCertificate();
            if (isEmpty(certStr)) {
                setErrorCode(ResultCodes.CertificateData_Not_Found.GetIntger());
                setErrorMsg("未找到证书信息");
                return "";
            }
            byte[] certB = Base64.decode(certStr, Base64.NO_WRAP);
            ByteArrayInputStream bais = new ByteArrayInputStream(certB);
            BufferedInputStream bis = new BufferedInputStream(bais);

            CertificateFactory cf = new CertificateFactory();
            List<X509Certificate> certList = null;
            if (bis.available() > 0) {
                certList = (List) cf.engineGenerateCertificates(bis);
                int listSize = certList.size();
                if (listSize > 1)                       //后面的
                    x509Cert = certList.get(listSize - 1);
                else if (listSize == 1)
                    x509Cert = certList.get(0);
                else {
                    setErrorCode(ResultCodes.CertificateData_Not_Found.GetIntger());
                    setErrorMsg("未找到证书信息");
                    return "";
                }
            } else {
                setErrorCode(ResultCodes.CertificateData_Not_Found.GetIntger());//未找到证书

                setErrorMsg("未找到证书信息");
                return "";
            }
            if (infoType == 1) {
                str = x509Cert.getSubjectDN().toString();
            } else if (infoType == 2) {
                str = x509Cert.getIssuerDN().toString();
            } else if (infoType == 3) {
                // toString(16) drops leading zeros and uses lowercase, so serial 255 gives "ff"
                // and 4096 gives "1000".
                BigInteger tempInt = x509Cert.getSerialNumber();
                str = tempInt.toString(16);
            } else if (infoType == 4) {
                Date tempDate = x509Cert.getNotAfter();
                // The pattern yields 17 digits: 4 for the year, 2 each for month, day, hour,
                // minute and second, and 3 for milliseconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                str = sdf.format(tempDate);
            }
            return str;
        } catch (Exception e) {
            String strLog = "读取证书数据异常:" + e.getMessage();
            setErrorMsg("读取证书信息失败:" + e.getMessage());
            setErrorCode(ResultCodes.ReadCertificateData_Failed.GetIntger());
            return "";
        }
    }

    /**
     * Imports the Base64 PKCS#7 held in str_P7b into the container with flag true. If setP7b was
     * not called first, the result is CertificateData_Not_Found, and a whitespace-only value
     * counts as empty through isEmpty.
     */
    public ResultCodes InstallSignCert() {
        try {
            if (!isEmpty(str_P7b)) {
                byte[] p7 = Base64.decode(str_P7b, Base64.NO_WRAP);
                ResultCode rc = mContainer.SKF_ImportCertificate(true, p7);
                if (rc.equals(ResultCode.SAR_OK)) {
                    return ResultCodes.SUCCESS;
                } else {
                    setErrorCode(ResultCodes.InstallSignCert_Failed.GetIntger());
                    setErrorMsg("安装签名证书失败:" + rc.toString());
                    return ResultCodes.InstallSignCert_Failed;
                }
            } else {
                setErrorCode(ResultCodes.CertificateData_Not_Found.GetIntger());
                setErrorMsg("没有签名证书数据");
                return ResultCodes.CertificateData_Not_Found;
            }
        } catch (Exception e) {
            String strLog = "安装签名证书失败:" + e.getMessage();
            setErrorMsg("安装签名证书失败:" + e.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Returns SecureCoreApp_Not_Connected when there is no device handle. Otherwise it opens the
     * application and only then the container, since OpenContainer uses mApp.
     */
    public ResultCodes OpenDevice() {
        if (mSecureCore == null) {
            setErrorCode(ResultCodes.SecureCoreApp_Not_Connected.GetIntger());
            setErrorMsg("安全核心没有初始化");
            return ResultCodes.SecureCoreApp_Not_Connected;
        }
        ResultCodes rRet = OpenApplication();
        if (rRet != ResultCodes.SUCCESS)
            return rRet;
        else
            return OpenContainer();
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * Holds the single Base64 DER certificate stored by ExportCertificate, or null before any
     * successful export. GetCertInfo checks it with isEmpty.
     */
    public String getCertificate() {
        return certificate;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public String getContainerName() {
        return mContainerName;
    }

    /**
     * Set only by CreateP10 with isDouble true.
     */
    public String getDoubleP10() {
        return doubleP10Str;
    }

    public String getDoubleP7b() {
        return str_DoubleP7b;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Empty until GenerateHash succeeds.
     */
    public String getHash() {
        return hashStr;
    }

    public String getP10() {
        return p10Str;
    }

    public String getP7b() {
        return str_P7b;
    }

    public ILocalDevice getSecureCore() {
        return mSecureCore;
    }

    /**
     * Empty until a sign method succeeds; the next sign overwrites it.
     */
    public String getSignature() {
        return signatureStr;
    }

    /**
     * Initialises the device with the Android Context, then checks for the root key.
     * RootKey_Not_Found is returned without setting errorCode or errorMsg. A non-OK Initialize
     * result is reported as SecureCoreApp_Not_Found.
     */
    public ResultCodes initDevice(Context context) {
        try {
            ResultCode rec = mSecureCore.Initialize(context);
            if (rec.equals(ResultCode.SAR_OK)) {
                rec = mSecureCore.CheckRootKeyExistence();
                if (rec.equals(ResultCode.SAR_OK)) {
                    return ResultCodes.SUCCESS;
                } else {
                    return ResultCodes.RootKey_Not_Found;
                }
            } else {
                String strLog = "安全核心初始化失败" + rec.value;
                setErrorMsg("没有安装SecureCore APP");
                setErrorCode(ResultCodes.SecureCoreApp_Not_Found.GetIntger());
                return ResultCodes.SecureCoreApp_Not_Found;
            }
        } catch (Exception e) {
            setErrorMsg("安全核心初始化失败:" + e.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * Treats null, "" and whitespace-only strings alike, so "  " counts as empty.
     */
    public boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * This overload takes no argument and returns the stored value; the one-argument overload
     * below stores it.
     */
    public String setDoubleEncryptedPrivateKey() {
        return str_DoubleEncryptedPrivateKey;
    }

    public String setDoubleEncryptedSessionKey() {
        return str_DoubleEncryptedSessionKey;
    }

    public void setDoubleP7b(String value) {
        str_DoubleP7b = value;
    }

    /**
     * InstallSignCert reads this value, whereas the value from setDoubleP7b is only returned by
     * getDoubleP7b.
     */
    public void setP7b(String value) {
        str_P7b = value;
    }

    public void setDoubleEncryptedPrivateKey(String value) {
        str_DoubleEncryptedPrivateKey = value;
    }

    public void setDoubleEncryptedSessionKey(String value) {
        str_DoubleEncryptedSessionKey = value;
    }
}
