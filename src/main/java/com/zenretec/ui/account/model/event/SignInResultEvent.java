/*
 * Carries a sign-in request id, and the no-argument constructor sets it to an empty string rather
 * than null.
 */
package com.zenretec.ui.account.model.event;

import com.zenretec.library.annotation.NotProguard;

@NotProguard
public class SignInResultEvent {

    private String reqId;

    public SignInResultEvent() {
        this("");
    }

    public SignInResultEvent(String reqId) {
        this.reqId = reqId;
    }

    public String getReqId() {
        return reqId;
    }
}
