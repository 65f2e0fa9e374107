/*
 * Reply model for sign-in that carries the user together with the session, timeout, branding and
 * flags; the getters only read.
 */
package com.iCancerHelp.ichframework.model;

import com.google.gson.annotations.SerializedName;

/** The whole sign-in reply; the user is its "message" object. */
public class LoginResponse {
    /**
     * Gson maps the JSON key message onto this field, so the user arrives under that name rather
     * than userModel.
     */
    @SerializedName("message")
    private UserModel userModel;
    private String session;
    private long timeout;
    private boolean passwordExpired;
    private boolean showProviderConfirmation;
    private boolean recordCall;
    private String brandUrl;
    private String brandLink;

    public UserModel getUserModel() {
        return userModel;
    }

    public String getSession() {
        return session;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public boolean getShowProviderConfirmation() {
        return showProviderConfirmation;
    }

    public boolean getRecordCall() {
        return recordCall;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getBrandLink() {
        return brandLink;
    }
}
