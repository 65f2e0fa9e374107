/*
 * Small fluent wrapper over a non-cancellable AlertDialog: callers chain setTitle, setSubTitle and
 * setPositiveButton, then call showDialog. The listener gets the wrapper itself on a click, so it
 * can call dismiss.
 */
package com.iCancerHelp.ichframework.Utills;

import android.app.AlertDialog;
import android.content.Context;

public class CustomizeAlertDialog {
    public interface OnDialogClickListener {
        void onDialogPositiveButtonClick(CustomizeAlertDialog dialog);

        void onDialogNegativeButtonClick(CustomizeAlertDialog dialog);
    }

    private final AlertDialog.Builder builder;
    private final OnDialogClickListener listener;
    private AlertDialog dialog;

    public CustomizeAlertDialog(Context context, OnDialogClickListener listener) {
        // With setCancelable(false), back presses and outside taps leave the dialog open; only a
        // button or dismiss closes it.
        this.builder = new AlertDialog.Builder(context).setCancelable(false);
        this.listener = listener;
    }

    public CustomizeAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CustomizeAlertDialog setSubTitle(String subTitle) {
        builder.setMessage(subTitle);
        return this;
    }

    public CustomizeAlertDialog setPositiveButton(String text) {
        // The listener is called with this wrapper; a null listener would throw when the button is
        // tapped.
        builder.setPositiveButton(text, (d, which) -> listener.onDialogPositiveButtonClick(this));
        return this;
    }

    public void showDialog() {
        // Each call builds and shows a new dialog and keeps only the latest, which is the one
        // dismiss closes.
        dialog = builder.show();
    }

    public void dismiss() {
        // Before showDialog there is no dialog, so this does nothing.
        if (dialog != null) dialog.dismiss();
    }
}
