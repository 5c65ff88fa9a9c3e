/*
 * Drives the whiteboard page from native code by loading javascript: URLs, each method calling one
 * named page function. The eagerly created singleton holds no state: each method acts only on the
 * WebView passed in and sends null extra headers.
 */
package com.melderel.ev.whiteboard;

import android.webkit.WebView;

public class Native2JSUtil {

    private static Native2JSUtil instance = new Native2JSUtil();

    private Native2JSUtil() {
    }

    public static Native2JSUtil getInstance() {
        return instance;
    }

    public void changePencilColor(WebView wv, PenColorMode color) {
        // Builds a single-quoted JSON string with full alpha; YELLOW gives '{"r":255, "g":252,
        // "b":0,"a":1}'.
        String fingerPencilStyle = "'{\"r\":" + color.getR() + ", \"g\":"
                + color.getG() + ", \"b\":" + color.getB() + ",\"a\":1}'";
        wv.loadUrl("javascript:changeColor(" + fingerPencilStyle + ")", null);
    }

    public void changeLineWidth(WebView wv, int width) {
        wv.loadUrl("javascript:lineWight(" + width + ")", null);
    }

    public void setMode2Pencil(WebView wv) {
        wv.loadUrl("javascript:pencil('pencil')", null);
    }

    public void setMode2NitePen(WebView wv) {
        wv.loadUrl("javascript:pencil('nitePen')", null);
    }

    // erase
    public void setMode2Eraser(WebView wv) {
        wv.loadUrl("javascript:eraser()", null);
    }

    public void cleanWhiteBoard(WebView wv) {
        wv.loadUrl("javascript:clearProject()", null);
    }

    public void startWhiteBoard(WebView wv) {
        wv.loadUrl("javascript:startBoard()", null);
    }

    public void changeBackground(WebView wv, String type) {
        // The type is placed between single quotes as is, so it must not contain a quote; the
        // shown callers pass white or black.
        wv.loadUrl("javascript:changeBackground('" + type + "')", null);
    }

    public void changeBackgroundCmd(WebView wv) {
        // Uses the fixed type img, which saveBackground sends after an upload.
        wv.loadUrl("javascript:changeBackground('img')", null);
    }

    public void undoLastOperation(WebView wv) {
        wv.loadUrl("javascript:undoLastOperation()", null);
    }

    public void quit(WebView wv) {
        wv.loadUrl("javascript:disconnect()", null);
    }

    public void setHighDpiFlag(WebView wv) {
        wv.loadUrl("javascript:isHighDpiDevice('True')", null);
    }
}
