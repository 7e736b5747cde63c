/*
 * Runs the secure-key library's device steps in a fixed order: init, open, check or create the ECC
 * key pair, export the certificate. It also builds login proof data by signing a random string
 * with the user's password. Each method creates its own securecoreapi instance, so no device
 * session is shared between calls.
 */
package cn.oa.android.app.util;

import android.content.Context;
import android.util.Base64;

import cn.oa.android.app.ui.user.certificate.ExtDataInfo;
import cn.oa.android.lib.util.Logger;

import com.calrefen.com.securecoreapi.ResultCodes;
import com.calrefen.com.securecoreapi.securecoreapi;

import java.security.SecureRandom;

/**
 * 和数字证书相关的工具类
 */
public class CertificateTools extends cn.oa.android.app.component.util.Tools {
	public static String TAG = "CertificateTools";

	/**
	 * 检查密钥对是否存在
	 */
	public static ResultCodes checkEnvironment(Context context) {
		securecoreapi coreapi = new securecoreapi();
		ResultCodes retCode = ResultCodes.SUCCESS;

			retCode = coreapi.initDevice(context);
			if (retCode.equals(ResultCodes.SUCCESS)) {
				Logger.getLogger().d(TAG, "初始化成功");

				// 打开密钥
				retCode = coreapi.OpenDevice();
				if (retCode.equals(ResultCodes.SUCCESS)) {
					// Check Ecc keypair exist
					retCode = coreapi.CheckEccKeyPair();
					if (!retCode.equals(ResultCodes.SUCCESS)) {
						// Generate keypair
						retCode = coreapi.GenerateEccKeyPair();
						if (!retCode.equals(ResultCodes.SUCCESS)) {
							return ResultCodes.SYSTEM_FAILURE;
						}
					}
					Logger.getLogger().d(TAG, "找到密钥对");
					retCode = coreapi.ExportCertificate(true);
					if (retCode.equals(ResultCodes.SUCCESS)) {
						return retCode;
					} else {
						return ResultCodes.CertificateData_Not_Found;
					}
				} else {
					return retCode;
				}
			} else {
				if (retCode.equals(ResultCodes.RootKey_Not_Found)) {
					Logger.getLogger().d(TAG, "未创建根密钥");
					return ResultCodes.CertificateData_Not_Found;
				} else {
					Logger.getLogger().d(TAG, "移动Key初始化失败");
					return ResultCodes.SYSTEM_FAILURE;
				}
			}
	}

	/**
	 * Draws from 36 symbols (A–Z, 0–9), so 8 characters give 36^8 possible strings. A zero or
	 * negative len gives an empty string.
	 */
	public static String genRandomString(int len) {
		char[] codeSeq = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
				'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		SecureRandom random = new SecureRandom();
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sBuilder.append(codeSeq[random.nextInt(codeSeq.length)]);
		}
		return sBuilder.toString();
	}

	/**
	 * 获取数据证书
	 */
	public static ExtDataInfo getCertificate(Context context, String pwd) {
		securecoreapi coreapi = new securecoreapi();
		ExtDataInfo extDataInfo = new ExtDataInfo();

		ResultCodes resultCode = coreapi.initDevice(context);
		if (resultCode.equals(ResultCodes.SUCCESS)) {
			resultCode = coreapi.OpenDevice();
			if (resultCode.equals(ResultCodes.SUCCESS)) {
				resultCode = coreapi.CheckEccKeyPair();
				resultCode = coreapi.ExportCertificate(true);
				extDataInfo.setCertificate(coreapi.getCertificate());
				Logger.getLogger().d("processCertInfo_login_cert#" + coreapi.getCertificate());
				// Sign random string
				String randomString = genRandomString(8);
				extDataInfo.setRandomString(Base64.encodeToString(randomString.getBytes(), Base64.NO_CLOSE));
				// A failed export stays the result: nothing is signed without the certificate.
				if (resultCode.equals(ResultCodes.SUCCESS)) {
					resultCode = coreapi.EccSignWithSM3(randomString.getBytes(), pwd);
				}
				if (resultCode.equals(ResultCodes.SUCCESS)) {
					Logger.getLogger().d("processCertInfo_login_签名成功:" + coreapi.getSignature());
					extDataInfo.setSignature(coreapi.getSignature());
				}
			}
		}
		extDataInfo.setResultCodes(resultCode);

		return extDataInfo;
	}
}
