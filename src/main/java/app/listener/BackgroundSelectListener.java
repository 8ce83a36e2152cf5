package app.listener;

/**
 * How the online backgrounds grids (app/background) hand a tapped background to their host
 * activity, OnlineBackgroundsActivity: the tab's ratio tag ("4:3ratio", "0:0ratio"...), the
 * ratio's width and height, and the position of the background among the saved files of that
 * ratio.
 */
public interface BackgroundSelectListener {
    void onBackgroundSelected(String ratio, int width, int height, int position);
}
