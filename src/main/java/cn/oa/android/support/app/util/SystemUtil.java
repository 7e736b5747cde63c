/*
 * Reads two facts about the running app from the platform: the name of the current process and the
 * SHA-1 fingerprint of the app's signing certificate. Both methods are static, keep no state, and
 * return null or an empty string when the value cannot be obtained.
 */
package cn.oa.android.support.app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * 系统信息：进程名、签名证书指纹
 */
public class SystemUtil {

    /**
     * 当前进程名，取不到时返回 null
     */
    public static String getCurProcessName(Context context) {
        // The process is found by matching this pid against the running-process list. A null
        // service or list falls through to the API 28+ fallback, and below API 28 the result is
        // null.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 本应用签名证书的 SHA1 指纹，大写十六进制、冒号分隔（如 "52:50:DA:..."）；取不到时返回空串
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is fingerprinted; if there are several signers, the rest
            // are ignored.
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(signatures[0].toByteArray()));
            // The digest covers the DER encoding of the parsed certificate, so it gives 20 bytes,
            // printed as 20 hex pairs joined by 19 colons.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "FF". A
                // value such as 0x0A prints as "A" and gets a leading zero below, giving "0A".
                String hex = Integer.toHexString(digest[i] & 0xff).toUpperCase();
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing package or an unavailable algorithm, is logged and
            // mapped to the same empty string as the no-signature case.
            e.printStackTrace();
            return "";
        }
    }
}
