package ads;

/**
 * One app of the exit page's list, as read from and written to the cached ads.json.
 */
public class AdEntry {
    public String appName;
    public String appLink;
    public String appIcon;
    public String localUrl;
    public String linkSuffix;
    public int version;
}
