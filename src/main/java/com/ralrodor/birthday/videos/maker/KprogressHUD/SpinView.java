package com.ralrodor.birthday.videos.maker.KprogressHUD;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The busy spinner shown while a photo is being filtered: the platform's indeterminate one.
 */
public class SpinView extends ProgressBar {

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
