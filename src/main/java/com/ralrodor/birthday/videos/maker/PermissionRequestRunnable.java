package com.ralrodor.birthday.videos.maker;

import x.a_2;

class PermissionRequestRunnable implements Runnable {
    final DismissClickListener parent;

    PermissionRequestRunnable(DismissClickListener a) {
        this.parent = a;
    }

    /**
     * Passes the activity, a one-element array holding the permission, and request code 39 to
     * a_2.n.
     */
    @Override
    public void run() {
        DismissClickListener dismissClickListener = this.parent;
        a_2.n(dismissClickListener.activity, new String[]{dismissClickListener.permission}, 39);
    }
}
