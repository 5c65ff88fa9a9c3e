/*
 * Pen settings the host applies when a settings popup changes a value.
 */
package com.melderel.ev.whiteboard;

public interface INative2JSInterface {

    public void setLineWidth(int lineWidth);

    public void setLineColor(PenColorMode penColor);

    public void refreshToolbarIcon();
}
