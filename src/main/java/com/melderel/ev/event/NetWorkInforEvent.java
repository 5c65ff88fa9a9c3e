/*
 * Holds one AvRegisterInfo, which stays null until setInfo supplies a value.
 */
package com.melderel.ev.event;

import com.melderel.ev.api.model.AvRegisterInfo;

public class NetWorkInforEvent {
	private AvRegisterInfo info;

	public AvRegisterInfo getInfo() {
		return info;
	}

	public void setInfo(AvRegisterInfo info) {
		this.info = info;
	}
}
