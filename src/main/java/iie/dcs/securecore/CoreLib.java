/*
 * Exposes one shared instance that bridges to a native security library, which is loaded once when
 * the class is initialized. Its synchronized native methods report outcomes as long result codes
 * and return data through holder objects. Root-key generation, recovery, PIN change,
 * data-encryption-key recovery, decryption and signing are split between native code and a server.
 * Each such flow runs a native step, sends hex-encoded intermediate data to the server on a worker
 * thread, blocks on a CountDownLatch until that call ends, and then feeds the reply into a second
 * native step. A one-element long array carries the result code between the two threads, and any
 * failure skips the later steps. Every public instance method is synchronized on the single
 * instance, so these multi-step flows never interleave.
 */
package iie.dcs.securecore;

import android.util.Log;

import iie.dcs.securecore.blob.BlockCipherParam;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCKeyPairBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.EnvelopedKeyBlob;
import iie.dcs.securecore.blob.RSAPublicKeyBlob;
import iie.dcs.securecore.comm.KeyInfo;
import iie.dcs.securecore.comm.ServerCooperation;
import iie.dcs.securecore.comm.response.BaseResponse;
import iie.dcs.securecore.comm.response.DecryptResponse;
import iie.dcs.securecore.comm.response.GenKeyResponse;
import iie.dcs.securecore.comm.response.KeyRecoveryResponse;
import iie.dcs.securecore.comm.response.SignDataResponse;
import iie.dcs.securecore.data.ByteArray;
import iie.dcs.securecore.data.FileAttribute;
import iie.dcs.securecore.data.Handle;
import iie.dcs.securecore.data.PINInfo;
import iie.dcs.securecore.data.PLong;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class CoreLib {
    private static final String TAG = "CoreLib";
    /**
     * Lazily created by getInstance and never reset, so every caller shares one instance and its
     * monitor.
     */
    private static CoreLib mInstance = null;

    static {
        // Runs when the class is first initialized, before any native method below can be called;
        // if the library cannot be loaded, class initialization fails.
        System.loadLibrary("sc-lib");
    }

    /**
     * Holds the key ID and the decoded server public key that GenerateRootKey's worker thread
     * writes. The caller reads them only after the latch is released, and only when the status was
     * zero.
     */
    private class GenerateKeyResult {
        public String keyID;
        public byte[] serverPubKey;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CoreLib()
    {

    }

    /**
     * Points the server-cooperation singleton at the root directory before native initialization.
     * If that step reports failure, the method returns SAR_FILEERR and the native side is never
     * initialized.
     */
    public synchronized long Initialize(String rootDir, String configPath)
    {
        if (!ServerCooperation.getInstance().setRootDir(rootDir)) {
            return ResultCode.SAR_FILEERR.value();
        }
        return InitializeJNI(rootDir, configPath);
    }

    /**
     * Called by Initialize only after the root directory has been accepted; it receives the same
     * two arguments unchanged.
     */
    public synchronized final native long InitializeJNI(String rootDir, String configPath);

    public synchronized final native void Finalize();

    /**
     * The parameters marked OUT are holder objects that the native call fills; the return value is
     * only a result code.
     */
    public synchronized final native long CreateApplication(
            String appName,
            String adminPIN,
            int adminRetry,
            String userPIN,
            int userRetry,
            int flags,
            Handle appHandle //OUT
    );

    public synchronized final native long DeleteApplication(String appName);

    public synchronized final native long EnumApplications(
            String deviceName,
            List<String> appNames   //OUT
            );

    public synchronized final native long OpenApplication(
            String appName,
            Handle appHandle        //OUT
    );

    public synchronized final native long CloseApplication(long appHandle);

    /**
     * The PIN methods report the remaining retry count through the PLong holder rather than
     * through the return value.
     */
    public synchronized final native long VerifyPIN(
            long appHandle,
            long pinType,
            String pin,
            PLong retryCount    //OUT
    );

    public synchronized final native long UnlockPIN(
            long appHandle,
            String adminPIN,
            String newPIN,
            PLong retryCount    //OUT
    );

    public synchronized final native long ChangePIN(
            long appHandle,
            long pinType,
            String oldPIN,
            String newPIN,
            PLong retryCount    //OUT
    );

    public synchronized final native long GetPINInfo(
            long appHandle,
            long pinType,
            PINInfo info        //OUT
    );

    public synchronized final native long ChangeDevAuthKey(byte[] key);

    public synchronized final native long CreateFile(
            long appHandle,
            String fileName,
            long fileSize,
            long readRight,
            long writeRight
    );

    /**
     * The bytes read come back through the ByteArray holder, while offset and length select the
     * region of the named file.
     */
    public synchronized final native long ReadFile(
            long appHandle,
            String fileName,
            long offset,
            long length,
            ByteArray buffer     //OUT
    );

    public synchronized final native long WriteFile(
            long appHandle,
            String fileName,
            long offset,
            byte[] data,
            long length
    );

    public synchronized final native long DeleteFile(
            long appHandle,
            String fileName
    );

    public synchronized final native long EnumFiles(
            long appHandle,
            List<String> fileNames      //OUT
    );

    public synchronized final native long GetFileInfo(
            long appHandle,
            String fileName,
            FileAttribute info          //OUT
    );

    public synchronized final native long CreateContainer(
            long appHandle,
            String containerName,
            Handle containerHandle      //OUT
    );

    public synchronized final native long DeleteContainer(
            long appHandle,
            String containerName
    );

    public synchronized final native long EnumContainers(
            long appHandle,
            List<String> containerNames //OUT
    );

    public synchronized final native long OpenContainer(
            long appHandle,
            String containerName,
            Handle containerHandle
    );

    public synchronized final native long CloseContainer(long containerHandle);

    public synchronized final native long GetContainerType(
            long containerHandle,
            PLong containerType     //OUT
    );

    /**
     * The two session-key export methods return the new key through the Handle holder. The RSA
     * variant also writes into the caller's byte array, which needs room for the public key's
     * modulus length.
     */
    public synchronized final native long ECCExportSessionKey(
            long containerHandle,
            long algorithm,
            ECCPublicKeyBlob publicKey,
            ECCCipherBlob cipher,
            Handle sessionKeyHandle  //OUT
    );

    public synchronized final native long RSAExportSessionKey(
            long containerHandle,
            long algorithm,
            RSAPublicKeyBlob publicKey,
            byte[] RSAOutput,       //RSA加密输出结果，长度为公钥模长
            Handle sessionKeyHandle  //OUT
    );

    public synchronized final native long ExportPublicKey(
            long containerHandle,
            boolean signFlag,
            ByteArray publicKey     //OUT
    );

    public synchronized final native long ImportRSAKeyPair(
            long containerHandle,
            long symmetryAlgorithmID,
            byte[] modulus,
            byte[] exponent
    );

    public synchronized final native long ImportSessionKey(
            long containerHandle,
            long algorithm,
            byte[] data,
            Handle keyHandle    //OUT
    );

    public synchronized final native long GenRSAKeyPair(
            long containerHandle,
            long algorithm,
            RSAPublicKeyBlob publicKey  //OUT
    );

    public synchronized final native long ClearSecureState(long appHandle);

    public synchronized final native long CheckRootKeyExistence();

    public synchronized final native long CheckKeyPairExistence(long containerHandle, boolean signFlag);

    public synchronized final native long CheckDataEncryptionKeyStatus();

    public synchronized final native long EraseDataEncryptionKey();

    /**
     * Returns the stored root key ID. Every server request below uses it to identify which
     * server-side key part to use.
     */
    public synchronized final native String GetRootKeyID();

    public synchronized final native long GetRootKeyInfo(
            long handle,
            KeyInfo info    //OUT
    );

    public synchronized final native long ExportCertificate(
            long containerHandle,
            boolean signFlag,
            ByteArray certificate   //OUT
    );

    public synchronized final native long ImportCertificate(
            long containerHandle,
            boolean signFlag,
            byte[] certificate);

    public synchronized final native long ExtECCEncrypt(
            ECCPublicKeyBlob publicKey,
            byte[] data,
            ECCCipherBlob encryptOutput //OUT
    );

    public synchronized final native long ECCDecrypt(
            long containerHandle,
            ECCCipherBlob input,
            ByteArray plainTextData
    );

    public synchronized final native long ECCVerify(
            ECCPublicKeyBlob publicKey,
            byte[] data,
            ECCSignatureBlob signature
    );

    public synchronized final native long ECCHashAndVerify(
            ECCPublicKeyBlob publicKey,
            byte[] data,
            ECCSignatureBlob signature
    );

    public synchronized final native long RSASignData(
            long containerHandle,
            byte[] data,
            ByteArray signature
    );

    public synchronized final native long RSAVerify(
            RSAPublicKeyBlob publicKey,
            byte[] data,
            byte[] signature
    );

    public synchronized final native long GenECCKeyPair(
            long containerHandle,
            long algorithm,
            ECCPublicKeyBlob publicKey
    );

    /**
     * Fills the supplied EnvelopedKeyBlob from raw bytes; the public ImportECCKeyPair later reads
     * its ECC cipher blob.
     */
    public synchronized final native long ParseEnvelopedKeyBlob(
            EnvelopedKeyBlob envelopedKeyBlob,
            byte[] pubAndCipherData
    );

    public synchronized final native long GenerateAgreementDataWithECC(
            long containerHandle,
            long algorithm,
            ECCPublicKeyBlob senderPublicKey,
            byte[] senderId,
            Handle agreementHandle
    );

    public synchronized final native long GenerateKeyWithECC(
            long agreementHandle,
            ECCPublicKeyBlob responsePublicKey,
            ECCPublicKeyBlob responseTempPublicKey,
            byte[] responseId,
            Handle keyHandle
    );

    public synchronized final native long GenerateAgreementDataAndKeyWithECC(
            long containerHandle,
            long algorithm,
            ECCPublicKeyBlob responsePublicKey,
            ECCPublicKeyBlob responseTempPublicKey,
            ECCPublicKeyBlob senderPublicKey,
            byte[] responseID,
            byte[] senderId,
            Handle keyHandle
    );

    public synchronized final native long GenerateECCKeyPair(ECCKeyPairBlob keyPair);

    /**
     * Hash, encryption, decryption and MAC follow an Init/Update/Final pattern on a handle, beside
     * one-shot variants that take the key handle and all the data at once.
     */
    public synchronized final native long DigestInit(
            long keyHandle,
            ECCPublicKeyBlob publicKey,
            byte[] userId,
            Handle handle   //OUT
    );

    public synchronized final native long Digest(
            long handle,
            byte[] data,
            ByteArray digestData    //OUT
    );

    public synchronized final native long DigestUpdate(long handle, byte[] data);

    public synchronized final native long DigestFinal(long handle, ByteArray digestData);

    public synchronized final native long Encrypt(long keyHandle, byte[] data, ByteArray cipher);

    public synchronized final native long EncryptInit(long keyHandle, BlockCipherParam param);

    public synchronized final native long EncryptUpdate(long handle, byte[] data, ByteArray cipher);

    public synchronized final native long EncryptFinal(long handle, ByteArray cipher);

    public synchronized final native long Decrypt(long keyHandle, byte[] data, ByteArray plain);

    public synchronized final native long DecryptInit(long keyHandle, BlockCipherParam param);

    public synchronized final native long DecryptUpdate(long handle, byte[] data, ByteArray plain);

    public synchronized final native long DecryptFinal(long handle, ByteArray remain);

    public synchronized final native long CheckAuthorization(String appID);

    public synchronized final native long MacInit(long keyHandle, BlockCipherParam param, Handle handle);

    public synchronized final native long Mac(long keyHandle, byte[] data, ByteArray macData);

    public synchronized final native long MacFinal(long handle, ByteArray macData);

    public synchronized final native long MacUpdate(long handle, byte[] data);

    /**
     * Fills the whole supplied array, so the array's length sets how many random bytes are
     * produced; GenerateRootKey passes 32-byte arrays.
     */
    public synchronized final native long GenRandom(byte[] random);

    /**
     * Releases a handle of the given type, such as those produced by the Init and agreement
     * methods above.
     */
    public synchronized final native long CloseHandle(long handle, long type);

    public synchronized final native long CheckCallingAppDirectory(String directory);

    /* self-defined functions */

    private synchronized final native long GenerateRootKeyLocalPart(String pin, byte[] random0, byte[] random1, byte[] publicKey);

    /**
     * Second stage of root-key setup, combining the locally held part with the server's key ID and
     * public key. Both GenerateRootKey and RecoveryRootKey reach it only after the local part has
     * succeeded.
     */
    private synchronized final native long GenerateRootKeyWithRandom(String keyID, byte[] serverPublicKey);

    /**
     * Called by ChangeRootKeyPIN only after the new key factor has been backed up on the server,
     * so the local root key is replaced only once the server holds a matching copy.
     */
    private synchronized final native long ChangePINUpdateRootKey();

    /**
     * The two random buffers are sent to the server, as hex, after this call. Their contents once
     * it returns are exactly what gets backed up.
     */
    private synchronized final native long ChangeRootKeyPINWithRandom(String oldPIN, String newPIN, byte[] random0, byte[] random1);

    private synchronized final native long GenerateRootKey(String pin, String keyID, byte[] serverPublicKey);

    /**
     * Produces two outputs: an encrypted random that stays local for the integrate step, and the
     * old encrypted data-encryption key that is sent to the server for decryption.
     */
    private synchronized final native long RecoveryDataEncryptionKeyInitialize(ByteArray encryptedRandom, ByteArray oldEncryptedDataEncryptionKey);

    /**
     * Combines the PIN, the locally kept encrypted random and the server's decrypted bytes to
     * finish recovering the data-encryption key.
     */
    private synchronized final native long RecoveryDataEncryptionKeyIntegrate(String pin, byte[] encryptedRandom, byte[] random2);

    /**
     * Native overload reached only through the public ImportECCKeyPair, after the envelope's
     * session key has been decrypted with the root key.
     */
    private synchronized final native long ImportECCKeyPair(
            long containerHandle,
            EnvelopedKeyBlob envelopedKeyBlob,
            byte[] dataEncryptionKey
    );

    /**
     * Takes the cipher blob's X and Y coordinates. It splits the work into data kept locally
     * (encryptedRandom) and data posted to the server (the second ByteArray).
     */
    private synchronized final native long SM2CoDecryptInitialize(
            byte[] xAxis,
            byte[] yAxis,
            ByteArray encryptedRandom,
            ByteArray oldEncryptedDataEncryptionKey
    );

    /**
     * Outputs sharedData, kept for the integrate step, and a point sent to the server. needHash is
     * true for ECCHashAndSignData and false for ECCSignData.
     */
    private synchronized final native long SM2CoSignInitialize(
            byte[] data,
            ByteArray encryptedRandom,
            ByteArray qPoint,
            boolean needHash
    );

    /**
     * Merges the server's signature part with the locally kept shared data and the PIN, and writes
     * the final signature into the blob.
     */
    private synchronized final native long SM2CoSignIntegrate(
            String pin,
            byte[] encryptedRandom,
            byte[] qServer,
            ECCSignatureBlob signature
    );

    /**
     * Receives the original cipher blob again, together with the local random data and the
     * server's result, and writes the recovered plaintext into plainTextData.
     */
    private synchronized final native long SM2CoDecryptIntegrate(String pin, byte[] encryptedRandom, ECCCipherBlob originInput, byte[] qServer, ByteArray plainText);

    /* client-server cooperation interfaces */

    public synchronized void SetServerInfo(String ip, int port)
    {
        // Forwards to the cooperation singleton; synchronization keeps it from changing the server
        // target while another flow is running.
        ServerCooperation.getInstance().setServerInfo(ip, port);
    }

    /**
     * Asks the server to check the app ID, token and device ID. Any nonzero server status is
     * returned unchanged as the result code, and a zero status leaves SAR_OK.
     */
    public synchronized long DevAuth(String appID, String appToken, String devID)
    {
        // A one-element array is used because the anonymous Runnable can only capture effectively
        // final variables, yet it must report a status back to this thread.
        final long[] rets = {ResultCode.SAR_OK.value()};
        // The latch lets the worker thread's writes to rets be seen here: countDown happens-before
        // the matching await returns.
        CountDownLatch doneSignal = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponse baseResponse = ServerCooperation.getInstance().checkAppIDAndToken(appID, appToken, devID);
                if(baseResponse.getStatus() != 0L)
                {
                    rets[0] = baseResponse.getStatus();
                    String msg = "DevAuth: server cooperation failed, status=" + Long.toHexString(rets[0]);
                    Log.e(TAG, msg);
                }

                doneSignal.countDown();
            }
        }).start();

        try {
            // Blocks the caller, while it holds this object's monitor, until the server call ends.
            // Other synchronized CoreLib calls wait for this time too.
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait is reported as a synchronization error, whatever status the
            // worker thread might set later.
            rets[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
        }

        String msg = "DevAuth: complete, result=" + Long.toHexString(rets[0]);

        return rets[0];
    }

    /**
     * Builds the root key in three steps: native local part, then server part, then native
     * combination. Any failure stops the chain and its code is returned.
     */
    public synchronized long GenerateRootKey(String pin)
    {
        GenerateKeyResult generateKeyResult = new GenerateKeyResult();
        long[] rets = new long[1];
        rets[0] = ResultCode.SAR_OK.value();
        CountDownLatch doneSignal = new CountDownLatch(1);
        // Two 32-byte randoms and a 64-byte public key buffer. RecoveryRootKey later checks these
        // same sizes against the server's backup.
        byte[] localRand0 = new byte[32];
        byte[] localRand1 = new byte[32];
        byte[] localPublicKey = new byte[64];
        GenRandom(localRand0);
        GenRandom(localRand1);
        // The local part is derived from the PIN and both randoms, and fills localPublicKey. The
        // assignment inside the condition keeps the native code in rets[0] if it fails.
        if(ResultCode.SAR_OK.value() == (rets[0] = GenerateRootKeyLocalPart(pin, localRand0, localRand1, localPublicKey)))
        {
            // Concatenates the randoms so the server stores 128 hex characters for 64 bytes.
            // RecoveryRootKey splits the decoded bytes at 32 to recover localRand0 and localRand1
            // in this order.
            final String randomString = StringUtils.bytesToHexString(localRand0) + StringUtils.bytesToHexString(localRand1);
            final String localPublicKeyString = StringUtils.bytesToHexString(localPublicKey);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends the randoms and the local public key. A successful reply carries a key
                    // ID and a hex-encoded server public key.
                    GenKeyResponse GenKeyResponse = ServerCooperation.getInstance().generateKey(randomString, localPublicKeyString);
                    if(GenKeyResponse.getStatus() != 0L)
                    {
                        rets[0] = GenKeyResponse.getStatus();
                        String msg = "GenerateRootKey: failed to generate server part root key, ret=" + Long.toHexString(rets[0]);
                        Log.e(TAG, msg);
                    }
                    else
                    {
                        // Written only on a zero status; on any other status generateKeyResult
                        // stays empty and rets[0] holds the error, so the fields are never read.
                        byte[] serverPublicKey = StringUtils.hexStringToBytes(GenKeyResponse.getPubKey());
                        generateKeyResult.keyID = GenKeyResponse.getKeyID();
                        generateKeyResult.serverPubKey = serverPublicKey;
                        String msg = "GenerateRootKey: generate server part root key successfully, " +
                                "keyID=" + generateKeyResult.keyID + ", " +
                                "server pub key=" + StringUtils.bytesToHexString(serverPublicKey);
                    }

                    doneSignal.countDown();
                }
            }).start();

            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                rets[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
            }

            // This is reached only if the server step and the wait both succeeded; the result of
            // the final native combination becomes the return value.
            if(ResultCode.SAR_OK.value() == rets[0])
            {
                rets[0] = GenerateRootKeyWithRandom(generateKeyResult.keyID, generateKeyResult.serverPubKey);

                String msg = "GenerateRootKey: local computation with server key info, ret=" + Long.toHexString(rets[0]);
            }
            else
            {
                String msg = "GenerateRootKey: failed to get server key info, ret=" + Long.toHexString(rets[0]);
                Log.e(TAG, msg);
            }
        }
        else
        {
            String msg = "GenerateRootKey: failed to generate root key local part, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
        }

        String msg = "GenerateRootKey: complete, ret=" + Long.toHexString(rets[0]);

        return rets[0];
    }

    /**
     * Rebuilds the root key on this device from the server's backup. It regenerates the local part
     * from the PIN and the backed-up randoms, checks it against the stored client public key, and
     * then redoes the server-key combination.
     */
    public synchronized long RecoveryRootKey(String pin, String keyID)
    {
        final long[] rets = {ResultCode.SAR_OK.value()};
        CountDownLatch doneSignal = new CountDownLatch(1);
        // Used as a holder the worker thread can fill. It holds one entry exactly when the server
        // status was zero, which is the only case where rets[0] is still SAR_OK below.
        final List<KeyInfo> keyList = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                KeyRecoveryResponse response = ServerCooperation.getInstance().recovery(keyID);
                if(response.getStatus() != 0L)
                {
                    rets[0] = response.getStatus();
                    String msg = "RecoveryRootKey: error in key recovery response, ret=" + Long.toHexString(rets[0]);
                    Log.e(TAG, msg);
                }
                else
                {
                    keyList.add(response.getKey());
                }

                doneSignal.countDown();
            }
        }).start();

        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            rets[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
        }

        if(ResultCode.SAR_OK.value() == rets[0])
        {
            KeyInfo keyInfo = keyList.get(0);
            byte[] randomByteArray = StringUtils.hexStringToBytes(keyInfo.getRandom());
            byte[] localPublicKeyByteArray = StringUtils.hexStringToBytes(keyInfo.getClientPubKey());
            // Both values must decode to 64 bytes, the sizes GenerateRootKey produced (2×32
            // randoms, 64-byte public key). Anything else is reported as SAR_KEYBACKUPDATAERR.
            if(randomByteArray.length != 64 || localPublicKeyByteArray.length != 64)
            {
                rets[0] = ResultCode.SAR_KEYBACKUPDATAERR.value();
            }
            else
            {
                byte[] serverPublicKeyByteArray = StringUtils.hexStringToBytes(keyInfo.getServerPubKey());
                // For a 64-byte backup, the bytes [0,32) become localRand0 and [32,64) become
                // localRand1, matching the order GenerateRootKey concatenated them.
                byte[] localRand0 = Arrays.copyOfRange(randomByteArray, 0, randomByteArray.length/2);
                byte[] localRand1 = Arrays.copyOfRange(randomByteArray, randomByteArray.length/2, randomByteArray.length);
                byte[] locallyComputedLocalPublicKeyByteArray = new byte[64];
                if(ResultCode.SAR_OK.value() ==
                        (rets[0] = GenerateRootKeyLocalPart(pin, localRand0, localRand1, locallyComputedLocalPublicKeyByteArray)))
                {
                    // The same randoms with a different PIN give a local public key that does not
                    // match the backup, so a mismatch is returned as SAR_PINERR.
                    if(Arrays.equals(localPublicKeyByteArray, locallyComputedLocalPublicKeyByteArray))
                    {
                        rets[0] = GenerateRootKeyWithRandom(keyInfo.getKeyID(), serverPublicKeyByteArray);
                    }
                    else
                    {
                        rets[0] = ResultCode.SAR_PINERR.value();
                    }
                }
                else
                {
                    // A failure of the native local part is reported as backup-data error; the
                    // native code itself is not returned.
                    rets[0] = ResultCode.SAR_KEYBACKUPDATAERR.value();
                }
            }

            String msg = "RecoveryRootKey: generate key with random info from server, " +
                    "result=" + Long.toHexString(rets[0]);
        }
        else
        {
            String msg = "RecoveryRootKey: error in key recovery response, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
        }

        return rets[0];
    }

    /**
     * Changes the PIN locally into temporary state, backs up the new random factor on the server,
     * and only then commits the local change. A server failure therefore leaves the committed root
     * key as it was.
     */
    public synchronized long ChangeRootKeyPIN(String oldPIN, String newPIN)
    {
        byte[] localRand0 = new byte[32];
        byte[] localRand1 = new byte[32];
        long[] rets = new long[1];
        rets[0] = ResultCode.SAR_OK.value();
        //change pin in local secure core
        rets[0] = ChangeRootKeyPINWithRandom(oldPIN, newPIN, localRand0, localRand1);
        // Read whether or not the local change succeeded; it is used only on the success path to
        // tell the server which key to update.
        final String keyID = GetRootKeyID();
        if(ResultCode.SAR_OK.value() == rets[0])
        {
            //back up new key factor in server
            CountDownLatch doneSignal = new CountDownLatch(1);
            // The 32-byte randoms become 128 hex characters, the same layout GenerateRootKey uses,
            // so RecoveryRootKey can split them later.
            final String random = StringUtils.bytesToHexString(localRand0) + StringUtils.bytesToHexString(localRand1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseResponse baseResponse = ServerCooperation.getInstance().backupKey(keyID, random);
                    if(baseResponse.getStatus() != 0L)
                    {
                        rets[0] = baseResponse.getStatus();
                        String msg = "ChangeRootKeyPIN: failed to back root key in server, ret=" + Long.toHexString(rets[0]);
                        Log.e(TAG, msg);
                    }

                    doneSignal.countDown();
                }
            }).start();

            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                rets[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
            }

            //update temp root key data to root key
            if(ResultCode.SAR_OK.value() == rets[0])
            {
                rets[0] = ChangePINUpdateRootKey();
                String msg = "ChangeRootKeyPIN: update temp root key data to root key, ret=" + Long.toHexString(rets[0]);
            }
            else
            {
                String msg = "ChangeRootKeyPIN: failed to backup key factor on server, ret=" + Long.toHexString(rets[0]);
                Log.e(TAG, msg);
            }
        }
        else
        {
            String msg = "ChangeRootKeyPIN: failed to change pin in securecore, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
        }

        return rets[0];
    }

    /**
     * Recovers the data-encryption key in three steps: native initialize, server decryption of the
     * old encrypted key, then native integration with the PIN.
     */
    public synchronized long RecoveryDataEncryptionKey(String pin){
        long[] rets = new long[1];
        rets[0] = ResultCode.SAR_OK.value();
        ByteArray encryptedRandom = new ByteArray();
        ByteArray encryptedOldEncryptionKey = new ByteArray();

        if(ResultCode.SAR_OK.value() != (rets[0] = RecoveryDataEncryptionKeyInitialize(encryptedRandom, encryptedOldEncryptionKey)))
        {
            String msg = "RecoveryDataEncryptionKey: failed to initialize to recovery local data encryption key, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
            // Any native initialize failure is turned into SAR_FAIL, so the caller does not see
            // the original code, though it is logged.
            return ResultCode.SAR_FAIL.value();
        }

        final String keyID = GetRootKeyID();
        // Only the old encrypted key goes to the server; encryptedRandom stays local for the
        // integrate step.
        final String cipher = StringUtils.bytesToHexString(encryptedOldEncryptionKey.getByteArray());
        final ByteArray serverResultByteArray = new ByteArray();
        CountDownLatch doneSignal = new CountDownLatch(1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                DecryptResponse response = ServerCooperation.getInstance().decrypt(keyID, cipher);
                if(response.getStatus() != 0L)
                {
                    rets[0] = response.getStatus();
                    String msg = "RecoveryDataEncryptionKey: failed to decrypt with server, ret=" + Long.toHexString(rets[0]);
                    Log.e(TAG, msg);
                }
                else
                {
                    byte[] serverResult = StringUtils.hexStringToBytes(response.getPlain());
                    // serverResultByteArray is filled only on success. The integrate call below
                    // reads it only when rets[0] is still SAR_OK.
                    serverResultByteArray.setByteArray(serverResult);
                }

                doneSignal.countDown();
            }
        }).start();

        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            rets[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
        }

        if(ResultCode.SAR_OK.value() == rets[0])
        {
            rets[0] = RecoveryDataEncryptionKeyIntegrate(pin, encryptedRandom.getByteArray(), serverResultByteArray.getByteArray());

            String msg = "RecoveryDataEncryptionKey: integrate server decrypt result, ret=" + Long.toHexString(rets[0]);
        }
        else
        {
            String msg = "RecoveryDataEncryptionKey: failed to decrypt local data encryption key with server,ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
        }

        String msg = "RecoveryDataEncryptionKey: complete, ret=" + Long.toHexString(rets[0]);

        return rets[0];
    }

    /**
     * containerHandle is used only to check that the sign key pair exists. The decryption itself
     * goes through the root-key cooperation, and a nonzero check result is returned unchanged.
     */
    public synchronized long ECCDecryptBySignKeyPair(long containerHandle, String pin, ECCCipherBlob input, ByteArray plainTextData){
        long ret = CheckKeyPairExistence(containerHandle, true);

        if(0L != ret)    // key pair must be found in advance, no key pair auto-generation
        {
            String msg = "ECCDecryptBySignKeyPair: sign key pair not exist, ret=" + Long.toHexString(ret);
            Log.e(TAG, msg);
            return ret;
        }

        ret = DecryptByRootKey(pin, input, plainTextData);
        String msg = "ECCDecryptBySignKeyPair: complete, ret=" + Long.toHexString(ret);

        return ret;
    }

    /**
     * Shared by ECCDecryptBySignKeyPair and ImportECCKeyPair. Both reach it while already holding
     * this monitor, so the re-entrant lock does not block.
     */
    private synchronized long DecryptByRootKey(String pin, final ECCCipherBlob input, final ByteArray plainTextData) {
        final long[] rets = {ResultCode.SAR_OK.value()};
        CountDownLatch doneSignal = new CountDownLatch(1);

        ByteArray decryptData = new ByteArray();
        ByteArray postData = new ByteArray();
        // decryptData stays on the device and postData is sent to the server. An initialize
        // failure returns SAR_FAIL instead of the native code.
        if(0L != (rets[0] = SM2CoDecryptInitialize(
                input.getXCoordinate(),
                input.getYCoordinate(),
                decryptData,
                postData))) {
            String msg = "DecryptByRootKey: failed to cooperate decrypt initialize, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
            return ResultCode.SAR_FAIL.value();
        }

        final String keyID = GetRootKeyID();
        final String cipher = StringUtils.bytesToHexString(postData.getByteArray());
        final ByteArray serverResultByteArray = new ByteArray();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DecryptResponse response = ServerCooperation.getInstance().decrypt(keyID, cipher);
                if(response.getStatus() != 0L)
                {
                    rets[0] = response.getStatus();
                    String msg = "DecryptByRootKey: failed to cooperate decrypt with server, ret=" + Long.toHexString(rets[0]);
                    Log.e(TAG, msg);
                }
                else
                {
                    byte[] _byteArray = StringUtils.hexStringToBytes(response.getPlain());
                    serverResultByteArray.setByteArray(_byteArray);
                    String msg = "DecryptByRootKey: server decrypt result = " + StringUtils.bytesToHexString(_byteArray);
                }

                doneSignal.countDown();
            }
        }).start();

        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            rets[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
        }

        if(ResultCode.SAR_OK.value() == rets[0])
        {
            // Passes the original cipher blob as well, because the integrate step needs it beside
            // the local and server parts to produce the plaintext.
            rets[0] =  SM2CoDecryptIntegrate(
                    pin,
                    decryptData.getByteArray(),
                    input,
                    serverResultByteArray.getByteArray(),
                    plainTextData);

            String msg = "DecryptByRootKey: integrate server decrypt result, ret=" + Long.toHexString(rets[0]);
        }
        else
        {
            String msg = "DecryptByRootKey: failed to cooperate decrypt with server, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
        }

        String msg = "DecryptByRootKey: complete, ret=" + Long.toHexString(rets[0]);

        return rets[0];
    }

    /**
     * Same as ECCSignData, but tells the native side to hash the data before signing (needHash
     * true).
     */
    public synchronized long ECCHashAndSignData(long containerHandle, String pin, byte[] data, ECCSignatureBlob signature) {
        long ret = SignData(containerHandle, pin, data, true, signature);
        String msg = "ECCHashAndSignData: complete, ret=" + Long.toHexString(ret);

        return ret;
    }

    public synchronized long ECCSignData(long containerHandle, String pin, byte[] data, ECCSignatureBlob signature) {
        long ret = SignData(containerHandle, pin, data, false, signature);
        String msg = "ECCSignData: complete, ret=" + Long.toHexString(ret);

        return ret;
    }

    /**
     * Not synchronized itself. It is called only from the two synchronized signing methods, which
     * already hold the monitor for the whole flow.
     */
    private long SignData(long containerHandle, String pin, byte[] data, boolean needHash, ECCSignatureBlob signature) {
        final long[] rets = {ResultCode.SAR_OK.value()};
        // A missing key pair is reported as SAR_KEYNOTFOUNDERR rather than as the check's own
        // code, unlike ECCDecryptBySignKeyPair.
        if(0L != (rets[0] = CheckKeyPairExistence(containerHandle, true)))   // key pair must be found in advance, no key pair auto-generation
        {
            String msg = "SignData: sign key pair not exist, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }

        ByteArray sharedData = new ByteArray();
        final ByteArray qPoint = new ByteArray();
        if(0L != (rets[0] = SM2CoSignInitialize(data, sharedData, qPoint, needHash))) {
            String msg = "SignData: failed to cooperate sign initialize, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
            return ResultCode.SAR_FAIL.value();
        }

        final String keyID = GetRootKeyID();
        // Only the hex-encoded point is sent to the server; sharedData never leaves the device and
        // is used only at integration.
        final String qString = StringUtils.bytesToHexString(qPoint.getByteArray());
        final ByteArray serverResultByteArray = new ByteArray();

        CountDownLatch doneSignal = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SignDataResponse response = ServerCooperation.getInstance().signData(keyID, qString);
                if(0L != response.getStatus())
                {
                    rets[0] = response.getStatus();
                    String msg = "SignData: server sign data failed, ret=" + Long.toHexString(rets[0]);
                    Log.e(TAG, msg);
                }
                else
                {
                    // The server signature arrives as a hex string and is decoded into the holder.
                    // On a nonzero status the holder stays empty and integration is skipped.
                    byte[] _byteArray = StringUtils.hexStringToBytes(response.getSignature());
                    serverResultByteArray.setByteArray(_byteArray);
                    String msg = "SignData: server signature: " + response.getSignature();
                }

                doneSignal.countDown();
            }
        }).start();

        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            rets[0] = ResultCode.SAR_THREADSYNCHRONIZEERR.value();
        }

        if(ResultCode.SAR_OK.value() == rets[0]) {
            // Reached only when the server step and the wait both succeeded; the integrate result
            // becomes the return value.
            if (0L != (rets[0] = SM2CoSignIntegrate(pin, sharedData.getByteArray(), serverResultByteArray.getByteArray(), signature))) {
                String msg = "SignData: failed to integrate server signature result, ret=" + Long.toHexString(rets[0]);
                Log.e(TAG, msg);
            }
        }
        else
        {
            String msg = "SignData: failed to cooperate signature with server, ret=" + Long.toHexString(rets[0]);
            Log.e(TAG, msg);
        }

        String msg = "SignData: complete, ret=" + Long.toHexString(rets[0]);

        return rets[0];
    }

    /**
     * Decrypts the session key carried in the envelope with the root-key cooperation, then lets
     * the native overload import the key pair using that key. The key-pair check and the
     * decryption map their failures to SAR_KEYNOTFOUNDERR and SAR_DECRYPTERR.
     */
    public synchronized long ImportECCKeyPair(long containerHandle, String pin, EnvelopedKeyBlob envelopedKeyBlob) {
        long ret = CheckKeyPairExistence(containerHandle, true);

        if(0L != ret)    // key pair must be found in advance, no key pair auto-generation
        {
            String msg = "ImportECCKeyPair: no sign key pair exist, ret=" + Long.toHexString(ret);
            Log.e(TAG, msg);
            return ResultCode.SAR_KEYNOTFOUNDERR.value();
        }

        ByteArray sessionKey = new ByteArray();
        if(0L != (ret = DecryptByRootKey(pin, envelopedKeyBlob.getECCCipherBlob(), sessionKey))) {
            String msg = "ImportECCKeyPair: failed to decrypt sm4 session key by sign private key, ret=" + Long.toHexString(ret);
            Log.e(TAG, msg);
            return ResultCode.SAR_DECRYPTERR.value();
        }

        // Resolves to the private native overload because the third argument is a byte array, not
        // an EnvelopedKeyBlob.
        ret = ImportECCKeyPair(containerHandle, envelopedKeyBlob, sessionKey.getByteArray());
        String msg = "ImportECCKeyPair: complete, ret=" + Long.toHexString(ret);

        return ret;
    }


    /**
     * Static synchronized, so concurrent first calls create only one instance; later calls return
     * the same object.
     */
    public static synchronized CoreLib getInstance() {
        if (mInstance == null)
            mInstance = new CoreLib();
        return mInstance;
    }
}
