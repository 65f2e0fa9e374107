/*
 * Receives the entered text once an OtpView holds six characters.
 */
package com.selbevan.otppinview;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
