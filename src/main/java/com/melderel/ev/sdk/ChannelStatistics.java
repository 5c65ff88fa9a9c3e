/*
 * A holder for one channel's figures that can cross a Parcel. The Parcel constructor and
 * writeToParcel handle the nine fields in the same fixed order, and CREATOR is what the platform
 * calls to rebuild single instances and arrays. All fields are public and mutable, so readers see
 * whatever the filler last set.
 */
package com.melderel.ev.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Figures of one media channel. pipeName says which: AR/AS audio receive/send, PR/PS people
 * video receive/send, CR/CS content receive/send. Fields not filled for a channel keep their
 * defaults (null or 0).
 */
public class ChannelStatistics implements Parcelable {
    public String pipeName;
    public String codec;
    public String resolution;
    public int rtp_actualBitRate;
    public int rtp_settingBitRate;
    public int packetLostRate;
    public int packetLost;
    public int frameRate;
    public boolean encrypted;

    public ChannelStatistics() {
    }

    protected ChannelStatistics(Parcel in) {
        pipeName = in.readString();
        codec = in.readString();
        resolution = in.readString();
        rtp_actualBitRate = in.readInt();
        rtp_settingBitRate = in.readInt();
        packetLostRate = in.readInt();
        packetLost = in.readInt();
        frameRate = in.readInt();
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false. Any
        // nonzero byte reads back as true.
        encrypted = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors. That holds because each field is a
        // String, an int or a boolean.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in ChannelStatistics(Parcel).
        dest.writeString(pipeName);
        dest.writeString(codec);
        dest.writeString(resolution);
        dest.writeInt(rtp_actualBitRate);
        dest.writeInt(rtp_settingBitRate);
        dest.writeInt(packetLostRate);
        dest.writeInt(packetLost);
        dest.writeInt(frameRate);
        dest.writeByte((byte) (encrypted ? 1 : 0));
    }

    public static final Creator<ChannelStatistics> CREATOR = new Creator<ChannelStatistics>() {
        @Override
        public ChannelStatistics createFromParcel(Parcel source) {
            return new ChannelStatistics(source);
        }

        @Override
        public ChannelStatistics[] newArray(int size) {
            return new ChannelStatistics[size];
        }
    };

    @Override
    public String toString() {
        // An unset string prints as null inside the quotes, so an unfilled channel shows
        // codec='null' and resolution='null', and its numbers show 0.
        return "ChannelStatistics{" +
                "pipeName='" + pipeName + '\'' +
                ", codec='" + codec + '\'' +
                ", resolution='" + resolution + '\'' +
                ", rtp_actualBitRate=" + rtp_actualBitRate +
                ", rtp_settingBitRate=" + rtp_settingBitRate +
                ", packetLostRate=" + packetLostRate +
                ", packetLost=" + packetLost +
                ", frameRate=" + frameRate +
                ", encrypted=" + encrypted +
                '}';
    }
}
