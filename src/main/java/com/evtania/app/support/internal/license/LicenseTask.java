/*
 * Verifies a serial number and reports the outcome through a LicenseVerificationCallback,
 * optionally also broadcasting a LICENSE_INVALID event for the session. checkStoredLicense takes
 * the first stored serial and passes it to verifySerial. verifySerial rejects blacklisted serials,
 * gives whitelisted ones a one-month local verification, and otherwise picks an API v2 or v3
 * handler from the configured server, which posts device details to it. Handlers turn the JSON
 * reply into a SerialNumberVerification and pass it to handleVerification, which stores valid
 * results or clears storage and broadcasts on failure. Set the callback and broadcast flag before
 * verification starts, because the asynchronous handlers read them when the reply arrives.
 */
package com.evtania.app.support.internal.license;

import android.content.Context;
import android.content.res.Configuration;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.networking.interfaces.JSONObjectRequestListener;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.internal.license.vm.LicenseVerificationVM;
import com.evtania.app.support.internal.patcher.LicensePatchers;
import com.evtania.app.support.internal.rc4.RC4;
import com.evtania.app.utils.AndroidDeviceInfo;
import org.spongycastle.util.encoders.Base64;
import com.evtania.app.utils.RfcDateTimeParser;
import com.evtania.app.utils.RhdroidUtils;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.vm.ActivationType;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.LicenseSource;
import com.evtania.app.vm.LicenseStatus;
import com.evtania.app.vm.LicenseType;
import com.evtania.app.vm.OverdueStrategy;
import com.evtania.app.vm.ProductType;
import com.evtania.app.vm.SerialNumberVerification;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class LicenseTask {

    /**
     * Attached to every LICENSE_INVALID broadcast so receivers can tell which session failed.
     */
    private SerializableSessionId sessionId;
    /**
     * Held weakly so this task does not keep the context from being collected; each use reads the
     * referent and checks it for null first.
     */
    private WeakReference<Context> contextRef = null;
    private LicenseVerificationCallback licenseCallback;
    private AndroidDeviceInfo deviceInfo;

    /**
     * When false, failures reach only the callback and no LICENSE_INVALID broadcast is sent.
     */
    private boolean broadcastEnabled = true;

    /**
     * deviceInfo is built once here from the context and reused later for every request's device
     * parameters.
     */
    public LicenseTask(Context context, SerializableSessionId sessionId) {
        this.sessionId = sessionId;
        this.contextRef = new WeakReference<Context>(context);
        this.deviceInfo = new AndroidDeviceInfo(context);
    }

    public void setLicenseCallback(LicenseVerificationCallback licenseCallback) {
        this.licenseCallback = licenseCallback;
    }

    public void setBroadcastEnabled(boolean broadcastEnabled) {
        this.broadcastEnabled = broadcastEnabled;
    }

    /**
     * Deletes every stored verification record, and does nothing once the context has been
     * collected.
     */
    private void clearLicenses() {
        if (null != contextRef && null != contextRef.get()) {
            SerialNumberVerificationDbHelper helper = new SQLitDbHelper(contextRef.get()).serialNumberVerificationHelper();
            helper.prepare();
            helper.deleteAll();
        }
    }

    /**
     * Keeps at most one stored verification, because a valid result first deletes all existing
     * rows. The helper's inserted copy is returned so callers see the stored form. Null or invalid
     * input, or a lost context, returns the argument unchanged and leaves storage untouched.
     */
    private SerialNumberVerification persistVerification(SerialNumberVerification verification) {
        if (null != contextRef && null != contextRef.get()) {
            if (null != verification && verification.isValid()) {
                SerialNumberVerificationDbHelper helper = new SQLitDbHelper(contextRef.get()).serialNumberVerificationHelper();
                helper.prepare();
                helper.deleteAll();
                verification = helper.insert(verification);
            }
        }
        return verification;
    }

    /**
     * Sends the callback a placeholder ERROR verification with no serial, empty strings, the
     * current time as its date and UNKNOWN for every enum, then broadcasts if enabled. Storage is
     * not touched.
     */
    private void notifyInvalidLicense(Context context) {
        if (null != licenseCallback) {
            licenseCallback.onVerificationResult(new SerialNumberVerification(null, "", "",
                    new Date(), LicenseVerificationResult.ERROR, 0, 0, OverdueStrategy.NOTIFY,
                    LicenseStatus.UNKNOWN, LicenseType.UNKNOWN, LicenseSource.UNKNOWN,
                    ActivationType.UNKNOWN, "", ProductType.UNKNOWN));

        }
        if (broadcastEnabled) {
            InternalIntents.broadcastSync(context,
                    InternalEventType.TypeName.LICENSE_INVALID,
                    new InvalidLicenseEvent(LicenseVerificationResult.ERROR),
                    this.sessionId);
        }

    }

    /**
     * Only the first stored serial is checked, and an empty table counts as invalid. If the
     * context has already been collected, nothing is reported at all.
     */
    public void checkStoredLicense() {
        Context context = this.contextRef.get();
        if (null != context) {
            SQLitDbHelper helper = new SQLitDbHelper(context);
            List<AppSerialNumbers> serialNumbersList = helper.serialNumberHelper().getAll();
            if (serialNumbersList.size() > 0) {
                AppSerialNumbers appSerialNumbers = serialNumbersList.get(0);
                String serial = appSerialNumbers.getSerialNumber();
                verifySerial(serial);
            } else {
                notifyInvalidLicense(context);
            }
        }
    }

    /**
     * A null serial or a lost context is reported as invalid. The blacklist is checked before the
     * whitelist, so a serial that appears on both lists is rejected.
     */
    void verifySerial(String serialNumber) {
        Context context = this.contextRef.get();
        if (null != context && null != serialNumber) {
            final LicensePatchers licPatchers = LicensePatchers.getInstance();
            // 黑名单中的序列号直接视为无效.
            int blackListResult = licPatchers.createBlackListPatcher().computeLicenseCode(serialNumber);
            if (blackListResult == 1) {
                notifyInvalidLicense(context);
            } else {
                int whiteListResult = licPatchers.createWhiteListPatcher().computeLicenseCode(serialNumber);
                // 白名单中的序列号不做在线检测, 有效期为一个月.
                if (whiteListResult == 1) {
                    // Calendar.add clamps the day when the next month is shorter, so day 31 of a
                    // month that is followed by a 30-day month becomes day 30 rather than spilling
                    // into the month after.
                    Date now = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(now);
                    cal.add(Calendar.MONTH, 1);
                    Date oneMonthLater = cal.getTime();
                    SerialNumberVerification verification = SerialNumberVerification.ignored(serialNumber,oneMonthLater);
                    // Stored only if the result built by SerialNumberVerification.ignored reports
                    // itself valid, because persistVerification skips invalid input.
                    verification = persistVerification(verification);
                    if (null != licenseCallback) {
                        licenseCallback.onVerificationResult(verification);
                    }
                } else {
                    ActivationServer server;
                    // Offline mode uses the configured server and otherwise the default one. Only
                    // V2 servers get the v2 handler; every other API version falls through to v3.
                    if (LicenseConfiguration.isOfflineEnabled()) {
                        server = LicenseConfiguration.createConfiguredServer();
                    } else {
                        server = LicenseConfiguration.createDefaultServer();
                    }
                    AbstractLicenseHandler handler;
                    switch (server.getApiVersion()) {
                        case V2:
                            handler = new APIV2LicenseHandler(context, server, serialNumber);
                            break;
                        default:
                            handler = new APIV3LicenseHandler(context, server, serialNumber);
                            break;
                    }
                    // Returns at once. The result reaches the callback later from the network
                    // listener, or never if the context is gone or no parameters could be built.
                    handler.sendRequest();
                }
            }
        } else {
            notifyInvalidLicense(context);
        }
    }

    /**
     * One verification request. Subclasses supply the endpoint path and the JSON parsing, while
     * this class builds the form parameters, posts them and routes parsed results through
     * handleVerification. It keeps its own weak context reference, separate from the task's.
     */
    private abstract class AbstractLicenseHandler {

        private final WeakReference<Context> contextRef;
        private final ActivationServer server;
        private final String serialNumber;

        AbstractLicenseHandler(Context context, ActivationServer server, String sn) {
            this.contextRef = new WeakReference<Context>(context);
            this.server = server;
            this.serialNumber = sn;
        }

        /**
         * Called after each response or error to turn library logging back on, since sendRequest
         * switches it to level NONE for the request.
         */
        private void enableNetworkLogging() {
            NetworkingLib.enableLogging();
        }

        /**
         * Masked size classes are ordered small, normal, large, xlarge, so large and xlarge
         * screens count as tablets.
         */
        private boolean isTablet(Context context) {
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        protected abstract String getApiPath();

        protected abstract void parseResponse(JSONObject jsonObject);

        public ActivationServer getServer() {
            return server;
        }

        protected Context getContext() {
            return contextRef.get();
        }

        protected String getSerialNumber() {
            return serialNumber;
        }

        /**
         * Returns null when there is no serial, which makes sendRequest stop. deviceIds is read at
         * indexes 1 to 4, so getDeviceIds must return at least five entries; index 0 is never
         * sent.
         */
        protected Map<String,String> buildRequestParams(Context context) {
            Map<String,String> params = null;
            String sourceSerialNumber = getSerialNumber();
            if (null != sourceSerialNumber) {
                String rhdroidAppId = RhdroidUtils.getOrCreateRhdroidAppId(context, deviceInfo);
                String[] deviceIds = deviceInfo.getDeviceIds(context);
                // Semicolon-joined, for example manufacturer;model;brand;osVersion;sdkVersion.
                // UTF-8 is a required charset in Java, so the raw-string fallback below is not
                // expected to run.
                String deviceInfoStr = deviceInfo.getManufacturer() + ";"
                        + deviceInfo.getModel() + ";"
                        + deviceInfo.getBrand() + ";"
                        + deviceInfo.getOsVersion() + ";"
                        + deviceInfo.getSdkVersion();

                params = new HashMap<String, String>();
                params.put("serialNumber", sourceSerialNumber);
                params.put("deviceUUID", rhdroidAppId);
                params.put("deviceId", deviceIds[1]);
                params.put("simSerial", deviceIds[2]);
                params.put("androidId", deviceIds[3]);
                params.put("deviceESN", deviceIds[4]);
                params.put("deviceType", isTablet(context) ? "TABLET" : "PHONE");
                // 对设备信息进行转义.
                try {
                    params.put("deviceInfo", URLEncoder.encode(deviceInfoStr, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    params.put("deviceInfo", deviceInfoStr);
                }
                params.put("code", "12");
                params.put("platform", "Android");
                params.put("productSpec", "Android");
                params.put("productVersion", "deprecated");
            }

            return params;
        }

        /**
         * A null verification, or one with no result, skips storage and broadcast but is still
         * passed to the callback. A valid result replaces the stored ones. An invalid one wipes
         * storage and broadcasts its result code when broadcasting is enabled.
         */
        void handleVerification(SerialNumberVerification verification) {
            if (null != verification && null != verification.getResult()) {
                if (verification.isValid()) {
                    // 更新保存的授权检测结果.
                    persistVerification(verification);
                } else {
                    clearLicenses();
                    // 授权失败时发送广播通知.
                    Context context = getContext();
                    if (broadcastEnabled && null != context) {
                        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.LICENSE_INVALID, new InvalidLicenseEvent(verification.getResult()), sessionId);
                    }
                }
            }

            if (null != licenseCallback) {
                licenseCallback.onVerificationResult(verification);
            }
        }

        /**
         * Each request uses a fresh OkHttpClient with 10-second connect, read and write timeouts,
         * and sends a form POST at immediate priority with response caching off.
         */
        void sendRequest() {
            Context context = getContext();
            if (null == context) {
                return;
            }

            Map<String, String> params = buildRequestParams(context);

            if (null == params) {
                return;
            }

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();

            // The server URL is joined directly to the subclass path, for example the server URL
            // followed by /oa/v2/verify for v2.
            final String apiUrl = server.getServerUrl() + getApiPath();
            NetworkingLib.enableLogging(HttpLoggingInterceptor.Level.NONE);
            NetworkingLib.post(apiUrl)
                    .addBodyParameter(params)
                    .setPriority(Priority.IMMEDIATE)
                    .doNotCacheResponse()
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError e) {
                            // Network failures report NETWORK_ERROR to the callback only. They do
                            // not clear stored licenses and do not broadcast.
                            if (null != licenseCallback) {
                                licenseCallback.onVerificationResult(SerialNumberVerification.error(serialNumber, LicenseVerificationResult.NETWORK_ERROR));
                            }
                            enableNetworkLogging();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            // Logging is switched back on after parsing returns whether or not
                            // parsing produced a result.
                            parseResponse(response);
                            enableNetworkLogging();
                        }
                    });
        }

    }

    /**
     * Reads the verification directly from plain JSON fields, using a default for each missing
     * key.
     */
    private class APIV2LicenseHandler extends AbstractLicenseHandler {

        APIV2LicenseHandler(Context context, ActivationServer server, String serialNumber) {
            super(context, server, serialNumber);
        }

        @Override
        protected void parseResponse(JSONObject jsonObject) {
            // A missing field takes its default, but an enum name that is present and matches no
            // constant makes valueOf throw IllegalArgumentException. The catch only logs it, so no
            // result reaches the callback. An unrecognised result code, by contrast, becomes
            // ERROR.
            try {
                String resultCode = jsonObject.optString("result", "error");
                String expirationDateStr = jsonObject.optString("expirationDate", "");
                String corpStr = jsonObject.optString("corporation", "");
                String overdueStrategyStr = jsonObject.optString("overdueStrategy", "NOTIFY");
                int floatingValue = jsonObject.optInt("floatingValue", 0);
                int fixedValue = jsonObject.optInt("fixedValue", 0);
                OverdueStrategy overdueStrategy = OverdueStrategy.valueOf(overdueStrategyStr);
                LicenseStatus licenseStatus = LicenseStatus.valueOf(jsonObject.optString("licenseStatus", "UNKNOWN"));
                LicenseType licenseType = LicenseType.valueOf(jsonObject.optString("licenseType", "UNKNOWN"));
                LicenseSource licenseSource = LicenseSource.valueOf(jsonObject.optString("licenseSource", "UNKNOWN"));
                ActivationType activationType = ActivationType.valueOf(jsonObject.optString("activationType", "UNKNOWN"));
                String productName = jsonObject.optString("productName", "UNKNOWN");
                String productCode = jsonObject.optString("productCode", "UNKNOWN");
                ProductType productType = ProductType.valueOf(jsonObject.optString("productType", "UNKNOWN"));
                LicenseVerificationResult licenseVerificationResultCode = LicenseVerificationResult.fromValue(resultCode);
                if (null == licenseVerificationResultCode) {
                    licenseVerificationResultCode = LicenseVerificationResult.ERROR;
                }
                SerialNumberVerification verification = new SerialNumberVerification(
                        getSerialNumber(), corpStr, productName, RfcDateTimeParser.parseDateString(expirationDateStr), licenseVerificationResultCode,
                        floatingValue, fixedValue, overdueStrategy, licenseStatus, licenseType, licenseSource,
                        activationType, productCode, productType);

                handleVerification(verification);

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        @Override
        protected String getApiPath() {
            return "/oa/v2/verify";
        }

    }

    /**
     * The server answers with an encrypted message and a signature. Outside test mode the
     * signature must verify over the clientInfo string built for the request before the message is
     * decrypted.
     */
    private class APIV3LicenseHandler extends AbstractLicenseHandler {

        /**
         * Set by buildRequestParams during sendRequest, so it stays null until a request has been
         * built; a null value here leads parseResponse to reject the source.
         */
        private String clientInfo;

        APIV3LicenseHandler(Context context, ActivationServer server, String serialNumber) {
            super(context, server, serialNumber);
        }

        private byte[] getClientInfoBytes() {
            // Encodes with the platform default charset.
            return null != this.clientInfo ? this.clientInfo.getBytes() : null;
        }

        private void handleEncodedResponse(String encodedMessage) {
            RC4 rc4 = RC4.getInstance();
            // The key comes from the serial through RC4.normalizeKey. A null parse result is
            // replaced by an error VM carrying a failure message, so the callback still fires.
            LicenseVerificationVM vm = LicenseVerificationVM.fromServerString(rc4.decrypt(encodedMessage, rc4.normalizeKey(getSerialNumber())));
            if (null == vm) {
                vm = LicenseVerificationVM.error("授权失败");
            }
            handleVerification(vm.toSerialVerification(getSerialNumber()));

        }

        /**
         * Null input yields null, which parseResponse treats as untrusted. Otherwise the PEM
         * armour is stripped, the text is Base64-decoded to DER and parsed by CertificateFactory.
         * Malformed input throws and is caught in parseResponse.
         */
        private X509Certificate parseCertificate(String certStr) throws Throwable {
            if (null == certStr) {
                return null;
            }
            byte[] derBytes = decodeCertificateBytes(certStr);
            ByteArrayInputStream bais = new ByteArrayInputStream(derBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cer = (X509Certificate)cf.generateCertificate(bais);
            bais.close();

            return cer;
        }

        private byte[] decodeCertificateBytes(String cerStr) throws IOException {
            return Base64.decode(stripPemHeaders(cerStr));
        }

        private String stripPemHeaders(String cerStr) {
            // The END pattern has four trailing dashes, but the greedy group absorbs the fifth, so
            // the whole line is removed. \r\n is removed before \n so CRLF line endings leave no
            // stray carriage return.
            return cerStr.replaceAll("-----BEGIN (.*)-----", "")
                    .replaceAll("-----END (.*)----", "")
                    .replaceAll("\r\n", "")
                    .replaceAll("\n", "")
                    .trim();
        }

        /**
         * Reports INVALID_SERVER to the callback only. Storage is not cleared and nothing is
         * broadcast.
         */
        private void rejectUntrustedSource() {
            System.err.println("untrusted source!");
            if (null != licenseCallback) {
                licenseCallback.onVerificationResult(SerialNumberVerification.error(getSerialNumber(), LicenseVerificationResult.INVALID_SERVER));
            }
        }

        @Override
        protected Map<String,String> buildRequestParams(Context context) {
            // The superclass returns null only for a null serial, which verifySerial already rules
            // out, so params is non-null here.
            Map<String, String> params = super.buildRequestParams(context);
            // Fill client info for encoding verification.
            String deviceInfoStr = params.get("deviceInfo");
            try {
                // Undoes the superclass URL encoding so clientInfo carries the raw device string.
                // If decoding fails, the encoded form is kept.
                deviceInfoStr = URLDecoder.decode(deviceInfoStr, "UTF-8");
            } catch (Throwable ignored) {
            }
            // For example, serial S, device UUID U and device string M;X;B;11;30 on a phone give
            // [S+U+M;X;B;11;30+Android+PHONE].
            this.clientInfo = "["
                    + getSerialNumber() + "+"
                    + params.get("deviceUUID") + "+"
                    + deviceInfoStr + "+"
                    + params.get("platform") + "+"
                    + params.get("deviceType")
                    + "]";
            return params;
        }

        @Override
        protected void parseResponse(JSONObject jsonObject) {
            // If StringUtils.valid rejects either field, the reply is dropped without any
            // callback.
            String encodedMessage = jsonObject.optString("encoded", "");
            String signatureString = jsonObject.optString("signature", "");
            if (StringUtils.valid(encodedMessage, signatureString)) {
                try {
                    // In test mode the signature is not checked and the message goes straight to
                    // decryption.
                    if (getServer().isTestMode()) {
                        handleEncodedResponse(encodedMessage);
                    } else {
                        byte[] signatureBytes = Base64.decode(signatureString);
                        byte[] clientInfoBytes = getClientInfoBytes();
                        X509Certificate cer = parseCertificate("" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "");
                        if (null == signatureBytes || null == clientInfoBytes || null == cer) {
                            rejectUntrustedSource();
                        } else {
                            // SHA-256 with RSA over the clientInfo bytes, checked against the
                            // certificate's public key. Only a match lets the encoded message
                            // through to decryption.
                            Signature sig = Signature.getInstance("SHA256withRSA");
                            sig.initVerify(cer.getPublicKey());
                            sig.update(clientInfoBytes);
                            if (sig.verify(signatureBytes)) {
                                handleEncodedResponse(encodedMessage);
                            } else {
                                rejectUntrustedSource();
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any thrown error, including a Base64 or certificate parsing failure, is only
                    // logged, so the callback is not called.
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected String getApiPath() {
            return "/verify";
        }

    }

}
