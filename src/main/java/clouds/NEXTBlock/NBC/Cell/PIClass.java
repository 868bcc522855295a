/*
 * Holds one feed row's values, all fixed at construction, with no setters.
 */
package clouds.NEXTBlock.NBC.Cell;

import android.graphics.Bitmap;

/**
 * One feed item. type is one of PITypes; tag is the photo's full local path.
 */
public class PIClass {
    private String name;
    private int type;
    private String message;
    /**
     * Null when the image cannot be decoded, as for a broken file in the feed; otherwise scaled to
     * the screen's width.
     */
    private Bitmap photo;
    private String info;
    private boolean is_local;
    private boolean is_uploaded;
    private String tag;

    public PIClass(String name, int type, String message, Bitmap photo, String info, boolean is_local, boolean is_uploaded, String tag) {
        this.name = name;
        this.type = type;
        this.message = message;
        this.photo = photo;
        this.info = info;
        this.is_local = is_local;
        this.is_uploaded = is_uploaded;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getTag() {
        return tag;
    }
}
