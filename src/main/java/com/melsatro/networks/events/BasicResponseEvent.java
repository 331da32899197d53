/*
 * Carries a BasicResponse together with an int type tag that defaults to 0 until set; the
 * constructor fills both, and either can be replaced later through its setter.
 */
package com.melsatro.networks.events;

import com.melsatro.networks.models.BasicResponse;

public class BasicResponseEvent {

	private int type = 0;
    private BasicResponse data;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
    public BasicResponse getData() {
        return data;
    }

    public void setData(BasicResponse data) {
        this.data = data;
    }

	public BasicResponseEvent(BasicResponse data, int type) {
        this.data = data;
		this.type = type;
    }
}
