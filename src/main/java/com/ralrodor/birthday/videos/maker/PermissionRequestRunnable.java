package com.ralrodor.birthday.videos.maker;

import androidx.core.app.ActivityCompat;

class PermissionRequestRunnable implements Runnable {
    final DismissClickListener parent;

    PermissionRequestRunnable(DismissClickListener parent) {
        this.parent = parent;
    }

    /**
     * Passes the activity, a one-element array holding the permission, and request code 39 to
     * ActivityCompat.requestPermissions.
     */
    @Override
    public void run() {
        DismissClickListener dismissClickListener = this.parent;
        ActivityCompat.requestPermissions(dismissClickListener.activity, new String[]{dismissClickListener.permission}, 39);
    }
}
