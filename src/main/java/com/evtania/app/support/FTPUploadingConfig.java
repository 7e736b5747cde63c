/*
 * Holds the host, credentials, port, and remote and local folders for an FTP transfer. It travels
 * either in an Android Parcel or through a DataOutputStream/DataInputStream pair. Both forms use
 * one field order: host, userName, password, port, remoteDir, localDir, and each reader must
 * consume exactly what its matching writer produced.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * FTP上传配置。
 */
public class FTPUploadingConfig implements Parcelable{

    private String host;
    private String userName;
    private String password;
    private int port;
    private String remoteDir;
    private String localDir;

    /**
     * Required by Parcelable; each parcel is rebuilt through the protected Parcel constructor.
     */
    public static final Creator<FTPUploadingConfig> CREATOR = new Creator<FTPUploadingConfig>() {
        @Override
        public FTPUploadingConfig createFromParcel(Parcel in) {
            return new FTPUploadingConfig(in);
        }

        @Override
        public FTPUploadingConfig[] newArray(int size) {
            return new FTPUploadingConfig[size];
        }
    };

    public FTPUploadingConfig() {

    }

    /**
     * Reads six values in write's order. Strings read this way are never null, because writeUTF
     * cannot write one.
     */
    public static FTPUploadingConfig read(DataInputStream dis) throws IOException {
        FTPUploadingConfig config = new FTPUploadingConfig();
        config.host = dis.readUTF();
        config.userName = dis.readUTF();
        config.password = dis.readUTF();
        config.port = dis.readInt();
        config.remoteDir = dis.readUTF();
        config.localDir = dis.readUTF();
        return config;
    }

    public String getLocalDir() {
        return localDir;
    }

    public String getHost() {
        return host;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public int getPort() {
        return port;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * writeUTF throws NullPointerException on a null string, so every string field must be set
     * first. Each string carries a two-byte length prefix, which limits it to 65535 encoded bytes.
     */
    public void write(DataOutputStream dos) throws IOException {
        dos.writeUTF(host);
        dos.writeUTF(userName);
        dos.writeUTF(password);
        dos.writeInt(port);
        dos.writeUTF(remoteDir);
        dos.writeUTF(localDir);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so the Parcel form can carry unset fields that write()
        // rejects.
        dest.writeString(host);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeInt(port);
        dest.writeString(remoteDir);
        dest.writeString(localDir);
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines would silently mix
     * values, since nothing in the parcel names the fields.
     */
    protected FTPUploadingConfig(Parcel in) {
        host = in.readString();
        userName = in.readString();
        password = in.readString();
        port = in.readInt();
        remoteDir = in.readString();
        localDir = in.readString();
    }
}
