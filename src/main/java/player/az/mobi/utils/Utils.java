/*
 * Static helpers that format dates and durations, check connectivity, URL-encode the stored device
 * id and enqueue video downloads through DownloadManager. getDate and isNetworkConnected take
 * their Context from PlayerApp.getInstance(). DEVICE_ID must be assigned before getDeviceId runs.
 */
package player.az.mobi.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import player.az.mobi.PlayerApp;

public class Utils {

    /**
     * Assigned from outside and read only by getDeviceId.
     */
    public static String DEVICE_ID;

    /**
     * timeStamp is in seconds, hence the multiplication by 1000. The date follows the device's
     * localized date pattern, and the time is appended as 24-hour HH:MM:SS in the default time
     * zone, such as " 09:05:07".
     */
    public static String getDate(long timeStamp) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(PlayerApp.getInstance());
        String datePattern = ((SimpleDateFormat) dateFormat)
                .toLocalizedPattern();
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern,
                Locale.getDefault());
        Date date = new Date(timeStamp * 1000);

        String dateStr = sdf.format(date);

        return dateStr + " " + String.format(Locale.getDefault(), "%02d:%02d:%02d", date.getHours(),
                date.getMinutes(), date.getSeconds());
    }

    /**
     * duration is in milliseconds, and hours are not split out: 65,000 ms gives "01:05", and
     * 3,725,000 ms gives 62 minutes and 5 seconds, so "62:05".
     */
    public static String getDuration(int duration) {
        String timeDisplay = "";
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duration);
        if (minutes == 0) {
            timeDisplay = "00:";
        } else if (minutes < 10) {
            timeDisplay = "0" + minutes + ":";
        } else {
            timeDisplay = minutes + ":";
        }
        // This is the seconds left after whole minutes. For 754,000 ms, 754 minus 720 leaves 34,
        // giving "12:34".
        int second = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES
                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        if (second == 0) {
            timeDisplay += "00";
        } else if (second < 10) {
            timeDisplay += "0" + second;
        } else {
            timeDisplay += second;
        }

        return timeDisplay;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) PlayerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // This is null when no network is active, and the method then returns false.
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null) {
            return ni.isConnected();
        } else {
            return false;
        }
    }

    public static String getDeviceId() {
        try {
            // Encoding lets the id travel as a query value. UTF-8 is a required Java charset, so
            // the empty-string fallback is not reached in practice.
            return URLEncoder.encode(DEVICE_ID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint("NewApi")
    public static void downloading(Context context, String title, String url) {
        // A null url does nothing and shows no message.
        if (url != null) {
            try {
                String name = getUniqueFileName(title);
                DownloadManager downloadmanager = (DownloadManager) context.
                        getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The title and visible notification are set only on API 11 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.setTitle(name);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                }
                // The toast is shown before enqueue, so the error toast can follow it if
                // enqueueing fails.
                String message = "Download to: " + Environment.DIRECTORY_DOWNLOADS + "/" + name + ".mp4";
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // The file goes to the public Downloads directory, named after the cleaned title
                // plus ".mp4".
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".mp4");
                downloadmanager.enqueue(request);

            } catch (Exception e) {
                // Any exception from building or enqueueing the request ends here and only shows a
                // message.
                Toast.makeText(context, "Can't not download this video", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Drops every character found in the set below and keeps the rest in order, so "a/b:c?"
     * becomes "abc". Nothing is added to make names distinct, so titles that differ only in those
     * characters give the same name. A null name throws NullPointerException.
     */
    public static String getUniqueFileName(String name) {
        StringBuilder sb = new StringBuilder();
        for (char character : name.toCharArray()) {
            if ("|\\?*#<\":>+[]/'".indexOf(character) == -1)
                sb.append(character);
        }
        return sb.toString();
    }
}
