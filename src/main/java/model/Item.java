/*
 * A Parcelable record of a timestamp, title, path and selection flag. The Parcel is written in the
 * order timestamp, title, path, and the private constructor reads that same order back. selected
 * is not written, so an Item rebuilt from a Parcel has selected false.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {

    /**
     * Parcelable requires a static field named CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<Item> CREATOR
            = new ItemCreator();
    public long timestamp;


    public String path;
    public String title;

    public boolean selected;

    public Item(){

    }

    public Item(long timestamp, String title, String path, boolean selected) {
        this.timestamp = timestamp;
        this.title = title;
        this.path = path;
        this.selected = selected;
    }

    /**
     * Reads must stay in the order writeToParcel writes, or fields are read into the wrong
     * members.
     */
    private Item(Parcel in) {
        this.timestamp = in.readLong();
        this.title = in.readString();
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.timestamp);
        out.writeString(this.title);
        out.writeString(this.path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    static class ItemCreator implements Parcelable.Creator<Item> {
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        public Item[] newArray(int size) {
            return new Item[size];
        }
    }


}
