/*
 * A Serializable holder for a saved entry's name, count and path, with plain getters and setters
 * and no checks; the strings are null and the count is 0 until set.
 */
package app.media;

import java.io.Serializable;

public class SavedItem implements Serializable {
    private String name;
    private int count;
    private String path;

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public String getPath() {
        return this.path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
