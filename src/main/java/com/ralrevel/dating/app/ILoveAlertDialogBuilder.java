/*
 * A plain AlertDialog.Builder subtype, so all the app's alerts are built from one type.
 */
package com.ralrevel.dating.app;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's alert dialogs.
 */
public class ILoveAlertDialogBuilder extends AlertDialog.Builder {

    public ILoveAlertDialogBuilder(Context context) {
        super(context);
    }
}
