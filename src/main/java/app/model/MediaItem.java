package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved video (a creation): its content uri and media store id when listed from the media
 * store, its file path and name when just exported.
 */
public class MediaItem implements Parcelable {
    private String uri;
    private Long id;
    private String path;
    private String name;

    public MediaItem() {
    }

    protected MediaItem(Parcel in) {
        uri = in.readString();
        id = (Long) in.readValue(Long.class.getClassLoader());
        path = in.readString();
        name = in.readString();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeValue(id);
        dest.writeString(path);
        dest.writeString(name);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Where the video is, to play or share it: the file path, or the content uri for a creation
     * listed from the media store (which has no path).
     */
    public String getPath() {
        return path != null ? path : uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
