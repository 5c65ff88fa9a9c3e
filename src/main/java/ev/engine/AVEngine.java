/*
 * Audio and video call operations: listener registration, SIP server registration, answering,
 * declining, dialing and hanging up calls, and server login and logout. Each method returns an int
 * status, except getFeature and conferenceControllable.
 */
package ev.engine;

import ev.common.AVEventListener;
import ev.common.EVCommon;

public interface AVEngine extends EVCommon {
    public int registerAVEventHandler(
            AVEventListener handler);

    public int unregisterAVEventHandler(
            AVEventListener handler);

    /**
     * The port is passed as a String here, while avLogin takes an int port.
     */
    public int registerSIPServer(String server, String port, String user, String phone_number, String password);

    public int unregisterSIPServer();

    public int acceptCall(boolean enableVideo);

    public int declineCall();

    public int dialOut(String userID, boolean isVideo);

    public int hangUp();

    public int avLogin(String server, int port, String username, String password);

    public int avLogout();

    /**
     * Feature set of the server at this address and port.
     */
    public AVFeature getFeature(String server, int port);

    public boolean conferenceControllable();

}
