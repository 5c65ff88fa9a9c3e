package ev.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ev.common.AVEventListener;
import ev.common.EVCommon;
import ev.common.EVFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EVEngineImplTest {

    private static class Recorder extends AVEventListener {
        EVCommon.UserInfo user;
        EVCommon.CallInfo connected;
        EVCommon.CallInfo ended;

        @Override
        public void onLoginSucceed(EVCommon.UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void onCallConnected(EVCommon.CallInfo callInfo) {
            connected = callInfo;
        }

        @Override
        public void onCallEnd(EVCommon.CallInfo callInfo) {
            ended = callInfo;
        }
    }

    @Test
    public void signInAndCallReachTheListener() {
        EVEngineImpl engine = (EVEngineImpl) EVFactory.createEngine();
        Recorder recorder = new Recorder();
        engine.registerAVEventHandler(recorder);

        engine.avLogin("127.0.0.1", 0, "alice", engine.encryptPassword("Alice2024"));
        assertEquals("alice", recorder.user.username);

        engine.dialOut("1001", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("1001", recorder.connected.conferenceNumber);
        engine.hangUp();
        assertEquals(0, recorder.ended.err.code);
        assertNull(engine.getCallInfo());
    }
}
