/*
 * Declares the SDK operations the app calls. They cover setup and release, login, logout and SIP
 * registration, placing, answering, declining and ending calls, microphone, camera, speaker and
 * bandwidth controls, and video surface wiring. Account tasks are included too: password change,
 * display name, avatar, logs and feedback upload. It fixes only signatures. A few methods return
 * an int or boolean status; the rest return nothing.
 */
package com.melderel.ev.sdk;

import android.view.SurfaceView;

import com.melderel.ev.login.LoginParams;

import ev.common.EVCommon;

import java.io.File;
import java.util.List;

public interface SdkManager {

    int declineCall();

    void hangUp();

    void initSDK();

    void avLogin(LoginParams loginParams);

    void registerSIPServer(String displayName);

    void avLogout();

    void diaOut(String uri, boolean isVideo);

    void answerCall(boolean accept);

    int enableHD(boolean enable);

    int enableHighFPS(boolean enable);

    void onPhoneStateChange(boolean isInCall);

    void setDeviceRotation(int rotation);

    boolean conferenceControllable();

    /**
     * Returns a ChannelStatList, not the MediaStatistics type in this package.
     */
    ChannelStatList getMediaStatics();

    boolean isCalling();

    boolean micEnabled();

    boolean cameraEnabled();

    void enableVideo(boolean open);

    void setMicMute(boolean mute);

    void switchCamera(int cameraToSwitch);

    void zoomVideoByStreamType(EVCommon.StreamType streamType, float zoomScale, float focusCenterX, float focusCenterY);

    void release();

    void changePassWord(String newPassWord, String oldPassWord);

    String getObtainLogPath();

    void isHardDecoding(boolean enable);

    void removeCallLog(String callID);

    void setBandwidth(int bandwidth);

    void validatePassword(String value);

    void reLoadCamera();

    void onEnableSpeaker(boolean enable);

    void changeDisplayName(String realName);

    void uploadAvatar(File avatarFile);

    void downloadUserImage();

    /**
     * The four surface setters bind local, preview, content and remote video to separate
     * SurfaceView targets.
     */
    void setLocalSurface(SurfaceView surface);

    void setPreSurface(SurfaceView surface);

    void setContentSurface(SurfaceView surface);

    void updateVideoUserImage(File avatar);

    void setRemoteSurface(SurfaceView surface);

    void uploadFeedbackFiles(List<String> attach, String description, String userName);
}
