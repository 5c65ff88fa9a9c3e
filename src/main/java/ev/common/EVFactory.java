/*
 * Keeps one lazily created engine and builds the view class that this engine asks for on a given
 * window type.
 */
package ev.common;

import android.content.Context;
import android.view.SurfaceView;

import ev.engine.EVEngineImpl;

import org.linphone.mediastream.video.display.GL2JNIView;

public class EVFactory {
	static private EVEngineImpl instance = null;

	/**
	 * The first call creates the engine; every later call returns that same object.
	 */
	static public EVEngine createEngine() {
		if (instance == null) {
			instance = new EVEngineImpl();
		}

		return instance;
	}

    public static SurfaceView createWindow(Context context,
                                           EVCommon.WindowType type) {
        SurfaceView view;
        // The surface type picks the view: the two plain surface types give a SurfaceView, the GL
        // type gives a GL2JNIView, and any other value yields null, so callers must check the
        // result.
        EVCommon.EVSurfaceType surfaceType = createEngine().getSurfaceType(type);
        if (surfaceType == EVCommon.EVSurfaceType.EVSurface
                || surfaceType == EVCommon.EVSurfaceType.EVSurfaceView) {
            view = new SurfaceView(context);
        } else if (surfaceType == EVCommon.EVSurfaceType.EVGLSurfaceView) {
            view = new GL2JNIView(context);
        } else {
            view = null;
        }

        return view;
    }
}
