/*
 * Holds the settings for an FTP upload target: host, user name, password, port, directory and
 * subdirectory. It carries them in two ways: as an Android Parcel through writeToParcel and
 * CREATOR, and as a binary stream through writeToStream and read. Both formats use the same field
 * order, and each reader must consume fields in exactly the order the matching writer produced
 * them.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FTPUploadingConfig
    implements
        Parcelable {

    private String host;
    private String username;
    private String password;
    private int port;
    private String directory;
    private String subDirectory;

    public FTPUploadingConfig() {
    }

    /**
     * Mirrors writeToStream field by field. A truncated stream throws EOFException, and a stream
     * written in another order yields mixed-up fields.
     */
    public static FTPUploadingConfig read(DataInputStream inputStream) throws IOException {
        FTPUploadingConfig config = new FTPUploadingConfig();
        config.host = inputStream.readUTF();
        config.username = inputStream.readUTF();
        config.password = inputStream.readUTF();
        config.port = inputStream.readInt();
        config.directory = inputStream.readUTF();
        config.subDirectory = inputStream.readUTF();
        return config;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDirectory() {
        return directory;
    }

    public int getPort() {
        return port;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.host);
        parcel.writeString(this.username);
        parcel.writeString(this.password);
        parcel.writeInt(this.port);
        parcel.writeString(this.directory);
        parcel.writeString(this.subDirectory);
    }

    /**
     * Used only by CREATOR and reads in writeToParcel's order. Unlike the stream format, null
     * strings survive the round trip.
     */
    protected FTPUploadingConfig(Parcel in) {
        this.host = in.readString();
        this.username = in.readString();
        this.password = in.readString();
        this.port = in.readInt();
        this.directory = in.readString();
        this.subDirectory = in.readString();
    }

    public String getSubDirectory() {
        return subDirectory;
    }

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

    public void setHost(String host) {
        this.host = host;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setSubDirectory(String subDirectory) {
        this.subDirectory = subDirectory;
    }

    /**
     * writeUTF throws NullPointerException for a null string, so every string field must be set
     * first. A string whose modified UTF-8 form exceeds 65535 bytes throws UTFDataFormatException.
     */
    public void writeToStream(DataOutputStream outputStream) throws IOException {
        outputStream.writeUTF(host);
        outputStream.writeUTF(username);
        outputStream.writeUTF(password);
        outputStream.writeInt(port);
        outputStream.writeUTF(directory);
        outputStream.writeUTF(subDirectory);
    }
}
