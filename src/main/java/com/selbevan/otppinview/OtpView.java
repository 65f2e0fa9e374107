/*
 * Watches its own text and hands the whole text to the registered listener whenever the length is
 * six. setOtpCompletionListener can be called at any time; with no listener, the event is dropped.
 */
package com.selbevan.otppinview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A field for the six-digit code; it tells its listener when all six are in. */
public class OtpView extends EditText {
    private static final int LENGTH = 6;
    private OnOtpCompletionListener listener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters, not digits. It fires on every change that leaves six
                // characters, so deleting the last character and retyping it fires again.
                if (s.length() == LENGTH && listener != null) listener.onOtpCompleted(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        this.listener = listener;
    }
}
