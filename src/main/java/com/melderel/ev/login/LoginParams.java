package com.melderel.ev.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a login needs: server, port, user name and password. Parcelable, as it is handed to the
 * SDK thread inside a message Bundle. toString masks the password, as the params are logged.
 */
public class LoginParams implements Parcelable {

    /**
     * Parcel keeps nulls: a null field here is written and read back as null.
     */
    private String server;
    private String port;
    private String user_name;
    private String password;

    public LoginParams() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; adding or moving a field means
     * changing both.
     */
    protected LoginParams(Parcel in) {
        server = in.readString();
        port = in.readString();
        user_name = in.readString();
        password = in.readString();
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int describeContents() {
        // No file descriptors among the contents, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in LoginParams(Parcel).
        dest.writeString(server);
        dest.writeString(port);
        dest.writeString(user_name);
        dest.writeString(password);
    }

    public static final Creator<LoginParams> CREATOR = new Creator<LoginParams>() {
        @Override
        public LoginParams createFromParcel(Parcel source) {
            return new LoginParams(source);
        }

        @Override
        public LoginParams[] newArray(int size) {
            return new LoginParams[size];
        }
    };

    @Override
    public String toString() {
        // A null password prints as null and any other as six stars, so the log shows whether one
        // was set without showing it.
        return "LoginParams{" +
                "server='" + server + '\'' +
                ", port='" + port + '\'' +
                ", user_name='" + user_name + '\'' +
                ", password='" + (password == null ? null : "******") + '\'' +
                '}';
    }
}
