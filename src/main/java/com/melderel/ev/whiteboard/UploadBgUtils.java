package com.melderel.ev.whiteboard;

import android.graphics.Bitmap;

import com.melderel.ev.RuntimeData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Uploads a whiteboard background image to the whiteboard server (RuntimeData.getWhiteBoardUrl()).
 */
public class UploadBgUtils {
    private static Logger LOG = Logger.getLogger(UploadBgUtils.class);

    private static final String BOUNDARY = "----WhiteBoardBackgroundBoundary";

    /**
     * Multipart lines must end with CRLF.
     */
    private static final String LINE_END = "\r\n";

    private UploadBgUtils() {
    }

    /**
     * Sends the bitmap, as a JPEG, in a multipart/form-data POST (field "file") to the whiteboard
     * server address.
     *
     * @return the server's reply
     * @throws Exception when there is no whiteboard address, the server answers with an error
     * status, or the connection or the transfer fails
     */
    public static String uploadBackground(Bitmap bitmap) throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The whole JPEG, at quality 90, is built in memory before any connection is made.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, image);

        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeData.getWhiteBoardUrl()).openConnection();
        try {
            // 15 s to connect and 30 s to read the reply.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            // The body must be complete and the stream closed before the reply is read.
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                // A part opens with "--" plus the boundary, its headers end at a blank line, and
                // the body ends with "--" boundary "--". The boundary must not occur in the JPEG
                // bytes.
                out.writeBytes("--" + BOUNDARY + LINE_END);
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"background.jpg\"" + LINE_END);
                out.writeBytes("Content-Type: image/jpeg" + LINE_END);
                out.writeBytes(LINE_END);
                image.writeTo(out);
                out.writeBytes(LINE_END);
                out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
            }

            // HttpURLConnection throws here on an error status, which is the error-status case
            // named above.
            String result = readAll(connection.getInputStream());
            LOG.info("uploadBackground: " + result);
            return result;
        } finally {
            // Runs on success and on failure, so the connection is always released.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            // The reply is always decoded as UTF-8, whatever charset the server declares.
            return buffer.toString("UTF-8");
        }
    }
}
