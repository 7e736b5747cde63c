/*
 * Provides one shared client for a key service server. Each request method (signData, decrypt,
 * generateKey, backupKey, recovery) first checks authentication, then serializes a request object
 * to JSON with Gson and sends it over a TLS socket. It then parses the reply text into a response
 * whose status is mapped through ServerError.checkServerStatus. checkAppIDAndToken is the login
 * step: on success it keeps the returned session id, writes it with the server address to a
 * three-line config file and marks the client authenticated. setRootDir must be called first so
 * that file has a path. isAppAuthenticated can then restore a session from it.
 */
package iie.dcs.securecore.comm;

import android.util.Log;

import com.google.gson.Gson;

import iie.dcs.securecore.comm.request.AuthAppRequest;
import iie.dcs.securecore.comm.request.DecryptRequest;
import iie.dcs.securecore.comm.request.GenKeyRequest;
import iie.dcs.securecore.comm.request.KeyBackupRequest;
import iie.dcs.securecore.comm.request.KeyRecoveryRequest;
import iie.dcs.securecore.comm.request.SignDataRequest;
import iie.dcs.securecore.comm.response.AuthAppResponse;
import iie.dcs.securecore.comm.response.DecryptResponse;
import iie.dcs.securecore.comm.response.GenKeyResponse;
import iie.dcs.securecore.comm.response.KeyBackupResponse;
import iie.dcs.securecore.comm.response.KeyRecoveryResponse;
import iie.dcs.securecore.comm.response.SignDataResponse;
import iie.dcs.securecore.data.ResultCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Implementation of communication with server
 */
public final class ServerCooperation {
    private final static String TAG= ServerCooperation.class.getSimpleName();
    /**
     * Status returned by any request method called before authentication; no connection is made in
     * that case.
     */
    private final static long NotAuthError = ResultCode.SAR_SERVERNOLOGINAUTH.value();
    /**
     * Protocol version placed in every request object.
     */
    private final static int mCurrentVersion = 1;

    /**
     * File name that setRootDir appends to the root directory.
     */
    private final String DataFileName = "data.txt";

    /**
     * Full config file path; it is empty until setRootDir succeeds, and isAppAuthenticated returns
     * 2 while it is empty.
     */
    private String mDataFile = "";
    /**
     * Session id sent with every request after login; set by checkAppIDAndToken or loaded by
     * parseConfigFile.
     */
    private String mSessionID = "";
    /**
     * Address used until parseConfigFile or setServerInfo replaces it together with the port.
     */
    private String mServerIP = "203.0.113.10";
    private int mServerPort = 8080;
    /**
     * Once true, isAppAuthenticated no longer reads the config file; only the constructor sets it
     * to false.
     */
    private boolean mAppAuthenticate = false;

    /**
     * Text of the last server reply, reset at the start of each cooperate call, so each request
     * method parses it right after its own call.
     */
    private String mServerResponse = "";

    /**
     * Platform default trust manager, or null if none could be obtained; cooperateTaskSSL then
     * passes null to SSLContext.init, which falls back to the context's default trust managers.
     */
    private X509TrustManager trustManager = defaultTrustManager();

    /**
     * Initializing the factory with a null KeyStore makes it use the system default trust store;
     * the first X509TrustManager found is returned, and null if there is none or the factory
     * throws.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "defaultTrustManager: " + e.toString());
        }
        return null;
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private ServerCooperation() {
        mSessionID = "";
        mAppAuthenticate = false;
    }

    // communicate with server without SSL
    private long cooperateTaskNoSSL(String content){
        Socket socket = null;
        // ret is advanced before each stage, so when an exception is caught the returned code
        // names the failed stage: a connect that times out after 5000 ms gives
        // SAR_SERVERCONNECTERR, a failed write gives SAR_SERVERSENDERR.
        long ret = ResultCode.SAR_SERVERCREATESOCKETERR.value();
        OutputStream os = null;
        BufferedReader reader = null;

        mServerResponse = "";
        try {
            socket = new Socket();
            ret = ResultCode.SAR_SERVERCONNECTERR.value();
            socket.connect(new InetSocketAddress(mServerIP, mServerPort), 5000);
            ret = ResultCode.SAR_SERVERSENDERR.value();
            os = socket.getOutputStream();
            os.write(content.getBytes());
            os.flush();
            ret = ResultCode.SAR_SERVERRECVERR.value();
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String temp = "";
            // readLine returns null only at end of stream, so the loop ends when the server closes
            // its side; line breaks are dropped, so the reply lines "a" and "b" become "ab".
            while((temp = reader.readLine()) != null){
                mServerResponse += temp;
            }
            ret = ResultCode.SAR_SERVERRELEASESOCKETERR.value();
            reader.close();
            os.close();
            socket.close();

            // An empty reply does not count as SAR_OK; the method then returns the last stage
            // code, SAR_SERVERRELEASESOCKETERR.
            if(!mServerResponse.equals("")) {
                return  ResultCode.SAR_OK.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // communicate with server with SSL
    private long cooperateTaskSSL(String content) {
        // Uses the same stage-by-stage ret codes as cooperateTaskNoSSL.
        long ret = ResultCode.SAR_SERVERCREATESOCKETERR.value();
        OutputStream os = null;
        BufferedReader reader = null;
        SSLSocket socket = null;

        mServerResponse = "";
        try {
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, trustManager != null ? new TrustManager[] { trustManager } : null, new SecureRandom());
            SSLSocketFactory factory = sslcontext.getSocketFactory();
            ret = ResultCode.SAR_SERVERCONNECTERR.value();
            String msg = "cooperateTaskSSL: create socket, server=" + mServerIP + ", port=" + mServerPort;
            // createSocket connects right away with no explicit timeout, unlike the 5000 ms
            // connect used without TLS.
            socket =(SSLSocket) factory.createSocket(mServerIP,mServerPort);
            socket.startHandshake();
            // After the handshake, the server certificate is checked against mServerIP with the
            // platform default hostname verifier. On a mismatch the exception is caught below and
            // SAR_SERVERCONNECTERR is returned, since ret has not yet moved to the send stage.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(mServerIP, socket.getSession())) {
                socket.close();
                throw new SSLPeerUnverifiedException("server certificate does not match " + mServerIP);
            }
            ret = ResultCode.SAR_SERVERSENDERR.value();
            os = socket.getOutputStream();
            os.write(content.getBytes());
            os.flush();
            ret = ResultCode.SAR_SERVERRECVERR.value();
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String temp = "";
            // As without TLS, this waits until the server closes the stream and joins the lines
            // without separators.
            while((temp = reader.readLine()) != null){
                mServerResponse += temp;
            }
            msg = "cooperateTaskSSL: server response=" + mServerResponse;
            ret = ResultCode.SAR_SERVERRELEASESOCKETERR.value();
            reader.close();
            os.close();
            socket.close();

            if(!mServerResponse.equals("")) {
                return ResultCode.SAR_OK.value();
            } else {
                String err = "cooperateTaskSSL: receive empty response from server";
                Log.e(TAG, err);
            }
        } catch (Exception e) {
            String err = "cooperateTaskSSL: failed to cooperate with server:" + e.toString();
            Log.e(TAG, err);
            e.printStackTrace();
            // Failure paths skip the close calls in the try block, so the socket is closed here;
            // errors from close are ignored.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        return ret;
    }

    private static ServerCooperation mInstance = null;
    /**
     * Creates the single instance on first use; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized ServerCooperation getInstance() {
        if (mInstance ==  null) {
            mInstance = new ServerCooperation();
        }
        return mInstance;
    }

    /**
     * parse server config info like session id, server ip, and server port
     */
    private int parseConfigFile() {
        File dataFile = new File(mDataFile);
        if(!dataFile.exists()) {
            String err = "parseConfigFile: server config file " + mDataFile + " doesn't exist";
            Log.e(TAG, err);
            // A missing file gives 2, while every read or format problem below gives 3.
            return ServerError.ROOT_PATH_NOT_SET_ERROR;
        }
        String id;
        String ip;
        String port;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(dataFile));
            BufferedReader reader=new BufferedReader(inputStreamReader);

            // Reads only the first three lines, in the order saveConfigFile writes them: session
            // id, ip, port.
            id = reader.readLine();
            ip = reader.readLine();
            port = reader.readLine();
            reader.close();
        } catch (Exception e) {
            String err = "parseConfigFile: failed to parse server config info from file " + mDataFile;
            Log.e(TAG, err);
            return 3;
        }

        // the file has fewer than three lines
        if(id == null || ip == null || port == null) {
            return 3;
        }

        // Each prefix may appear anywhere in its line, and text before it is ignored. The value is
        // everything after it: for "port:8080", portIndex is 0, plus 5 gives substring "8080".
        int idIndex = id.indexOf("sn:");
        if(idIndex == -1) {
            return 3;
        }
        int ipIndex = ip.indexOf("ip:");
        if(ipIndex == -1) {
            return 3;
        }
        int portIndex = port.indexOf("port:");
        if(portIndex == -1) {
            return 3;
        }
        portIndex += 5;
        // The port is parsed before any field is assigned, so a non-numeric port throws
        // NumberFormatException out of this method and leaves session id, ip and port unchanged.
        mServerPort = Integer.parseInt(port.substring(portIndex));
        mServerIP = ip.substring(ipIndex + 3);
        mSessionID = id.substring(idIndex + 3);
        String msg = "parseConfigFile: parse server config info from " + mDataFile + ", " +
                id + ", " + ip + ", " + port;
        return 0;
    }

    /**
     * store server config info like session id, server ip and server port
     */
    private int saveConfigFile() {
        File dataFile = new File(mDataFile);
        // Writes the "sn:", "ip:" and "port:" lines that parseConfigFile reads back;
        // FileOutputStream replaces any earlier contents.
        String id = "sn:"+ mSessionID + "\n";
        String ip = "ip:"+ mServerIP + "\n";
        String port = "port:"+ mServerPort + "\n";
        String msg = "";
        try {
            // If setRootDir was never called, mDataFile is empty, opening the stream fails, and 1
            // (READ_WRITE_FILE_ERROR) is returned.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(mDataFile));
            outputStreamWriter.write(id, 0, id.length());
            outputStreamWriter.write(ip, 0, ip.length());
            outputStreamWriter.write(port, 0, port.length());
            outputStreamWriter.flush();
            outputStreamWriter.close();
            msg = "saveConfigFile: save server config info: " + id + ", " + mServerIP + ", " + mServerPort;
        } catch (Exception e) {
            e.printStackTrace();
            msg = "saveConfigFile: failed to save server config info: " + e.toString();
            Log.e(TAG, msg);
            return ServerError.READ_WRITE_FILE_ERROR;
        }
        return 0;
    }

    // request server for key backup
    public KeyBackupResponse backupKey(String alg, String id) {
        KeyBackupResponse result = new KeyBackupResponse();
        // Returns NotAuthError without contacting the server; this check may load the config file
        // and replace the session id, ip and port.
        if(isAppAuthenticated() != 0) {
            String err = "backupKey: client hasn't been authenticated";
            Log.e(TAG, err);
            result.setStatus(NotAuthError);
            return result;
        }
        // 0x24 is the operation code for this request; each request method passes its own code.
        KeyBackupRequest req = new KeyBackupRequest(mCurrentVersion, 0x24, mSessionID, alg, id);
        Gson gson = new Gson();
        String reqStr = gson.toJson(req, KeyBackupRequest.class);

        long ret = cooperateTaskSSL(reqStr);
        if (ret != ResultCode.SAR_OK.value()) {
            String err = "backupKey: failed to communicate with server, ret=" + Long.toHexString(ret);
            Log.e(TAG, err);
            result.setStatus(ret);
            return result;
        }
        gson = new Gson();
        // The raw server status is replaced by its ResultCode value, for example 3 becomes
        // SAR_SERVERITEMNOTFOUND, before the response is returned.
        result = gson.fromJson(mServerResponse, KeyBackupResponse.class);
        result.setStatus(ServerError.checkServerStatus(result.getStatus()));
        String msg = "backupKey: get server response= " + mServerResponse + ", ret=" + result.getStatus();
        return result;
    }

    // request server to check app id and token
    public AuthAppResponse checkAppIDAndToken(String strAppID, String strToken, String strPublicKey) {
        // This request needs no prior authentication and carries no session id; it sends the app
        // id, token and public key instead.
        AuthAppRequest authAppReq = new AuthAppRequest(mCurrentVersion, 0x15, strAppID, strToken, strPublicKey);
        Gson gson = new Gson();
        String reqStr = gson.toJson(authAppReq, AuthAppRequest.class);
        String msg = "checkAppIDAndToken: " + reqStr;
        AuthAppResponse result = new AuthAppResponse();

        long ret = cooperateTaskSSL(reqStr);
        if (ret != ResultCode.SAR_OK.value()) {
            result.setStatus(ret);
            String err = "checkAppIDAndToken: failed to communicate with server, ret=" + Long.toHexString(ret);
            Log.e(TAG, err);
            return result;
        }
        gson = new Gson();
        result = gson.fromJson(mServerResponse, AuthAppResponse.class);
        result.setStatus(ServerError.checkServerStatus(result.getStatus()));
        msg = "checkAppIDAndToken: get server response= " + mServerResponse + ", ret=" + result.getStatus();
        // The status has already been mapped when it is compared with 0. On this branch the new
        // session id is kept, saved to the config file with the server address, and the client is
        // marked authenticated.
        if(result.getStatus() == 0) {
            mSessionID =  result.getSessionID();
            msg = "checkAppIDAndToken: set session id to " + mSessionID;
            this.saveConfigFile();
            mAppAuthenticate = true;
        }
        return result;
    }

    // request server to decrypt
    public DecryptResponse decrypt(String alg, String in) {
        DecryptResponse result = new DecryptResponse();
        if(isAppAuthenticated() != 0) {
            String err = "decrypt: client hasn't been authenticated";
            Log.e(TAG, err);
            result.setStatus(NotAuthError);
            return result;
        }
        // Sent with the current session id; the reply is parsed and mapped as in backupKey.
        DecryptRequest req = new DecryptRequest(mCurrentVersion, 0x12, mSessionID, alg, in);
        Gson gson = new Gson();
        String reqStr = gson.toJson(req, DecryptRequest.class);

        long ret = cooperateTaskSSL(reqStr);
        if (ret != ResultCode.SAR_OK.value()) {
            String err = "decrypt: failed to communicate with server, ret=" + Long.toHexString(ret);
            Log.e(TAG, err);
            result.setStatus(ret);
            return result;
        }
        gson = new Gson();
        result = gson.fromJson(mServerResponse, DecryptResponse.class);
        result.setStatus(ServerError.checkServerStatus(result.getStatus()));
        String msg = "decrypt: get server response= " + mServerResponse + ", ret=" + result.getStatus();
        return result;
    }

    // save server config file upon release
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Writes the current session id, ip and port to the config file when the garbage collector
        // finalizes this object.
        this.saveConfigFile();
    }

    public GenKeyResponse generateKey(String alg, String id) {
        GenKeyResponse result = new GenKeyResponse();
        if(isAppAuthenticated() != 0) {
            String err = "generateKey: client hasn't been authenticated";
            Log.e(TAG, err);
            result.setStatus(NotAuthError);
            return result;
        }
        // Uses operation code 0x10 with the current session id, algorithm and key id.
        GenKeyRequest req = new GenKeyRequest(mCurrentVersion, 0x10, mSessionID, alg, id);
        Gson gson = new Gson();
        String reqStr = gson.toJson(req, GenKeyRequest.class);
        String msg = "generateKey: " + reqStr;

        long ret = cooperateTaskSSL(reqStr);
        if (ret != ResultCode.SAR_OK.value()) {
            String err = "generateKey: failed to communicate with server, ret=" + Long.toHexString(ret);
            Log.e(TAG, err);
            result.setStatus(ret);
            return result;
        }
        gson = new Gson();
        result = gson.fromJson(mServerResponse, GenKeyResponse.class);
        result.setStatus(ServerError.checkServerStatus(result.getStatus()));
        msg = "generateKey: get server response= " + mServerResponse + ", ret=" + result.getStatus();
        return result;
    }

    public String getServerInfo() {
        return mServerIP + " : " + mServerPort;
    }

    // check whether the app is authenticated, loading saved config info if needed
    public int isAppAuthenticated() {
        // Returns 0 if authenticated, 2 if no root dir is set, and 3 if the config file is missing,
        // malformed or holds no session id; parseConfigFile's own code is not passed on.
        if(mAppAuthenticate) {  // already authenticated
            return 0;
        }

        if(mDataFile.length() == 0) {
            return 2;
        }

        if(this.parseConfigFile() != 0 || mSessionID.length() == 0) {
            return 3;
        }

        // A readable config file with a session id counts as authenticated without asking the
        // server. Loading it also replaces the session id, ip and port held in memory.
        mAppAuthenticate = true;
        return 0;
    }

    // request server for key recovery
    public KeyRecoveryResponse recovery(String id) {
        KeyRecoveryResponse result = new KeyRecoveryResponse();
        if(isAppAuthenticated() != 0) {
            String err = "recovery: client hasn't been authenticated";
            Log.e(TAG, err);
            result.setStatus(NotAuthError);
            return result;
        }
        // Unlike the other key requests, this one sends only the key id and no algorithm.
        KeyRecoveryRequest req = new KeyRecoveryRequest(mCurrentVersion, 0x23, mSessionID, id);
        Gson gson = new Gson();
        String reqStr = gson.toJson(req, KeyRecoveryRequest.class);

        long ret = cooperateTaskSSL(reqStr);
        if (ret != ResultCode.SAR_OK.value()) {
            String err = "recovery: failed to communicate with server, ret=" + Long.toHexString(ret);
            Log.e(TAG, err);
            result.setStatus(ret);
            return result;
        }
        gson = new Gson();
        result = gson.fromJson(mServerResponse, KeyRecoveryResponse.class);
        result.setStatus(ServerError.checkServerStatus(result.getStatus()));
        String msg = "recovery: get server response= " + mServerResponse + ", ret=" + result.getStatus();
        return result;
    }

    // set data file root dir
    public boolean setRootDir(String rootPath) {
        File rootPathFile = new File(rootPath);
        // An empty path does not exist, so returning here also keeps charAt below from being
        // called with index -1; a null path throws from the File constructor.
        if(!rootPathFile.exists()) {
            return false;
        }

        char lastch = rootPath.charAt(rootPath.length() - 1);
        mDataFile = rootPath;
        // Adds a separator only when it is missing, so "/a/b" and "/a/b/" both give
        // "/a/b/data.txt"; the path is not checked to be a directory.
        if('/' != lastch && '\\' != lastch) {
            mDataFile += "/";
        }
        mDataFile += DataFileName;
        return true;
    }

    // set ip and port for connecting server
    public void setServerInfo(String ip, int port) {
        // Updates the address in memory and writes it to the config file with the current session
        // id; the save's return code does not reach the caller.
        mServerIP = ip;
        mServerPort = port;
        String msg = "setServerInfo: ip=" + ip + ", port=" + port;
        saveConfigFile();
    }

    // request server for signing
    public SignDataResponse signData(String alg, String in) {
        SignDataResponse result = new SignDataResponse();
        if(isAppAuthenticated() != 0) {
            String err = "signData: client hasn't been authenticated";
            Log.e(TAG, err);
            result.setStatus(NotAuthError);
            return result;
        }
        // Uses operation code 0x11 and maps the reply status as the other request methods do.
        SignDataRequest req = new SignDataRequest(mCurrentVersion, 0x11, mSessionID, alg, in);
        Gson gson = new Gson();
        String reqStr = gson.toJson(req, SignDataRequest.class);

        long ret = cooperateTaskSSL(reqStr);
        if (ret != ResultCode.SAR_OK.value()) {
            String err = "signData: failed to communicate with server, ret=" + Long.toHexString(ret);
            Log.e(TAG, err);
            result.setStatus(ret);
            return result;
        }
        gson = new Gson();
        result = gson.fromJson(mServerResponse, SignDataResponse.class);
        result.setStatus(ServerError.checkServerStatus(result.getStatus()));
        String msg = "signData: get server response= " + mServerResponse + ", ret=" + result.getStatus();
        return result;
    }
}
