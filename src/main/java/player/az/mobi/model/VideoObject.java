/*
 * Holds one MediaStore row for MainActivity. It is filled only through the constructor and read by
 * the list adapter and the click handler, which takes the path and name.
 */
package player.az.mobi.model;

import android.graphics.Bitmap;

/**
 * A video of the device, as the list shows it: duration and date are already formatted.
 */
public class VideoObject {
    private String mPath, mName, mDuration, mDate;
    private Bitmap mThumb;

    public VideoObject(String path, String name, String duration, String date, Bitmap thumb) {
        mPath = path;
        mName = name;
        mDuration = duration;
        mDate = date;
        mThumb = thumb;
    }

    public String getPath() {
        return mPath;
    }

    public String getName() {
        return mName;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getDate() {
        return mDate;
    }

    public Bitmap getThumb() {
        return mThumb;
    }
}
