package callbacks;

/**
 * How the online frames grids (app/background) hand a tapped frame to their host activity,
 * OnlineFramesActivity: the tab's ratio tag ("16:9ratio", "0:0ratio"...), the ratio's width and
 * height, and the position of the frame among the saved files of that ratio.
 */
public interface AspectRatioCallback {
    void onAspectRatioSelected(String ratio, int width, int height, int position);
}
