/*
 * Base callback set that both AVEventListener and EVEventListener extend. It covers warnings,
 * queue position, network quality and state, registration, call state changes, errors, login, face
 * info, preview and delivered frames, votes, content, provisioning, upload and download
 * completion, and microphone notices. Every method has an empty body, so a listener overrides only
 * the callbacks it cares about.
 */
package ev.common;

public class IEVEventListener {
   public void onWarnMessage(EVCommon.Warning warning) {}
   public void onWaitQueue(int waitNumber) {}
   public void onNetworkQuality(float quality) {}
   public void onRegisterInfo(EVCommon.EvRegisterInfo registerInfo) {}
   /**
    * Registration state arrives together with a call type, so one override receives the state
    * changes for every call type.
    */
   public void onRegisterState(EVCommon.EvCallType callType,  EVCommon.EvRegisterState registerState) {}

   /**
    * The call state, connected, peer-connected and end callbacks all receive the same CallInfo
    * type, so one handler can keep its call bookkeeping keyed on it.
    */
   public void onCallState(EVCommon.CallInfo callInfo) {}

   public void onCallHistory(EVCommon.CallHistory callHistory) {}

   public void onCallConnected(EVCommon.CallInfo callInfo) {}

   public void onCallPeerConnected(EVCommon.CallInfo callInfo) {}

   public void onCallEnd(EVCommon.CallInfo callInfo) {}

   public void onError(EVCommon.EVError error) {}

   public void onLoginSucceed(EVCommon.UserInfo userInfo) {}

   public void onFaceInfo(String key, String faces) {}

   public void onVideoPreviewFrame(byte[] frame) {}

   public void onContentPreviewFrame(byte[] data) {}

   public void onDeliverFrame(EVCommon.EVFrame frame) {}

   public void onVoteInvitation(EVCommon.EVVoteInfo invitation) {}

   public  void onContent(EVCommon.ContentInfo content) {}
   public void onProvision(boolean success) {}
   public void onNetworkState(boolean isNetworkConnected) {}
   public void onUploadFeedback(int status) {}
   public void onDownloadUserImageComplete(String url) {}
   public void onUploadUserImageComplete(String url) {}
	public void onMicMutedShow(int show) {}
	public void onMuteSpeakingDetected() {}
}
