/*
 * Wraps a secure-core cryptographic device for Android: it opens or creates a named application
 * and container, generates or loads an SM2 signing key pair, hashes and signs data, builds a DER
 * certificate request, and exports, installs and inspects certificates. Device calls go from
 * mSecureCore through mApp to mContainer, so OpenDevice must succeed before the container methods
 * can work, because mContainer stays null otherwise. The signing public key must be loaded into
 * mSignPubKeyBlob by ExportEccPublicKey (directly or through CheckEccKeyPair) before GenerateHash
 * or CreateP10 can run. Results such as the hash, signature, request and certificate strings, the
 * signature blob and the ASN.1 pieces live in instance fields and are read back through getters,
 * so one instance carries state from call to call. Failures return a ResultCodes value and usually
 * also record a code and message in errorCode and errorMsg, which most successful calls leave
 * unchanged.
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
import java.text.DateFormat;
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
     * 容器名称
     */
    private String mContainerName = "HNCAGM";
    /**
     * 应用名称
     */
    private String mAppName = "HNCAApplication";
    /**
     * 安全核心密码设备
     */
    private ILocalDevice mSecureCore = null;
    /**
     * 应用
     */
    private ILocalApplication mApp = null;
    /**
     * 容器
     */
    private ILocalContainer mContainer = null;
    /**
     * Session密钥
     */
    private ISessionKey mSessionKey = null;
    /**
     * 签名数值
     */
    private ECCSignatureBlob mECCSignatureBlob = new ECCSignatureBlob();
    /**
     * 加密块参数
     */
    private BlockCipherParam mBlockCipherParam = new BlockCipherParam();
    /**
     * 签名结果字符串（Base64）
     */
    private String signatureStr = "";
    /**
     * Hash结果字符串（Base64）
     */
    private String hashStr = "";
    /**
     * 签名公钥对象
     */
    private ECCPublicKeyBlob mSignPubKeyBlob = new ECCPublicKeyBlob();
    /**
     * 加密公钥对象
     */
    private ECCPublicKeyBlob mEncPubKeyBlob = new ECCPublicKeyBlob();
    /**
     * P10签名字符串
     */
    private String p10Str = "";
    /**
     * Holds the same Base64 request as p10Str, but only after a CreateP10 call whose verify
     * argument was true; a later call with false leaves the earlier value in place.
     */
    private String doubleP10Str = "";
    /**
     * 证书字符串
     */
    private String certificate;
    /**
     * IPC连接状态
     */
    private int connectionState;
    /**
     * 错误码
     */
    private int errorCode = 0;
    /**
     * dn（base64）
     */
    private final String dnB64Str = "MCoxCzAJBgNVBAYTAmNuMQwwCgYDVQQKEwNqaXQxDTALBgNVBAMTBHRlc3Q=";
    /**
     * 算法标识（base64）
     */
    private final String algId = "MBMGByqGSM49AgEGCCqBHM9VAYIt";
    /**
     * 错误信息
     */
    private String errorMsg = "";
    /**
     * 公钥顺序bit string
     */
    private ASN1BitString bitStrPubkey = null;
    /**
     * 签名 sequence
     */
    private ASN1BitString bitStrSig = null;
    /**
     * Request body built by CreateFirstSeq; CreateP10 signs its DER encoding and then embeds this
     * same object as the first element of the final request, so it must not be rebuilt between
     * those two steps.
     */
    private ASN1Sequence firstSeq = null;
    //签名值之前的签名算法标识序列（base64）
    private final String seqBeforeSig = "MAoGCCqBHM9VAYN1";

    private String certdata = "";
    /**
     * 签名、加密证书P7字符串
     */
    private String str_P7b = "";
    /**
     * Only written by setDoubleP7b and read by getDoubleP7b; InstallSignCert uses str_P7b, not
     * this field.
     */
    private String str_DoubleP7b = "";
    /**
     * 双证书，加密私钥（密钥协商获得的session密钥加密后的私钥）
     */
    private String str_DoubleEncryptedPrivateKey = "";
    /**
     * 双证书，加密session密钥（服务器加密证书加密的session密钥）
     */
    private String str_DoubleEncryptedSessionKey = "";
    private byte[] X_buf, Y_buf, Hash_buf, cipher_buf, EncryptedPriKey_buf, EncPubkey_X, EncPubkey_Y;
    private String symAlg = "";
    /**
     * 口令
     */
    private String mPin = "123456";

    public securecoreapi() {
        // Security.addProvider adds nothing and returns -1 when a provider of the same name is
        // already registered, so creating several instances does not stack duplicate providers.
        Security.addProvider(new BouncyCastleProvider());
        // OpenDevice and CreateRootKey only check that this field is non-null; the device itself
        // is initialized separately by initDevice with an Android Context.
        mSecureCore = SecureCoreDevice.getInstance();
    }

    private ResultCodes CreateContainer() {
        // Creates the container named by getContainerName inside the open application and leaves
        // its handle in mContainer. mApp must already be set by OpenApplication; a null mApp
        // raises a NullPointerException that the generic catch turns into SYSTEM_FAILURE. Success
        // does not reset errorCode or errorMsg.
        ResultCodes resultRet = ResultCodes.SYSTEM_FAILURE;
        String containerName = getContainerName();
        try {
            mContainer = mApp.SKF_CreateContainer(containerName);
            resultRet = ResultCodes.SUCCESS;
        }  catch (SecureCoreException ex) {
            String msg = "创建容器失败 " + ex.toString();
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorCode(resultRet.GetIntger());
            setErrorMsg("创建容器失败 " + ex.toString());
            } catch (Exception ex) {
            String msg = "创建容器失败 " + ex.getMessage();
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorCode(resultRet.GetIntger());
            setErrorMsg("创建容器失败 " + ex.getMessage());
            }
        return resultRet;
    }

    /**
     * 打开容器
     */
    private ResultCodes OpenContainer() {
        ResultCodes resultRet = ResultCodes.SYSTEM_FAILURE;

        // A handle left from an earlier OpenDevice is closed and dropped before the lookup, so
        // each call ends with a handle obtained afresh; the close status is only turned into a
        // string and discarded.
        if (mContainer != null) {
            String msg = mContainer.SKF_CloseContainer().toString();
            mContainer = null;
        }
        List<String> containerNames = new ArrayList<String>();
        resultRet = EnumContainer();
        // EnumContainer yields SUCCESS, Container_Not_Found, Container_Emun_Failed or
        // SYSTEM_FAILURE; only the first two go on to the open step below, the missing case after
        // the container has been created.
        if (resultRet == ResultCodes.Container_Not_Found) {
            resultRet = CreateContainer();
            if (resultRet != ResultCodes.SUCCESS) {
                return resultRet;
            }
            CloseContainer();
        } else if (resultRet == ResultCodes.Container_Emun_Failed) {
            // 枚举容器失败
            return resultRet;
        } else if (resultRet == ResultCodes.SYSTEM_FAILURE) {
            return resultRet;
        }
        try {
            // Runs both when the container already existed and right after CreateContainer,
            // whose handle has been closed above.
            mContainer = mApp.SKF_OpenContainer(getContainerName());
            setErrorMsg("打开容器成功");
            resultRet = ResultCodes.SUCCESS;
            setErrorCode(resultRet.GetIntger());
        } catch (SecureCoreException ex) {
            String msg = "打开容器失败 " + ex.toString();
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorMsg("打容器失败 " + ex.toString());
            setErrorCode(resultRet.GetIntger());
        } catch (Exception ex) {
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorMsg("打开容器失败 " + ex.getMessage());
            setErrorCode(resultRet.GetIntger());
        }

        return resultRet;
    }

    /**
     * 枚举容器
     */
    private ResultCodes EnumContainer() {
        // Starts as Container_Not_Found, but every branch below assigns its own result, so the
        // initial value is only a placeholder.
        ResultCodes resultRet = ResultCodes.Container_Not_Found;
        List<String> containerNames = new ArrayList<String>();
        try {
            ResultCode state = mApp.SKF_EnumContainer(containerNames);
            // Compares the numeric codes of the device status rather than the objects; any non-OK
            // status becomes Container_Emun_Failed, which OpenContainer returns without trying to
            // create anything.
            if (ResultCode.SAR_OK.value() != state.value()) {
                String errorMsg = "枚举容器失败";
                setErrorMsg(errorMsg);
                resultRet = ResultCodes.Container_Emun_Failed;
                setErrorCode(resultRet.GetIntger());
            } else {
                // Success needs an exact, case-sensitive match of the configured name, since
                // List.contains uses equals: a list holding another name plus the configured one
                // gives SUCCESS, while a list without it, or an empty list, gives
                // Container_Not_Found, which makes OpenContainer create the container.
                if (containerNames.size() > 0) {
                    String containerName = getContainerName();
                    Boolean ret = containerNames.contains(containerName);
                    if (!ret) {
                        // 没有找到容器
                        resultRet = ResultCodes.Container_Not_Found;
                    } else {
                        resultRet = ResultCodes.SUCCESS;
                    }
                } else {
                    // 设备上没有容器
                    resultRet = ResultCodes.Container_Not_Found;
                }
            }
        } catch (Exception ex) {
            String msg = "枚举容器失败:" + ex.getMessage();
            // Any exception, including a NullPointerException when no application is open, maps to
            // SYSTEM_FAILURE, which OpenContainer returns unchanged.
            setErrorMsg("枚举容器失败:" + ex.getMessage());
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorCode(resultRet.GetIntger());
        }
        return resultRet;
    }

    /**
     * 检查应用并打开应用
     *
     * @return 返回操作结果
     */
    private ResultCodes OpenApplication() {
        ResultCodes resultRet;
        // The application from a previous call is closed and forgotten before enumerating, so the
        // open step below starts from a null mApp; the close status is only formatted and
        // discarded.
        if (mApp != null) {
            //关闭上次打开的应用
            String msg = "关闭应用:" + mApp.SKF_CloseApplication().toString();
            mApp = null;
        }
        // 检查应用是否存在
        resultRet = EnumApplication();
        // Mirrors OpenContainer: a missing application is created, the handle from creation is
        // closed through CloseApplication, and execution falls through to open it by name;
        // enumeration failures return at once.
        if (resultRet == ResultCodes.Application_Not_Found) {
            // 应用未找到
            resultRet = CreateApplication();
            if (resultRet != ResultCodes.SUCCESS) {
                //创建应用失败
                return resultRet;
            }
            CloseApplication();
        } else if (resultRet == ResultCodes.Application_Emun_Failed
                || resultRet == ResultCodes.SYSTEM_FAILURE) {
            // 枚举应用错误
            return resultRet;
        }
        try {
            // Reached both for an existing application and after creation; on success mApp is the
            // handle through which CreateContainer, EnumContainer and OpenContainer work, and
            // errorCode is reset to SUCCESS here.
            mApp = mSecureCore.SKF_OpenApplication(getAppName());
            setErrorMsg("打开应用成功");
            resultRet = ResultCodes.SUCCESS;
            setErrorCode(resultRet.GetIntger());
        } catch (SecureCoreException ex) {
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorMsg("打开应用失败 " + ex.toString());
            setErrorCode(resultRet.GetIntger());
        } catch (Exception ex) {
            setErrorMsg("打开应用失败 " + ex.getMessage());
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorCode(resultRet.GetIntger());
        }

        return resultRet;
    }

    /**
     * 打开应用和容器，不存在时先创建
     *
     * @return 返回操作结果
     */
    public ResultCodes OpenDevice() {
        // The constructor assigns mSecureCore, so this check fails only if that assignment
        // produced null.
        if (mSecureCore == null) {
            setErrorCode(ResultCodes.SecureCoreApp_Not_Connected.GetIntger());
            setErrorMsg("安全核心没有初始化");
            return ResultCodes.SecureCoreApp_Not_Connected;
        }
        // The application is opened first because every container operation goes through mApp; if
        // this step fails, the container step is skipped and mContainer keeps whatever it held
        // before.
        ResultCodes resultRet = OpenApplication();
        if (resultRet != ResultCodes.SUCCESS) {
            return resultRet;
        }
        resultRet = OpenContainer();
        if (resultRet != ResultCodes.SUCCESS) {
            return resultRet;
        }
        return resultRet;
    }

    /**
     * 枚举应用
     *
     * @return 返回操作结果
     */
    private ResultCodes EnumApplication() {
        // Maps the device's application list the same way EnumContainer maps containers: the exact
        // name present gives SUCCESS, absent or an empty list gives Application_Not_Found, a
        // non-OK status gives Application_Emun_Failed, and any exception gives SYSTEM_FAILURE.
        // Only the last two record an error code.
        ResultCodes resultRet = ResultCodes.SYSTEM_FAILURE;
        List<String> applicationNames = new ArrayList<String>();
        try {
            ResultCode status = mSecureCore.SKF_EnumApplication(applicationNames);
            if (ResultCode.SAR_OK.value() == status.value()) {
                if (applicationNames.size() > 0) {
                    String appName = getAppName();
                    Boolean ret = applicationNames.contains(appName);
                    if (!ret) {
                        // 没有找到应用
                        resultRet = ResultCodes.Application_Not_Found;
                    } else {
                        resultRet = ResultCodes.SUCCESS;
                    }
                } else {
                    // 设备上没有应用
                    resultRet = ResultCodes.Application_Not_Found;
                }
            } else {
                // 枚举应用失败
                setErrorMsg("枚举应用失败");
                resultRet = ResultCodes.Application_Emun_Failed;
                setErrorCode(resultRet.GetIntger());
            }
        } catch (Exception ex) {
            //枚举应用异常
            String msg = "枚举应用失败:" + ex.getMessage();
            setErrorMsg("枚举应用失败:" + ex.getMessage());
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorCode(resultRet.GetIntger());
        }
        return resultRet;
    }

    /**
     * 创建应用
     *
     * @return 返回是否创建成功
     */
    private ResultCodes CreateApplication() {
        ResultCodes resultRet = ResultCodes.SYSTEM_FAILURE;
        try {
            // Stores the new handle in mApp; OpenApplication closes this handle straight away and
            // reopens the application by name.
            mApp = mSecureCore.SKF_CreateApplication(getAppName());
            resultRet = ResultCodes.SUCCESS;
        } catch (SecureCoreException ex) {
            String msg = "创建应用失败 " + ex.toString();
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorCode(resultRet.GetIntger());
            setErrorMsg("创建应用失败 " + ex.toString());
        } catch (Exception ex) {
            String msg = "创建应用失败 " + ex.getMessage();
            resultRet = ResultCodes.SYSTEM_FAILURE;
            setErrorCode(resultRet.GetIntger());
            setErrorMsg("创建应用失败 " + ex.getMessage());
        }
        return resultRet;
    }

    /**
     * 关闭应用
     */
    private void CloseApplication() {
        // Does nothing when no application is open; otherwise the close status is only formatted
        // into a discarded string, and mApp is cleared whether or not the close succeeded.
        if (mApp == null) {
            return;
        }
        ResultCode retCode = mApp.SKF_CloseApplication();
        String msg = "关闭应用 " + getAppName() + " " + retCode.toString();
        mApp = null;
    }

    /**
     * 关闭容器
     */
    private void CloseContainer() {
        // Like CloseApplication, the close status is ignored and mContainer is cleared in every
        // case, so later container calls see null until OpenContainer runs again.
        if (mContainer == null) {
            return;
        }
        mContainer.SKF_CloseContainer();
        mContainer = null;
    }

    /**
     * 产生签名密钥对,并保存在安全核心设备中
     *
     * @return 返回操作结果
     */
    public ResultCodes GenerateEccKeyPair() {
        try {
            // Passes the SM2 algorithm identifier and hands mSignPubKeyBlob to the device call as
            // the place for the new public key.
            ResultCode status = mContainer.SKF_GenECCKeyPair(SMAlgorithm.SGD_SM2_1.value(), mSignPubKeyBlob);
            // Only the identical SAR_OK object counts as success; any other status gives
            // GenerateKeyPair_Failed, and a null mContainer lands in the catch as SYSTEM_FAILURE.
            if (status == ResultCode.SAR_OK) {
                return ResultCodes.SUCCESS;
            } else {
                setErrorCode(ResultCodes.GenerateKeyPair_Failed.GetIntger());
                setErrorMsg("产生签名密钥对失败");
                return ResultCodes.GenerateKeyPair_Failed;
            }
        } catch (Exception ex) {
            String msg = "产生签名密钥对失败:" + ex.getMessage();
            setErrorMsg("产生签名密钥对失败:" + ex.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * 检查签名密钥对是否存在，如果存在，则提取签名公钥
     *
     * @return 返回操作结果
     */
    public ResultCodes CheckEccKeyPair() {
        try {
            if (mContainer != null) {
                // true selects the same key that ExportEccPublicKey exports with true, described
                // by the method comment as the signing key pair. When it exists, this method
                // returns whatever the export returns, so SUCCESS here also means mSignPubKeyBlob
                // now holds X and Y.
                ResultCode status = mContainer.SKF_CheckKeyPairExistence(true);
                //判断签名密钥对是否存在
                if (status.equals(ResultCode.SAR_OK)) {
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
        } catch (Exception ex) {
            setErrorMsg("检查用户密钥失败:" + ex.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * 提取签名公钥
     */
    public ResultCodes ExportEccPublicKey() {
        //导出签名公钥
        try {
            // The device must return exactly 64 bytes, split into X = bytes 0 to 31 and Y = bytes
            // 32 to 63; any other length, or null, gives LoadKeyPair_Failed and leaves the blob
            // unchanged. Only SecureCoreException is caught, so other exceptions, such as a
            // NullPointerException with no open container, propagate to the caller;
            // CheckEccKeyPair's catch turns those into SYSTEM_FAILURE.
            byte[] pubKey = mContainer.SKF_ExportPublicKey(true);
            if (pubKey != null) {
                if (pubKey.length == 64) {
                    byte[] x = new byte[32];
                    byte[] y = new byte[32];
                    System.arraycopy(pubKey, 0, x, 0, 32);
                    System.arraycopy(pubKey, 32, y, 0, 32);
                    mSignPubKeyBlob.setXCoordinate(x);
                    mSignPubKeyBlob.setYCoordinate(y);
                } else {
                    setErrorCode(ResultCodes.LoadKeyPair_Failed.GetIntger());
                    setErrorMsg("加载签名公钥失败.");
                    return ResultCodes.LoadKeyPair_Failed;
                }
                return ResultCodes.SUCCESS;
            } else {
                setErrorCode(ResultCodes.LoadKeyPair_Failed.GetIntger());
                setErrorMsg("加载签名公钥失败.");
                return ResultCodes.LoadKeyPair_Failed;
            }
        } catch (SecureCoreException ex) {
            String msg = "Exception={SecureCoreApp：" + ex.getMessage() + "}";
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("加载签名公钥失败:" + ex.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * 初始化安全核心APP，验证安全核心APP是否存在
     */
    public ResultCodes initDevice(Context context) {
        try {
            // Initializes the device with the Android Context and then requires a root key; a
            // missing root key returns RootKey_Not_Found without setting errorCode or errorMsg,
            // and CreateRootKey is the method that generates one. A non-OK initialize status is
            // reported as SecureCoreApp_Not_Found.
            ResultCode status = this.mSecureCore.Initialize(context);
            if (status.equals(ResultCode.SAR_OK)) {
                status = mSecureCore.CheckRootKeyExistence();
                if (status.equals(ResultCode.SAR_OK)) {
                    return ResultCodes.SUCCESS;
                } else {
                    return ResultCodes.RootKey_Not_Found;
                }
            } else {
                String msg = "安全核心初始化失败" + status.value;
                setErrorMsg("没有安装SecureCore APP");
                setErrorCode(ResultCodes.SecureCoreApp_Not_Found.GetIntger());
                return ResultCodes.SecureCoreApp_Not_Found;
            }
        } catch (Exception ex) {
            setErrorMsg("安全核心初始化失败:" + ex.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * 创建根密钥
     */
    public ResultCodes CreateRootKey(String roootKey) {
        try {
            // The argument goes unchanged to GenerateRootKey; a null device gives
            // SecureCoreApp_Not_Found, a non-OK status gives GenerateRootKey_Failed, and an
            // exception gives SYSTEM_FAILURE.
            if (this.mSecureCore != null) {
                ResultCode status = this.mSecureCore.GenerateRootKey(roootKey);
                if (status.equals(ResultCode.SAR_OK)) {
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

        } catch (Exception ex) {
            setErrorMsg("创建根密钥失败:" + ex.getMessage());
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            return ResultCodes.SYSTEM_FAILURE;
        }

    }

    /**
     * 处理签名证书、加密证书、p7b证书
     *
     * @param certBase64
     * @return 返回处理后的证书Base64字符串
     */
    private String processCert(String certBase64) {
        String certificate = "";
        // Normalizes certificate data: the Base64 input may hold one certificate or several, for
        // example a PKCS#7 bundle, and all of them are parsed, one is chosen, and its DER encoding
        // is returned as unwrapped Base64. Empty input returns an empty string with no message; no
        // certificates or a parsing exception also return an empty string and set errorMsg, but
        // never errorCode.
        byte[] cert = Base64.decode(certBase64, Base64.NO_WRAP);
        ByteArrayInputStream bis = new ByteArrayInputStream(cert);
        BufferedInputStream in = new BufferedInputStream(bis);
        try {
            if (in.available() > 0) {
                CertificateFactory cf = new CertificateFactory();
                List certs = (List) cf.engineGenerateCertificates(in);

                int count = certs.size();
                X509Certificate x509Cert;
                if (count > 1) {
                    // With more than one certificate, the last in parse order is taken (index 2 of
                    // three); with exactly one, index 0.
                    x509Cert = (X509Certificate) certs.get(count - 1);
                } else if (count == 1) {
                    x509Cert = (X509Certificate) certs.get(0);
                } else {
                    // 没有获取到证书
                    setErrorMsg("未找到证书信息");
                    return certificate;
                }
                byte[] der = x509Cert.getEncoded();
                certificate = Base64.encodeToString(der, Base64.NO_WRAP);
                return certificate;
            }
        } catch (Exception ex) {
            setErrorMsg("处理证书信息异常：" + ex.getMessage());
        }
        return certificate;
    }

    /**
     * 生成SM3 Hash
     */
    public ResultCodes GenerateHash(byte[] data) {
        // Requires the signing public key's X coordinate to be loaded first; otherwise it falls
        // through to LoadKeyPair_Failed without touching the device. The public key blob and the
        // fixed 16-byte ASCII identifier are passed to digest initialization along with the SM3
        // algorithm, and the digest is stored Base64-encoded for getHash.
        if (mSignPubKeyBlob != null) {
            if (mSignPubKeyBlob.getXCoordinate() != null) {
                IHash mhash = null;
                try {
                    mhash = mSecureCore.SKF_DigestInit(SMAlgorithm.SGD_SM3.value(),
                            mSignPubKeyBlob, "1234567812345678".getBytes());
                    byte[] result = mhash.SKF_Digest(data);
                    // The handle is closed and nulled on success so that the finally block does
                    // not close it a second time; finally closes it only when an exception
                    // occurred after SKF_DigestInit returned.
                    mhash.SKF_CloseHandle();
                    mhash = null;
                    setHash(Base64.encodeToString(result, Base64.NO_WRAP));
                    return ResultCodes.SUCCESS;
                } catch (SecureCoreException ex) {
                    String msg = "生成Hash失败:" + ex.toString();
                    // Here the stored error code is SYSTEM_FAILURE's while the returned value is
                    // GenerateHash_Failed, so getErrorCode and the return value differ on this
                    // path.
                    setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
                    setErrorMsg("生成Hash失败" + ex.toString());
                    return ResultCodes.GenerateHash_Failed;
                } catch (Exception ex) {
                    String msg = "生成Hash失败:" + ex.getMessage();
                    setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
                    setErrorMsg("生成Hash失败" + ex.getMessage());
                    return ResultCodes.SYSTEM_FAILURE;
                } finally {
                    if (mhash != null) {
                        try {
                            mhash.SKF_CloseHandle();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        setErrorCode(ResultCodes.LoadKeyPair_Failed.GetIntger());
        setErrorMsg("找不到签名公钥");
        return ResultCodes.LoadKeyPair_Failed;
    }

    /**
     * 生成P10证书申请
     */
    public ResultCodes CreateP10(boolean verify, String containerName) {
        // Builds a DER certificate request signed on the device. CreateFirstSeq encodes version,
        // subject name, public key and a tagged element into firstSeq; EccSignWithSM3 signs that
        // encoding with the given container name; CreateSigSeq turns r and s into bitStrSig; and
        // the three parts are wrapped in an outer SEQUENCE. On success, p10Str (and doubleP10Str
        // when verify is true) holds the Base64 request for getP10 and getDoubleP10.
        byte[] PublicKey_X = mSignPubKeyBlob.getXCoordinate();
        byte[] PublicKey_Y = mSignPubKeyBlob.getYCoordinate();
        if (PublicKey_X == null || PublicKey_Y == null ||
                PublicKey_X.length == 0 || PublicKey_Y.length == 0) {
            setErrorCode(ResultCodes.LoadKeyPair_Failed.GetIntger());
            setErrorMsg("加载签名公钥失败");
            return ResultCodes.LoadKeyPair_Failed;
        }
        try {
            //产生待签名字串后，用对证书申请进行签名
            ResultCodes resultRet;
            // CreateFirstSeq copies exactly 32 bytes of each coordinate; a shorter array throws an
            // IndexOutOfBoundsException, which CreateFirstSeq does not catch, so it reaches this
            // method's catch as CreateCertificateRequest_Failed.
            resultRet = CreateFirstSeq(PublicKey_X, PublicKey_Y);
            if (resultRet != ResultCodes.SUCCESS) {
                return resultRet;
            }
            // The device signs firstSeq's DER bytes and leaves r and s in mECCSignatureBlob; that
            // call also sets bitStrSig and signatureStr, and the next step rebuilds bitStrSig from
            // the same r and s.
            resultRet = EccSignWithSM3(firstSeq.getEncoded(), containerName);
            if (resultRet != ResultCodes.SUCCESS) {
                return resultRet;
            }

            resultRet = CreateSigSeq(mECCSignatureBlob.getR(), mECCSignatureBlob.getS());
            if (resultRet != ResultCodes.SUCCESS) {
                return resultRet;
            }
            //P10
            ASN1Sequence sequence2 = (ASN1Sequence) ASN1Primitive.fromByteArray(Base64.decode(seqBeforeSig, Base64.NO_WRAP));
            // Element order is fixed: the signed body, the fixed signature-algorithm SEQUENCE
            // parsed from seqBeforeSig, then the BIT STRING holding the DER SEQUENCE of r and s.
            // Because firstSeq is the very object that was signed, its encoding inside the request
            // matches the signed bytes.
            DERSequence Sequence = new DERSequence(new ASN1Encodable[]{firstSeq, sequence2, bitStrSig});
            String tempP10 = Base64.encodeToString(Sequence.getEncoded(), Base64.NO_WRAP);
            p10Str = tempP10;
            if (verify == true) {
                doubleP10Str = tempP10;
            }
            return ResultCodes.SUCCESS;
        } catch (Exception ex) {
            String msg = "产生申请书失败" + ex.getMessage();
            setErrorCode(ResultCodes.CreateCertificateRequest_Failed.GetIntger());
            setErrorMsg("产生申请书失败" + ex.getMessage());
            return ResultCodes.CreateCertificateRequest_Failed;
        }
    }

    private ResultCodes CreateFirstSeq(byte[] PublicKey_X, byte[] PublicKey_Y) {
        try {
            BigInteger bigVersion = BigInteger.valueOf(1);
            ASN1Integer version = new ASN1Integer(bigVersion);
            // The subject name and the public-key algorithm identifier come from the fixed Base64
            // DER constants dnB64Str and algId; fromByteArray throws IOException on malformed
            // input, which is the exception caught below.
            ASN1Sequence sequence = (ASN1Sequence) ASN1Primitive.fromByteArray(Base64.decode(dnB64Str, Base64.NO_WRAP));
            ASN1Sequence sequence1 = (ASN1Sequence) ASN1Primitive.fromByteArray(Base64.decode(algId, Base64.NO_WRAP));
            // 未压缩公钥点：0x04 || X || Y
            byte[] pub = new byte[65];
            pub[0] = 4;
            // With 32-byte coordinates the point is 65 bytes: index 0 holds 4, X fills indices 1
            // to 32 and Y fills 33 to 64. Only the first 32 bytes of a longer coordinate are used.
            System.arraycopy(PublicKey_X, 0, pub, 1, 32);
            System.arraycopy(PublicKey_Y, 0, pub, 33, 32);
            bitStrPubkey = new DERBitString(pub);
            // Key info is SEQUENCE { algorithm identifier, BIT STRING point }; the point's BIT
            // STRING is also kept in bitStrPubkey.
            DERSequence sequence2 = new DERSequence(new ASN1Encodable[]{sequence1, bitStrPubkey});
            // A fixed tagged object is parsed from a short Base64 constant and cast to
            // DERTaggedObject; a different parsed type would throw ClassCastException, which is
            // not an IOException and would therefore reach CreateP10's catch.
            DERTaggedObject sequence3 = (DERTaggedObject) ASN1Primitive.fromByteArray(Base64.decode("oAA=", Base64.NO_WRAP));
            // firstSeq becomes SEQUENCE { version, subject name, key info, tagged object },
            // replacing any body from an earlier request.
            firstSeq = new DERSequence(new ASN1Encodable[]{version, sequence, sequence2, sequence3});
            return ResultCodes.SUCCESS;
        } catch (IOException ex) {
            String msg = "产生申请书失败(CreateFirstSeq)" + ex.getMessage();
            setErrorCode(ResultCodes.CreateCertificateRequest_Failed.GetIntger());
            setErrorMsg("产生申请书失败(CreateFirstSeq)" + ex.getMessage());
            return ResultCodes.CreateCertificateRequest_Failed;
        }
    }

    //把签名的RS组装成bit string,并生成 Sig序列
    private ResultCodes CreateSigSeq(byte[] r, byte[] s) {
        try {
            BigInteger bigR;
            // r and s are read as unsigned big-endian numbers (signum 1), so a leading byte of
            // 0x80 or more still gives a positive value: {0x80, 0x01} becomes 32769, and its DER
            // INTEGER encoding adds the 0x00 sign byte itself.
            bigR = new BigInteger(1, r);

            BigInteger bigS;
            bigS = new BigInteger(1, s);
            ASN1Integer first = new ASN1Integer(bigR);
            ASN1Integer second = new ASN1Integer(bigS);
            DERSequence signPubkeySequence = new DERSequence(new ASN1Encodable[]{first, second});
            // The DER encoding of SEQUENCE { r, s } becomes the BIT STRING content; this
            // DERBitString constructor encodes the object and declares IOException, which is why
            // the catch exists.
            bitStrSig = new DERBitString(signPubkeySequence);
            return ResultCodes.SUCCESS;
        } catch (IOException ex) {
            String msg = "产生申请书失败(CreateSigSeq)" + ex.getMessage();
            setErrorCode(ResultCodes.CreateCertificateRequest_Failed.GetIntger());
            setErrorMsg("产生申请书失败(CreateSigSeq)" + ex.getMessage());
            return ResultCodes.CreateCertificateRequest_Failed;
        }
    }

    /**
     * 导出证书并保存证书Base64字符串
     *
     * @return 返回操作结果
     */
    public ResultCodes ExportCertificate(boolean verify) {
        //导出证书
        try {
            // verify is passed to the device export as is, and true selects the signing key
            // elsewhere in this class. The raw bytes are Base64-encoded only so that processCert
            // can decode and parse them, and the single certificate it returns becomes
            // getCertificate's value. Failures store SYSTEM_FAILURE's code while returning
            // ExportCerfiticate_Failed, and any exception, including a null mContainer, returns
            // SYSTEM_FAILURE.
            byte[] bytes = mContainer.SKF_ExportCertificate(verify);
            if (bytes != null) {
                String certString = Base64.encodeToString(bytes, Base64.NO_WRAP);
                String cert = processCert(certString);
                if (!isEmpty(cert)) {
                    setCertificate(cert);
                    return ResultCodes.SUCCESS;
                }
                setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
                setErrorMsg("读取证书失败");
                return ResultCodes.ExportCerfiticate_Failed;
            } else {
                setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
                setErrorMsg("读取证书失败");
                return ResultCodes.ExportCerfiticate_Failed;
            }
        } catch (Exception ex) {
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("读取证书失败:" + ex.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    /**
     * 读取证书信息
     *
     * @param type =1读取证书主题
     *             =2读取证书颁发者
     *             =3序列号
     *             =4过期时间
     * @return 证书信息字符串
     */
    public String GetCertInfo(int type) {
        // Parses the certificate stored by ExportCertificate and returns one field as text; any
        // problem yields an empty string with errorCode and errorMsg set, while a type outside 1
        // to 4 yields an empty string with no error recorded.
        String strRet = "";
        try {
            String certificate = getCertificate();
            if (isEmpty(certificate)) {
                setErrorCode(ResultCodes.CertificateData_Not_Found.GetIntger());
                setErrorMsg("未找到证书信息");
                return strRet;
            }
            byte[] cert = Base64.decode(certificate, Base64.NO_WRAP);
            ByteArrayInputStream bis = new ByteArrayInputStream(cert);
            BufferedInputStream in = new BufferedInputStream(bis);
            if (in.available() > 0) {
                CertificateFactory cf = new CertificateFactory();
                List certs = (List) cf.engineGenerateCertificates(in);
                int count = certs.size();
                X509Certificate x509Cert;
                // Because ExportCertificate stores only processCert's single re-encoded
                // certificate, count is expected to be 1; the last-one rule mirrors processCert.
                if (count > 1) {
                    x509Cert = (X509Certificate) certs.get(count - 1);
                } else if (count == 1) {
                    x509Cert = (X509Certificate) certs.get(0);
                } else {
                    // 没有获取到证书
                    setErrorCode(ResultCodes.CertificateData_Not_Found.GetIntger());
                    setErrorMsg("未找到证书信息");
                    return strRet;
                }
                if (type == 1) { //读取证书主题
                    strRet = x509Cert.getSubjectDN().toString();
                } else if (type == 2) {//读取证书颁发者
                    strRet = x509Cert.getIssuerDN().toString();
                } else if (type == 3) {//序列号
                    BigInteger serialNumber = x509Cert.getSerialNumber();
                    // Written in lowercase hexadecimal without leading zeros, so a serial of 255
                    // becomes "ff" and 4096 becomes "1000".
                    strRet = serialNumber.toString(16);
                } else if (type == 4) {//过期时间
                    Date endDate = x509Cert.getNotAfter();
                    // The expiry becomes 17 digits, from year through milliseconds on a 24-hour
                    // clock, in the device's default time zone, since the formatter is given no
                    // other zone.
                    DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    strRet = df.format(endDate);
                }
                return strRet;
            } else {
                setErrorCode(ResultCodes.CertificateData_Not_Found.GetIntger());
                setErrorMsg("未找到证书信息");
                return strRet;
            }

        } catch (Exception ex) {
            String msg = "读取证书数据异常:" + ex.getMessage();
            setErrorMsg("读取证书信息失败:" + ex.getMessage());
            setErrorCode(ResultCodes.ReadCertificateData_Failed.GetIntger());
            return strRet;
        }
    }

    /**
     * EccSignWithSM3
     *
     * @param data          原文
     * @param containerName 容器名
     * @return 返回操作结果
     */
    public ResultCodes EccSignWithSM3(byte[] data, String containerName) {
        // Signs through the device's hash-and-sign call with the key of containerName and keeps
        // both the signature blob and its Base64 form. The initial value and the SUCCESS assigned
        // just below are overwritten on every path.
        ResultCodes resultRet = ResultCodes.GenerateSignature_Failed;
        try {
            // 检查容器是否存在
            resultRet = ResultCodes.SUCCESS;
            if (mContainer != null) {
                ResultCode status = mContainer.SKF_ECCHashAndSignData(containerName, data, mECCSignatureBlob);
                resultRet = ResultCodes.GenerateSignature_Failed;
                if (status == ResultCode.SAR_OK) {
                    //签名成功，保存签名结果
                    BigInteger bigR;
                    // r and s are read as unsigned numbers and DER-encoded as SEQUENCE { r, s }
                    // inside bitStrSig, as CreateSigSeq does; getSignature then returns Base64 of
                    // bitStrSig.getBytes(), which is the DER SEQUENCE itself rather than the BIT
                    // STRING wrapper.
                    bigR = new BigInteger(1, mECCSignatureBlob.getR());

                    BigInteger bigS;
                    bigS = new BigInteger(1, mECCSignatureBlob.getS());
                    ASN1Integer first = new ASN1Integer(bigR);
                    ASN1Integer second = new ASN1Integer(bigS);
                    DERSequence sequence = new DERSequence(new ASN1Encodable[]{first, second});
                    bitStrSig = new DERBitString(sequence);
                    setSignature(Base64.encodeToString(bitStrSig.getBytes(), Base64.NO_WRAP));
                    resultRet = ResultCodes.SUCCESS;
                } else {
                    setErrorCode(ResultCodes.GenerateSignature_Failed.GetIntger());
                    // Success is judged by identity with SAR_OK, and the message here carries the
                    // device status value, which EccSign's message does not.
                    setErrorMsg("签名失败" + status.value);
                    resultRet = ResultCodes.GenerateSignature_Failed;
                }
            } else {
                setErrorMsg("找不到容器.");
                setErrorCode(ResultCodes.Container_Not_Found.GetIntger());
                resultRet = ResultCodes.Container_Not_Found;
            }
        } catch (Exception ex) {
            // The exception text is not kept, so errorMsg only says that signing failed.
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("签名失败");
            resultRet = ResultCodes.SYSTEM_FAILURE;
        }

        return resultRet;
    }

    /**
     * 对原文进行SM2签名,生成bit string
     *
     * @param data          原文
     * @param containerName 容器名
     * @return 返回操作结果
     */
    public ResultCodes EccSign(byte[] data, String containerName) {
        // Works like EccSignWithSM3 but calls SKF_ECCSignData instead of SKF_ECCHashAndSignData
        // and has no explicit container check: a null mContainer throws a NullPointerException
        // that the catch maps to SYSTEM_FAILURE, not Container_Not_Found.
        ResultCodes resultRet = ResultCodes.GenerateSignature_Failed;
        try {
            {
                ResultCode status = mContainer.SKF_ECCSignData(containerName, data, mECCSignatureBlob);
                resultRet = ResultCodes.GenerateSignature_Failed;
                if (status == ResultCode.SAR_OK) {
                    //签名成功，保存签名结果
                    BigInteger bigR;
                    bigR = new BigInteger(1, mECCSignatureBlob.getR());
                    BigInteger bigS;
                    bigS = new BigInteger(1, mECCSignatureBlob.getS());
                    ASN1Integer first = new ASN1Integer(bigR);
                    ASN1Integer second = new ASN1Integer(bigS);
                    DERSequence sequence = new DERSequence(new ASN1Encodable[]{first, second});
                    bitStrSig = new DERBitString(sequence);
                    setSignature(Base64.encodeToString(bitStrSig.getBytes(), Base64.NO_WRAP));
                    resultRet = ResultCodes.SUCCESS;
                } else {
                    setErrorCode(ResultCodes.GenerateSignature_Failed.GetIntger());
                    setErrorMsg("签名失败");
                    resultRet = ResultCodes.GenerateSignature_Failed;
                }
            }
        } catch (Exception ex) {
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("签名失败");
            resultRet = ResultCodes.SYSTEM_FAILURE;
        }

        return resultRet;
    }

    /**
     * 安装签名证书
     */
    public ResultCodes InstallSignCert() {
        try {
            // Installs the Base64 data given earlier to setP7b: it is decoded and imported as is,
            // without processCert, with true selecting the signing certificate as the method
            // comment states. Empty or whitespace-only data gives CertificateData_Not_Found before
            // the device is used.
            if (!isEmpty(str_P7b)) {
                byte[] certByte = Base64.decode(str_P7b, Base64.NO_WRAP);
                ResultCode ret = mContainer.SKF_ImportCertificate(true, certByte); //安装签名证书到容器
                if (ret.equals(ResultCode.SAR_OK)) {
                    return ResultCodes.SUCCESS;
                } else {
                    setErrorCode(ResultCodes.InstallSignCert_Failed.GetIntger());
                    setErrorMsg("安装签名证书失败:" + ret.toString());
                    return ResultCodes.InstallSignCert_Failed;
                }
            } else {
                setErrorCode(ResultCodes.CertificateData_Not_Found.GetIntger());
                setErrorMsg("没有签名证书数据");
                return ResultCodes.CertificateData_Not_Found;
            }

        } catch (Exception ex) {
            setErrorCode(ResultCodes.SYSTEM_FAILURE.GetIntger());
            setErrorMsg("安装签名证书失败:" + ex.getMessage());
            return ResultCodes.SYSTEM_FAILURE;
        }
    }

    public boolean isEmpty(String str) {
        // True for null, an empty string, or a string of only whitespace such as "  ", because
        // trim strips every leading and trailing character up to U+0020.
        return str == null || str.trim().isEmpty();
    }

    /**
     * 设置签名结果
     *
     * @param data 签名结果Base64字符串
     */
    private void setSignature(String data) {
        signatureStr = data;
    }

    /**
     * 设置Hash结果
     *
     * @param data Hash结果Base64字符串
     */
    private void setHash(String data) {
        hashStr = data;
    }

    /**
     * 获取签名结果Base64字符串
     *
     * @return 签名结果Base64字符串
     */
    public String getSignature() {
        // Base64 of the DER SEQUENCE { r, s } from the last successful EccSign or EccSignWithSM3;
        // empty until then.
        return this.signatureStr;
    }

    /**
     * 获取Hash结果Base64字符串
     *
     * @return Hash结果Base64字符串
     */
    public String getHash() {
        // Base64 SM3 digest from the last successful GenerateHash; empty until then.
        return this.hashStr;
    }

    /**
     * 获取P10的Base64字符串
     *
     * @return P10的Base64字符串
     */
    public String getP10() {
        // Base64 DER request from the last successful CreateP10; empty until then.
        return this.p10Str;
    }

    /**
     * 双证书DoubleP10
     *
     * @return DoubleP10的Base64字符串
     */
    public String getDoubleP10() {
        return this.doubleP10Str;
    }

    /**
     * 获取服务器端返回的P7Base64字符串
     *
     * @return P7Base64字符串
     */
    public String getP7b() {
        // Returns whatever setP7b stored, the same field InstallSignCert decodes.
        return this.str_P7b;
    }

    /**
     * 获取服务器端返回的P7Base64字符串
     *
     * @return P7Base64字符串
     */
    public String getDoubleP7b() {
        return this.str_DoubleP7b;
    }

    /**
     * 获取证书Base64字符串
     *
     * @return 证书Base64字符串
     */
    public String getCertificate() {
        // Null until ExportCertificate succeeds, since the field has no initial value; GetCertInfo
        // treats null as missing through isEmpty.
        return this.certificate;
    }

    /**
     * 获取IPC连接状态
     *
     * @return IPC连接状态
     */
    public int getConnectionState() {
        // Defaults to 0; within this class only the private setter can change it.
        return this.connectionState;
    }

    /**
     * 设置IPC连接状态
     *
     * @param connectionState IPC连接状态
     */
    private void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * 设置证书Base64字符串
     *
     * @param certificate 证书Base64字符串
     */
    private void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    /**
     * 获取加密私钥
     *
     * @return 加密私钥Base64字符串
     */
    public String setDoubleEncryptedPrivateKey() {
        // This no-argument overload returns the stored encrypted private key string; the
        // one-argument overload further down stores it.
        return this.str_DoubleEncryptedPrivateKey;
    }


    /**
     * 保存证书P7Base64字符串
     */
    public void setP7b(String str_ENCCertP7Base64Str) {
        // Stores the Base64 P7 data that InstallSignCert later decodes and imports; nothing is
        // checked here.
        this.str_P7b = str_ENCCertP7Base64Str;
    }

    /**
     * 保存双证书P7Base64字符串
     */
    public void setDoubleP7b(String str_ENCCertP7Base64Str) {
        this.str_DoubleP7b = str_ENCCertP7Base64Str;
    }

    /**
     * 获取加密的session密钥数据
     *
     * @return 加密的session密钥数据
     */
    public String setDoubleEncryptedSessionKey() {
        // This no-argument overload returns the stored encrypted session key string; the
        // one-argument overload just below stores it.
        return str_DoubleEncryptedSessionKey;
    }

    /**
     * 设置加密的session密钥数据
     *
     * @param strEnc
     */
    public void setDoubleEncryptedSessionKey(String strEnc) {
        str_DoubleEncryptedSessionKey = strEnc;
    }

    /**
     * 设置加密私钥
     *
     * @param strEnc
     */
    public void setDoubleEncryptedPrivateKey(String strEnc) {
        str_DoubleEncryptedPrivateKey = strEnc;
    }

    /**
     * 获取错误信息
     *
     * @return 最后一次操作的错误信息
     */
    public String getErrorMsg() {
        // Holds the message of the last recorded failure; OpenApplication and OpenContainer also
        // overwrite it with a success message.
        return this.errorMsg;
    }

    /**
     * 设置错误信息
     *
     * @param value 错误信息
     */
    private void setErrorMsg(String value) {
        this.errorMsg = value;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        // Success paths other than OpenApplication and OpenContainer leave an earlier failure code
        // in place, and on some failure paths the stored code differs from the ResultCodes value
        // returned.
        return this.errorCode;
    }

    /**
     * 设置错误码
     *
     * @param value 错误码
     */
    private void setErrorCode(int value) {
        this.errorCode = value;
    }

    public ILocalDevice getSecureCore() {
        // Returns the device object the constructor obtained.
        return mSecureCore;
    }

    public String getAppName() {
        // Matched exactly against the device's application list in EnumApplication and used for
        // both creating and opening the application.
        return this.mAppName;
    }

    public String getContainerName() {
        // Matched exactly against the container list in EnumContainer and used for both creating
        // and opening the container.
        return this.mContainerName;
    }
}
