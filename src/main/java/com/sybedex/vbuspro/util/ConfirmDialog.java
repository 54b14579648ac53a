/*
 * Shows a message with one button whose click runs the dialogAction hook and then cancels the
 * dialog.
 */
package com.sybedex.vbuspro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog extends AlertDialog {
    public ConfirmDialog(Context context) {
        super(context);
    }
    public ConfirmDialog(Context context, String caption, String message) {
        super(context);
        this.setMessage(message);
        setButton(caption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialogAction();
                dialog.cancel();
            }
        });
    }
    /**
     * Does nothing here; subclasses override it to act on confirmation before the dialog closes.
     */
    protected void dialogAction(){

    }

}
