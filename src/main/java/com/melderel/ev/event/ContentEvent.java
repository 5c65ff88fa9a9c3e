/*
 * Carries two flags, whether content is shown and whether it is enabled, both fixed by the
 * constructor.
 */
package com.melderel.ev.event;

public class ContentEvent {
    public boolean showContent;
    public boolean enable;

	public boolean isShowContent() {
		return showContent;
	}

	public boolean isEnable() {
		return enable;
	}

	public ContentEvent(boolean showContent, boolean enable) {
		this.showContent = showContent;
		this.enable = enable;
	}
}
