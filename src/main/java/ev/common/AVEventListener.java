/*
 * Empty call and SIP callbacks; a subclass overrides only the events it needs.
 */
package ev.common;

public class AVEventListener extends IEVEventListener {
    public void onAVCallIncoming(EVCommon.CallInfo callInfo) {}
    public void onSIPRegister(boolean success) {}
    public void onSIPForceClear() {}
}
