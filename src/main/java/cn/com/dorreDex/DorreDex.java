/*
 * Opens PKCS#12 (pfx) keystores and works with the first key entry in each. The path-taking
 * constructor loads the store from a file, or from a classpath resource when no such file exists,
 * and fills the private key, certificate and public key fields from the first alias. Each instance
 * method joins a directory and a file name, falls back to a fixed password when none is given
 * (verifyPwd does not), and builds a fresh instance to read from. From it the methods return the
 * base64 certificate, its subject DN, its first OU value, or a SHA1withRSA signature. changePwd
 * re-encodes the key and certificate under a new password and overwrites the file. verifySignature
 * checks a signature against a base64 certificate, and the static helpers build PKCS#12 stores in
 * memory through BouncyCastle. Failures are mostly raised as RuntimeException whose message starts
 * with a numeric code.
 */
package cn.com.dorreDex;

import android.util.Base64;

import cn.oa.android.app.component.util.base64.sun.misc.BASE64Decoder;
import cn.oa.android.app.component.util.base64.sun.misc.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DorreDex {
	private static final Log LOG = LogFactory.getLog(DorreDex.class);

	/**
	 * Used by both signSignature and verifySignature, so signatures made by one are checked with
	 * the same algorithm by the other.
	 */
	private String algorithm = "SHA1withRSA";
	/**
	 * BouncyCastle's provider name. It is passed to Signature.getInstance, and signSignature
	 * removes and re-adds the provider under this name.
	 */
	private String provider = "BC";

	/**
	 * These fields are set only by the path-taking constructor. They all stay null when the no-arg
	 * constructor is used or the store has no aliases.
	 */
	private String keyStorePwd;
	private KeyStore keyStore;
	private String alias;
	private PrivateKey privateKey;
	private X509Certificate publicCertificate;
	private PublicKey publicKey;

	/**
	 * Leaves the key fields empty. The path-based methods load their own instances, so they do not
	 * need them.
	 */
	public DorreDex() {
	}

	/**
	 * 将指定byte数组转换成base64格式显示
	 */
	public static String base64Encode(byte[] b) {
		// Android's DEFAULT flag wraps output at 76 characters and ends it with a newline.
		return new String(Base64.encode(b, Base64.DEFAULT));
	}

	/**
	 * 创建PKCS12密钥库
	 */
	public static KeyStore createPkcs12KeyStore(String name, PrivateKey key,
			X509Certificate cert) throws KeyStoreException,
			NoSuchProviderException, NoSuchAlgorithmException,
			CertificateException, IOException {
		// Registering is a no-op if a provider with the same name is already installed. Without a
		// BC provider, getInstance("PKCS12", "BC") fails.
		Security.addProvider(new BouncyCastleProvider());
		KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
		// Loading with a null stream creates an empty store, which must happen before any entry
		// can be set.
		keyStore.load(null, null);
		// Stores the key with no entry password and a one-certificate chain.
		keyStore.setKeyEntry(name, key, null, new Certificate[] { cert });
		return keyStore;
	}

	/**
	 * 将私有密钥和公共证书生成pfx文件
	 */
	public static byte[] generatePfxEncoded(String name, PrivateKey key,
			X509Certificate cert, String pwd) throws KeyStoreException,
			NoSuchProviderException, NoSuchAlgorithmException,
			CertificateException, IOException {
		KeyStore keyStore = createPkcs12KeyStore(name, key, cert);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The store password comes from pwd, so pwd must not be null.
		keyStore.store(out, pwd.toCharArray());
		// Closing a ByteArrayOutputStream has no effect, and toByteArray still returns the written
		// bytes.
		out.close();
		return out.toByteArray();
	}

	/**
	 * 获取证书属性
	 * 
	 * @param path
	 *            PKCS12证书本地路径
	 * @param pfxName
	 *            PKCS12证书名字
	 * @param password
	 *            PKCS12证书密码（口令）
	 * @return X.509证书，base64编码
	 */
	public String certPropertity(String path, String pfxName, String password)
			throws CertificateEncodingException {
		LOG.debug("certPropertity - start");
		// The name is validated before the path, so when both are empty the name error is the one
		// reported.
		if (pfxName == null || "".equals(pfxName)) {
			LOG.error("pfxName证书名字不能为空");
			throw new RuntimeException("1342181378证书名字不能为空");
		} else if (path == null || "".equals(path)) {
			LOG.error("path证书路径不能为空");
			throw new RuntimeException("1342181381证书路径不能为空");
		}
		// 组装证书完整路径
		String szPkcs12CertPath = path + "//" + pfxName;
		LOG.info("证书路径" + szPkcs12CertPath);

		if (password == null || "".equals(password)) {
			LOG.info("证书密码为111111");
			password = "111111";
		}

		DorreDex pkcs12Cert = null;
		try {
			// Any failure, whether a missing file, a wrong password or a bad format, becomes one
			// RuntimeException and the cause is dropped.
			pkcs12Cert = new DorreDex(szPkcs12CertPath, password);
		} catch (Exception e) {
			LOG.error("解析pfx证书失败");
			throw new RuntimeException("1342181392解析pfx证书失败");
		}
		X509Certificate cerCert = pkcs12Cert.getPublicCertificate();

		if ("".equals(cerCert) || cerCert == null) {
			LOG.error("获取cer证书失败");
			throw new RuntimeException("1342181383获取cer证书失败");
		}

		// Encodes the certificate's DER bytes.
		String b64 = (new BASE64Encoder()).encode(cerCert.getEncoded());
		LOG.debug("证书cer" + b64);
		LOG.debug("certPropertity - end");
		return b64;
	}

	/**
	 * 修改pfx证书密码
	 * 
	 * @param path
	 *            证书所在目录
	 * @param pfxName
	 *            证书名字 *.pfx
	 * @param password
	 *            原密码
	 * @param newPassword
	 *            新密码
	 * @return 保存成功返回true
	 * @throws GeneralSecurityException
	 */
	@SuppressWarnings("null")
	public boolean changePwd(String path, String pfxName, String password,
			String newPassword) throws GeneralSecurityException {
		if (pfxName == null || "".equals(pfxName)) {
			LOG.error("pfxName证书名字不能为空");
			throw new RuntimeException("1342181378证书名字不能为空");
		} else if (path == null || "".equals(path)) {
			LOG.error("path证书路径不能为空");
			throw new RuntimeException("1342181381证书路径不能为空");
		}

		// Uses a single slash here, while the other methods join with a double slash.
		String szPkcs12CertPath = path + "/" + pfxName;
		LOG.info("证书路径" + szPkcs12CertPath);

		if (password == null || "".equals(password)) {
			LOG.info("证书密码为111111");
			password = "111111";
		}
		// The old password may be defaulted, but the new one is required.
		if (newPassword == null || "".equals(newPassword)) {
			LOG.error("新密码不能为空");
			throw new RuntimeException("1342181394新密码不能为空");
		}

		DorreDex dorreDex = null;
		try {
			// A successful load with the old password is what authorises the change.
			dorreDex = new DorreDex(szPkcs12CertPath, password);
		} catch (Exception e) {
			LOG.error("解析pfx证书失败");
			throw new RuntimeException("1342181392解析pfx证书失败");
		}
		// cer证书
		X509Certificate cerCert = dorreDex.getPublicCertificate();
		if (cerCert == null || "".equals(cerCert)) {
			LOG.error("获取cer证书失败");
			throw new RuntimeException("1342181383获取cer证书失败");
		}
		// 私钥
		PrivateKey privateKey = dorreDex.getPrivateKey();
		if (privateKey == null || "".equals(privateKey)) {
			LOG.error("获取私钥失败");
			throw new RuntimeException("1342181393获取私钥失败");
		}
		// 修改密码
		byte[] byteNew = null;
		try {
			// Re-encodes into a new store whose single entry has the empty alias. Only IOException
			// is translated, and other security exceptions propagate.
			byteNew = DorreDex.generatePfxEncoded(privateKey, cerCert,
					newPassword);
			LOG.info("修改密码成功");
		} catch (IOException e) {
			throw new RuntimeException("1342181395修改密码失败");
		}
		// 保存证书
		try {
			// Writes the bytes back under the same name and directory, replacing the original
			// file.
			saveFiles(pfxName, byteNew, path);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * 获取DN项
	 * 
	 * @param path
	 *            PKCS12证书本地路径
	 * @param pfxName
	 *            PKCS12证书名称
	 * @param password
	 *            PKCS12证书密码（口令）
	 * @return DN项 String
	 * @throws CertificateException
	 * @throws IOException
	 */
	public String dnPropertity(String path, String pfxName, String password)
			throws IOException, CertificateException {
		LOG.debug("dnPropertity - start");

		// Unlike the other methods, this one applies the default password before validating the
		// name and path.
		if (password == null || "".equals(password)) {
			LOG.info("PKCS12证书密码位111111");
			password = "111111";
		}

		if (pfxName == null || "".equals(pfxName)) {
			LOG.error("pfxName证书名称不能为空");
			throw new RuntimeException("1342181378pfxName证书名称不能为空");
		} else if (path == null || "".equals(path)) {
			LOG.error("path 证书路径不能为空");
			throw new RuntimeException("1342181381path证书路径不能为空");
		}

		// 拼装证书完整路径
		String szPkcs12CertPath = path + "//" + pfxName;

		LOG.info("PKCS12证书完整路径" + szPkcs12CertPath);

		DorreDex pkcs12Cert = null;
		try {
			pkcs12Cert = new DorreDex(szPkcs12CertPath, password);
		} catch (Exception e) {
			LOG.error("解析PKCS12证书失败");
			throw new RuntimeException("1342181392解析PKCS12证书失败");
		}

		X509Certificate cerCert = pkcs12Cert.getPublicCertificate();

		// 判断PKCS12证书的cer格式是否存在
		if ("".equals(cerCert) || cerCert == null) {
			LOG.error("获取PKCS12证书cer格式失败！");
			throw new RuntimeException("1342181383获取PKCS12证书cer格式失败");
		}

		LOG.debug("cerCert PKCS12证书的cer格式" + cerCert);
		// 取证书主题DN
		String dnValue = cerCert.getSubjectDN().toString();
		// 判断DN项是否为空
		if ("".equals(dnValue)) {
			LOG.error("获取证书DN项失败");
			throw new RuntimeException("1342181382获取证书DN项失败");
		}
		// Strips every double quote, for example from a quoted value in the DN string.
		if (dnValue.contains("\"")) {
			dnValue = dnValue.replaceAll("\"", "");
		}
		LOG.debug("证书DN项" + dnValue);
		LOG.debug("dnPropertity - end");

		return dnValue;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public X509Certificate getPublicCertificate() {
		return publicCertificate;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	/**
	 * 获取证书标识项属性
	 * 
	 * @param path
	 *            证书本地路径
	 * @param pfxName
	 *            证书名称
	 * @param password
	 *            证书口令
	 * @return OU值
	 */
	public String oUpropertity(String path, String pfxName, String password) {
		LOG.debug("oUpropertity - start");
		if (pfxName == null || "".equals(pfxName)) {
			LOG.error("证书名称不能为空");
			throw new RuntimeException("1342181378证书名称不能为空");
		} else if (path == null || "".equals(path)) {
			LOG.error("证书路径不能为空");
			throw new RuntimeException("1342181381证书路径不能为空");
		}
		// 组装证书完整路径
		String szPkcs12CertPath = path + "//" + pfxName;
		LOG.info("证书完整路径" + szPkcs12CertPath);

		// 未设置密码时使用默认密码
		if (password == null || "".equals(password)) {
			LOG.info("证书使用密码为111111");
			password = "111111";
		}

		DorreDex pkcs12Cert = null;
		try {
			pkcs12Cert = new DorreDex(szPkcs12CertPath, password);
		} catch (Exception e) {
			LOG.error("解析证书失败");
			throw new RuntimeException("1342181392解析证书失败");
		}

		X509Certificate cerCert = pkcs12Cert.getPublicCertificate();

		// 判断PKCS12证书的cer格式是否存在
		if ("".equals(cerCert) || cerCert == null) {
			LOG.error("获取PKCS12证书cer格式失败！");
			throw new RuntimeException("1342181383获取证书cer格式失败");
		}
		LOG.debug("证书cer" + cerCert);
		String dnValue = cerCert.getSubjectDN().toString();
		// 判断DN项是否存在
		if ("".equals(dnValue) || dnValue == null) {
			LOG.error("获取证书DN项失败");
			throw new RuntimeException("1342181382获取证书DN项失败");
		}

		// With spaces removed, "CN=user, OU=Sales, O=Org" becomes "CN=user,OU=Sales,O=Org".
		dnValue = dnValue.replaceAll(" ", "");
		// 证书中是否存在OU
		String index = (dnValue.indexOf("OU=")) + "";
		if ("-1".equals(index)) {
			LOG.debug("证书中没有证书标识项");
			throw new RuntimeException("1342181384证书中没有证书标识项");
		}

		// Continuing the example, splitting on "OU=" gives ["CN=user,", "Sales,O=Org"], and
		// cutting the second part at the first comma yields "Sales". Only the first OU is
		// returned.
		String[] dnArray = dnValue.split("OU=");
		dnArray = dnArray[1].split(",");
		String postValue = dnArray[0];
		// 是否有双引号
		if (postValue.contains("\"")) {
			postValue = postValue.replaceAll("\"", "");
			if ("".equals(postValue)) {
				LOG.error("获取证书OU项失败");
				throw new RuntimeException("1342181385获取证书OU项失败");
			}
		}

		LOG.debug("证书标识项" + postValue);
		LOG.debug("oUpropertity - end");
		return postValue;
	}

	/**
	 * 保存文件，已存在时先删除
	 * 
	 * @param pfxName
	 *            文件名
	 * @param b64Pkcs12Cert
	 *            文件内容
	 * @param szPkcs12CertPath
	 *            所在目录
	 * @throws IOException
	 */
	public void saveFiles(String pfxName, byte[] b64Pkcs12Cert, String szPkcs12CertPath)
			throws IOException {

		// The file is resolved as a child of the given directory.
		File pfxFile = new File(szPkcs12CertPath, pfxName);

		if (pfxFile.exists()) {
			pfxFile.delete();
		}

		// Opening the stream creates the file if needed and truncates it if present.
		FileOutputStream pfxOutputStream = new FileOutputStream(pfxFile);
		pfxOutputStream.write(b64Pkcs12Cert);
		pfxOutputStream.close();
	}

	/**
	 * 获取签名值
	 * 
	 * @param plaintext
	 *            原文
	 * @param path
	 *            证书本地路径
	 * @param pfxName
	 *            证书名称
	 * @param password
	 *            证书密码
	 * @return base64编码的签名值
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 */
	public String signSignature(String plaintext, String path, String pfxName,
			String password) throws NoSuchAlgorithmException,
			InvalidKeyException, SignatureException {
		LOG.debug("signSignature - start");
		// A null plaintext is rejected, but an empty string is signed normally.
		if (plaintext == null) {
			LOG.error("plaintext原文为空");
			throw new RuntimeException("1342181380原文为空");
		}
		if (pfxName == null || "".equals(pfxName)) {
			LOG.error("pfxName为空 ");
			throw new RuntimeException("1342181378证书名称不能为空");
		} else if (path == null || "".equals(path)) {
			LOG.error("path证书路径不能为空");
			throw new RuntimeException("1342181381证书路径不能为空");
		}
		// 拼装证书完整路径
		String szPkcs12CertPath = path + "//" + pfxName;
		LOG.info("PKCS12证书完整路径" + szPkcs12CertPath);

		// Removing and re-adding puts a fresh BouncyCastle instance under the "BC" name, so the
		// getInstance call below can find it.
		Security.removeProvider(this.provider);
		Security.addProvider(new BouncyCastleProvider());

		// 未设置密码时使用默认密码
		if (password == null || "".equals(password)) {
			LOG.info("PKCS12证书密码为111111");
			password = "111111";
		}

		DorreDex pkcs12Cert = null;
		try {
			pkcs12Cert = new DorreDex(szPkcs12CertPath, password);
		} catch (Exception e) {
			LOG.error("解析PKCS12证书失败");
			throw new RuntimeException("1342181392解析PKCS12证书失败");
		}
		String signValue = null;// 签名值
		try {
			Signature signature = Signature.getInstance(this.algorithm,
					this.provider);
			signature.initSign(pkcs12Cert.getPrivateKey());
			// getBytes uses the platform default charset, and verifySignature encodes the same
			// way, so both sides must share that charset.
			signature.update(plaintext.getBytes());
			// The signature is base64 encoded with Android's DEFAULT flag, so the result contains
			// line breaks.
			signValue = DorreDex.base64Encode(signature.sign());
			LOG.info("签名值" + signValue);
		} catch (NoSuchProviderException e) {
			LOG.error("NoSuchProviderException 找不到provider");
			throw new RuntimeException(
					"NoSuchProviderException 找不到provider");
		}
		LOG.debug("signSignature - end");
		return signValue;

	}

	/**
	 * 验证证书密码
	 */
	public boolean verifyPwd(String path, String pfxName, String password) {
		LOG.debug("verifyPwd - start");
		// The path is checked before the name here, and problems are reported as false instead of
		// thrown.
		if ("".equals(path) || path == null) {
			LOG.error("证书路径不能为空");
			return false;
		}
		if ("".equals(pfxName) || pfxName == null) {
			LOG.error("证书名称不能为空");
			return false;
		}
		// 组装证书完整路径
		String szPkcs12CertPath = path + "//" + pfxName;
		LOG.info("证书完整路径" + szPkcs12CertPath);

		try {
			// Success of the load is the whole test. A null password fails in the constructor and
			// also yields false, as does a missing or malformed file.
			new DorreDex(szPkcs12CertPath, password);
		} catch (Exception e) {
			LOG.error("验证密码失败");
			return false;
		}

		return true;
	}

	/**
	 * 验证数字签名
	 * 
	 * @param cerCert
	 *            base64编码的cer证书
	 * @param plaintext
	 *            原文
	 * @param signature
	 *            base64编码的签名值
	 * @throws NoSuchProviderException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 * @throws IOException
	 * @throws CertificateException
	 */
	public boolean verifySignature(String cerCert, String plaintext, String signature)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeyException, SignatureException, IOException,
			CertificateException, InvalidKeySpecException {
		LOG.debug("verifySignature - start");
		// Only an empty certificate string is rejected here. An empty plaintext is accepted.
		if ("".equals(cerCert)) {
			LOG.error("cerCert cer证书为空");
			return false;
		} else if (plaintext == null) {
			LOG.error("plaintext 原文不能为空");
			return false;
		} else if (signature == null || "".equals(signature)) {
			LOG.error("signature 签名值不能为空");
			return false;
		}

		LOG.debug("原文" + plaintext);
		byte[] bstr = plaintext.getBytes();

		LOG.debug("签名值" + signature);
		byte[] bsign = (new BASE64Decoder()).decodeBuffer(signature);

		// This method does not register a provider itself. It works only if a provider named BC is
		// already installed, for example by signSignature or createPkcs12KeyStore, and otherwise
		// NoSuchProviderException propagates.
		Signature sign = Signature.getInstance(this.algorithm, this.provider);
		LOG.debug("cer证书" + cerCert);
		// base64编码转码
		byte[] cerBstr = (new BASE64Decoder()).decodeBuffer(cerCert);
		ByteArrayInputStream bis = new ByteArrayInputStream(cerBstr);
		CertificateFactory cf = CertificateFactory.getInstance("X.509");

		X509Certificate x509Certificate = null;
		try {
			// A certificate that cannot be parsed makes the method return false instead of
			// throwing.
			x509Certificate = (X509Certificate) cf.generateCertificate(bis);
			LOG.debug("cer证书" + x509Certificate);
		} catch (Exception e) {
			LOG.error("获取X509证书失败");
			return false;
		}
		// Verification uses the certificate's public key.
		sign.initVerify(x509Certificate);
		sign.update(bstr);
		LOG.debug("verifySignature - end");
		// Returns false on a mismatch. An improperly encoded signature can raise
		// SignatureException instead.
		return sign.verify(bsign);
	}

	public DorreDex(String keyStorePath, String keyStorePwd)
			throws KeyStoreException, NoSuchAlgorithmException,
			CertificateException, UnrecoverableKeyException, IOException {
		this.keyStorePwd = keyStorePwd;

		// PKCS#12证书解析
		this.keyStore = KeyStore.getInstance("PKCS12");
		InputStream keyStoreInputStream = null;
		File file = new File(keyStorePath);
		// A real file takes precedence. Otherwise the string is treated as a classpath resource
		// path, which is relative to this class's package unless it starts with a slash.
		if (file.exists()) {
			keyStoreInputStream = new FileInputStream(file);
		} else {
			// 文件不存在时从类路径加载
			keyStoreInputStream = DorreDex.class
					.getResourceAsStream(keyStorePath);
			if (keyStoreInputStream == null) {
				throw new RuntimeException(String.valueOf(1342181379L));
			}
		}
		try {
			// A wrong password or a corrupt store makes load throw. The finally block closes the
			// stream in either case.
			keyStore.load(keyStoreInputStream, this.keyStorePwd.toCharArray());
		} finally {
			keyStoreInputStream.close();
		}
		Enumeration<String> enumeration = keyStore.aliases();
		// Only the first alias is read, and any later entries are ignored. An empty store leaves
		// all key fields null without an exception.
		if (enumeration.hasMoreElements()) {
			this.alias = enumeration.nextElement();
			// The key is recovered with the store password, so the entry password must match it.
			this.privateKey = (PrivateKey) this.keyStore.getKey(this.alias,
					this.keyStorePwd.toCharArray());
			this.publicCertificate = (X509Certificate) this.keyStore
					.getCertificate(this.alias);
			this.publicKey = this.publicCertificate.getPublicKey();
		}
	}

	/**
	 * 创建PKCS12密钥库
	 */
	public static KeyStore createPkcs12KeyStore(PrivateKey key,
			X509Certificate cert) throws KeyStoreException,
			NoSuchProviderException, NoSuchAlgorithmException,
			CertificateException, IOException {
		// Uses the empty string as the entry alias.
		return createPkcs12KeyStore("", key, cert);
	}

	/**
	 * 将私有密钥和公共证书生成pfx文件
	 */
	public static byte[] generatePfxEncoded(PrivateKey key,
			X509Certificate cert, String pwd) throws KeyStoreException,
			NoSuchProviderException, NoSuchAlgorithmException,
			CertificateException, IOException {
		// Delegates with the empty alias, which is the form changePwd relies on.
		return generatePfxEncoded("", key, cert, pwd);
	}
}
