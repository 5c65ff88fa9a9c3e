/*
 * Bridges Android MediaCodec events to native code and probes the color formats of an H.264
 * encoder. setCallback attaches an asynchronous callback whose four handlers each forward one
 * codec event, together with the given native pointer, to a matching native method. The codec
 * argument of each handler is ignored, so the pointer alone tells native code which codec fired.
 * getSupportColorFormat scans the codec list for the first encoder that accepts video/avc and logs
 * which of its color formats are YUV 4:2:0 variants.
 */
package org.linphone.mediastream.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.util.Arrays;

import org.linphone.mediastream.Log;

public class AndroidMediaCodecHelper {
    /**
     * Native entry points for codec events. Each takes the pointer given to setCallback as its
     * first argument.
     */
    public static native void mediacodecOnError(long nativePtr, int error);
    public static native void mediacodecOnOutputFormatChanged(long nativePtr, int width, int height);
    public static native void mediacodecOnInputBufferAvailable(long nativePtr, int index);
    public static native void mediacodecOnOutputBufferAvailable(long nativePtr, int index);

    /**
     * The codec is typed as Object; anything that is not a MediaCodec is logged and ignored.
     */
    public static void setCallback(Object codec, final long nativePtr) {
        Log.i("mcdec AndroidMediaCodecHelper", " setCallback");
        if (codec instanceof MediaCodec) {
            try {
                ((MediaCodec) codec).setCallback(new MediaCodec.Callback() {
                    @Override
                    public void onInputBufferAvailable(MediaCodec codec, int index) {
                        Log.i("mcdec AndroidMediaCodecHelper"," onInputBufferAvailable " + index);
                        // Only the buffer index reaches native code, so native code must get the
                        // buffer from the codec by that index.
                        mediacodecOnInputBufferAvailable(nativePtr, index);
                    }

                    @Override
                    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                        Log.i("mcdec AndroidMediaCodecHelper"," onOutputBufferAvailable " + index);
                        // The BufferInfo (size, offset, flags and timestamp) is not forwarded;
                        // only the index is.
                        mediacodecOnOutputBufferAvailable(nativePtr, index);
                    }

                    @Override
                    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                        e.printStackTrace();
                        Log.i("mcdec AndroidMediaCodecHelper"," onError " + e.getErrorCode());
                        mediacodecOnError(nativePtr, e.getErrorCode());
                    }

                    @Override
                    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                        // Width and height are read from the new output format. getInteger throws
                        // if either key is absent.
                        int width = format.getInteger(MediaFormat.KEY_WIDTH);
                        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        Log.i("mcdec AndroidMediaCodecHelper"," onOutputFormatChanged " + width + "x" + height);
                        mediacodecOnOutputFormatChanged(nativePtr, width, height);
                    }
                });
            } catch (Exception e) {
                // A failure to install the callback is only printed, so native code receives
                // neither events nor an error for it.
                e.printStackTrace();
            }
        } else {
            Log.i("mcdec AndroidMediaCodecHelper"," codec is not a MediaCodec object");
        }

    }

    public static int getSupportColorFormat() {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;
        // The loop stops at the first encoder that lists video/avc, in codec list order.
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            boolean isFound = false;
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length && !isFound; j++) {
                if (types[j].equals("video/avc")) {
                    System.out.println("found");
                    isFound = true;
                }
            }
            if (!isFound)
                continue;
            codecInfo = info;
        }

        Log.e("AvcEncoder", "Found " + codecInfo.getName() + " supporting " + "video/avc");
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
        Log.e("AvcEncoder", "length-" + capabilities.colorFormats.length + "==" + Arrays.toString(capabilities.colorFormats));
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            // Three YUV 4:2:0 formats count as supported; every other format is only logged.
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ||
                    colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible ) {
                Log.e("AvcEncoder", "supported color format::" + capabilities.colorFormats[i]);
            } else {
                Log.e("AvcEncoder", "other color format " + capabilities.colorFormats[i]);
            }

        }

        return 0;
    }

}
