/*
 * A click listener that captures a PreviewActivity and seven of its layouts when built. On each
 * click it passes all of them, plus the clicked view, to the static PreviewActivity.onLayoutClick.
 */
package app.media;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrodor.birthday.videos.maker.PreviewActivity;

public final class PreviewClickListener implements View.OnClickListener {
    public final PreviewActivity activity;
    public final RelativeLayout headerLayout;
    public final RelativeLayout shareLayout;
    public final RelativeLayout deleteLayout;
    public final RelativeLayout editLayout;
    public final LinearLayout bottomBar;
    public final RelativeLayout adLayout;
    public final RelativeLayout playLayout;

    public PreviewClickListener(
            PreviewActivity activity,
            RelativeLayout headerLayout,
            RelativeLayout shareLayout,
            RelativeLayout deleteLayout,
            RelativeLayout editLayout,
            LinearLayout bottomBar,
            RelativeLayout adLayout,
            RelativeLayout playLayout
    ) {
        this.activity = activity;
        this.headerLayout = headerLayout;
        this.shareLayout = shareLayout;
        this.deleteLayout = deleteLayout;
        this.editLayout = editLayout;
        this.bottomBar = bottomBar;
        this.adLayout = adLayout;
        this.playLayout = playLayout;
    }

    @Override
    public final void onClick(View view) {
        // The arguments follow the constructor's order with the clicked view last, so
        // onLayoutClick's parameter order must match this call.
        PreviewActivity.onLayoutClick(
                this.activity,
                this.headerLayout,
                this.shareLayout,
                this.deleteLayout,
                this.editLayout,
                this.bottomBar,
                this.adLayout,
                this.playLayout,
                view
        );
    }
}
