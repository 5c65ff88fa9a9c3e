package com.melderel.ev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melderel.ev.login.LoginSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ev.server.RestServer;

/**
 * Starts the app as Android would, under Robolectric: App is created from the manifest, its
 * service bound, and the MAIN/LAUNCHER activity launched, with the REST replacement and the engine
 * stand-in running on this machine and the server setting pointing at them. Prints what the screen
 * shows and saves a picture of it as target/screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = AppHost.app();
        AppHost.startAppService();
        RestServer server = RestServer.start();
        // Points the login setting at the local REST server, so the launched screens talk to it.
        LoginSetting.getInstance().setLoginServer("127.0.0.1");
        LoginSetting.getInstance().setPort(String.valueOf(server.getPort()));

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // the launcher and each screen the app then opens by itself
        while (intent != null) {
            // Robolectric only records started activities, so each one is launched here from its
            // intent.
            screen = AppHost.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            try {
                // waitFor throws AssertionError when no further activity starts. That ends the
                // walk, and screen then holds the last one launched.
                AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            } catch (AssertionError settled) {
                break;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root);
        // The drawing holds real pixels only under the NATIVE graphics mode set on the class.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
        AppHost.stop();
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, or "[null]" when it has no hint.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
