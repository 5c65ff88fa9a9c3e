package com.melderel.ev.sdk;

/**
 * The other side of a call: its number (the meeting number for a conference), name, the meeting
 * password if any, and whether it is a video call. The type is the kind of peer given by whoever
 * builds it.
 */
public class Peer {

    private int type;
    private String number;
    private String name;
    private String password;
    private boolean videoCall;

    /**
     * The type is fixed here; number, name, password and the video flag stay null or false until
     * set.
     */
    public Peer(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    @Override
    public String toString() {
        // The password is masked as in LoginParams; a null one still prints as null.
        return "Peer{" +
                "type=" + type +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", password='" + (password == null ? null : "******") + '\'' +
                ", videoCall=" + videoCall +
                '}';
    }
}
