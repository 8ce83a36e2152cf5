package music;

/**
 * The music chosen for the slideshow: the path or uri it is played from.
 */
public class MusicTrack {
    public String path;
}
