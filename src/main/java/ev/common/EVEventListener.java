/*
 * Adds conference and registration callbacks to the base listener. Each is an empty method, so a
 * subclass overrides only what it handles and any other event is silently dropped. The events
 * cover incoming calls, joining and ending conferences, sites joining, leaving and being renamed,
 * layout and page indications, recording, overlays, chat, hold state and check-in.
 */
package ev.common;

import ev.engine.SVEngine;

/**
 * This class is a listener for EVCallbacks.
 */
public class EVEventListener extends IEVEventListener {
    public void onRegister(boolean success) {}

    public void onCallIncoming(EVCommon.CallInfo callData) {}

    public void onParticipant(int eventcode) {}

    public void onPeerImageUrl(String url) {}

    /**
     * The watermark, annotation and chat option callbacks take SVEngine option types, so this
     * listener depends on the SVEngine interface as well as the common types.
     */
    public void onContentWatermarkOptions(SVEngine.EVWatermarkOptions options) {}
    public void onInteractiveAnnotationOptions(SVEngine.EVInteractiveAnnotationOptions options) {}
    public void onInConfChatOptions(SVEngine.EVConfChatOptions options) {}
    public void onPeopleWatermarkOptions(SVEngine.EVWatermarkOptions options) {}

    public void onSiteJoined(SVEngine.Site site) {}

    public void onSiteLeft(SVEngine.Site site) {}

    public void onSiteNameChanged(SVEngine.Site site) {}

    public void onLayoutIndication(SVEngine.LayoutIndication indication) {}

    public void onLayoutSpeakerIndication(SVEngine.LayoutSpeakerIndication indication) {}

    public void onLayoutSiteIndication(SVEngine.Site site) {}

    public void onNumberOfStandingIndication(int standing) {}

    public void onPageInfo(SVEngine.PageInfo info) {}

    public void onJoinConferenceIndication(EVCommon.CallInfo callInfo) {}

    public void onConferenceEndIndication(int duration) {}

    public void onParticipantHold(int hold) {}

    public void onRecordingIndication(SVEngine.RecordingInfo info) {}

    public void onMessageOverlay(SVEngine.MessageOverlay overlay) {}

    public void onNotifyChatInfo(SVEngine.ChatGroupInfo info) {}

    public void onAttendenceCheckIn(String checkIn) {}
}
