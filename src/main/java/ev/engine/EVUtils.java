/*
 * Decodes native UTF-8 bytes into a Java String; the result is an empty string if the charset
 * lookup fails.
 */
package ev.engine;

import java.io.UnsupportedEncodingException;

import org.linphone.mediastream.Log;

public class EVUtils {
    public static String convertCStringToJniSafeString(byte[] str)
    {
        String dest = "";
        try {
            // The String constructor replaces malformed byte sequences rather than rejecting them.
            dest = new String(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Couldn't convert the jbyteArray to jstring");
        }

        return dest;
    }
}
