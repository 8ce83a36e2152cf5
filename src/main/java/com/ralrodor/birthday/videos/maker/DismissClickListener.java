/*
 * Dismisses a dialog on click and, 100 ms later, requests the stored permission through
 * PermissionRequestRunnable.
 */
package com.ralrodor.birthday.videos.maker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;
    final String permission;

    DismissClickListener(Dialog dialog, Activity activity, String permission) {
        this.dialog = dialog;
        this.activity = activity;
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        try {
            this.dialog.dismiss();
        } finally {
            new Handler().postDelayed(new PermissionRequestRunnable(this), 100);
        }
    }
}
