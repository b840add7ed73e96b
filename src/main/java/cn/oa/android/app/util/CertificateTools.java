/*
 * Runs certificate login steps on a securecoreapi device object. checkEnvironment initialises and
 * opens the device, makes sure an ECC key pair exists, exports the certificate and folds each
 * outcome into one ResultCodes value. getCertificate repeats the initialise and open steps, then
 * gathers the certificate, a Base64 form of an 8-character random string and an SM3 signature over
 * that string into an ExtDataInfo, together with the last result code. Each method creates its own
 * securecoreapi instance per call.
 */
package cn.oa.android.app.util;

import android.content.Context;
import android.util.Base64;

import cn.oa.android.app.ui.user.certificate.ExtDataInfo;
import cn.oa.android.lib.util.Logger;

import com.calrefen.com.securecoreapi.ResultCodes;
import com.calrefen.com.securecoreapi.securecoreapi;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Description : 证书工具类
 *
 */
public class CertificateTools extends cn.oa.android.app.component.util.Tools{

	public static String logTag = "CertificateTools";

	/**
	 * 检查环境，并返回状态码
	 *
	 * @return ResultCodes
	 */
	public static ResultCodes checkEnvironment(Context context) {
		securecoreapi sapi = new securecoreapi();
		ResultCodes ret = sapi.initDevice(context);

		// 初始化移动Key环境
		if (ret.equals(ResultCodes.SUCCESS)) {
			Logger.getLogger().d(logTag, "初始化成功");

			// 打开设备
			ret = sapi.OpenDevice();
			if (ret.equals(ResultCodes.SUCCESS)) {
				// 检查是否存在秘钥对，没找到则创建密钥对
				if (!sapi.CheckEccKeyPair().equals(ResultCodes.SUCCESS)
						&& !sapi.GenerateEccKeyPair().equals(ResultCodes.SUCCESS)) {
					return ResultCodes.SYSTEM_FAILURE;
				}
				Logger.getLogger().d(logTag, "找到密钥对");
				// 检查证书状态
				ret = sapi.ExportCertificate(true);
				// Any export result other than SUCCESS is reported as CertificateData_Not_Found.
				if (ret.equals(ResultCodes.SUCCESS)) {
					return ret;
				} else {
					return ResultCodes.CertificateData_Not_Found;
				}
			}
			// An OpenDevice failure code is returned unchanged.
			return ret;
		} else {
			// A missing root key is reported as a missing certificate, and any other init error is
			// reported as SYSTEM_FAILURE.
			if (ret.equals(ResultCodes.RootKey_Not_Found)) {
				Logger.getLogger().d(logTag, "未创建根密钥");
				return ResultCodes.CertificateData_Not_Found;
			} else {
				Logger.getLogger().d(logTag, "移动Key初始化失败");
				return ResultCodes.SYSTEM_FAILURE;
			}
		}
	}

	/**
	 * 生成随机字符串
	 *
	 * @param length
	 * @return
	 */
	public static String genRandomString(int length) {
		// Each character is drawn uniformly by SecureRandom from 26 capital letters and 10 digits;
		// a length of zero or less returns an empty string.
		char[] ch = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		Random random = new SecureRandom();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < length; i++) {
			buffer.append(ch[random.nextInt(ch.length)]);
		}
		return buffer.toString();
	}

	/**
	 *
	 * @param originalStr
	 *            源字符串,(原文)
	 * @return ExtDataInfo
	 */
	public static ExtDataInfo getCertificate(Context context, String originalStr) {
		securecoreapi sapi = new securecoreapi();
		ResultCodes ret = null;

		ExtDataInfo extDataInfo = new ExtDataInfo();

		ret = sapi.initDevice(context);
		if (ret.equals(ResultCodes.SUCCESS)) {
			// 打开设备
			ret = sapi.OpenDevice();
			if (ret.equals(ResultCodes.SUCCESS)) {
				// 检查是否存在秘钥对
				ret = sapi.CheckEccKeyPair();

				// 检查证书状态
				sapi.ExportCertificate(true);

				// 获取证书
				extDataInfo.setCertificate(sapi.getCertificate());
				Logger.getLogger().d(
						"processCertInfo_login_cert#" + sapi.getCertificate());

				// 生成随机字符串
				String randomStr = genRandomString(8);
				// The Base64 form is stored (NO_WRAP, so it has no line breaks), while the raw
				// bytes of the same string are what gets signed below.
				extDataInfo.setRandomString(Base64.encodeToString(
						randomStr.getBytes(), Base64.NO_WRAP));

				// 调用签名方式对证书进行签名
				ret = sapi.EccSignWithSM3(randomStr.getBytes(), originalStr);
				// The signature is set only on success, so a failed signing leaves it unset and
				// the failing code is stored.
				if (ret.equals(ResultCodes.SUCCESS)) {
					Logger.getLogger().d(
							"processCertInfo_login_签名成功:"+sapi.getSignature());
					extDataInfo.setSignature(sapi.getSignature());
				}

			}
		}

		// ret holds the code of the last step reached: the initDevice or OpenDevice code when one
		// of those fails, otherwise the signing result.
		extDataInfo.setResultCodes(ret);
		return extDataInfo;
	}
}
