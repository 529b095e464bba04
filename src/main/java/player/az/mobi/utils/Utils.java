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

    public static String DEVICE_ID;

    public static String getDate(long timeStamp) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(PlayerApp.getInstance());
        String datePatern = ((SimpleDateFormat) dateFormat)
                .toLocalizedPattern();
        SimpleDateFormat sdf = new SimpleDateFormat(datePatern,
                Locale.getDefault());
        Date netDate = (new Date(timeStamp * 1000));
        Date date = new Date(timeStamp * 1000);
        sdf.format(netDate);

        String dateStr = sdf.format(date);

        return dateStr + " " + String.format(Locale.getDefault(), "%02d:%02d:%02d", date.getHours(),
                date.getMinutes(), date.getSeconds());
    }

    public static String getDuration(int duration) {
        String timeDisplay = "";
        int hours = (int) TimeUnit.MILLISECONDS.toMinutes(duration);
        if (hours == 0) {
            timeDisplay = "00:";
        } else if (hours < 10) {
            timeDisplay = "0" + hours + ":";
        } else {
            timeDisplay = hours + ":";
        }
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

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null) {
            return ni.isConnected();
        } else {
            return false;
        }
    }

    public static String getDeviceId() {
        try {
            return URLEncoder.encode(DEVICE_ID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint("NewApi")
    public static void downloading(Context vLocContext, String _title, String vLocUrl) {
        if (vLocUrl != null) {
            try {
                String _name = getUniqueFileName(_title);
                DownloadManager downloadmanager = (DownloadManager) vLocContext.
                        getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(vLocUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.setTitle(_name);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                }
                String message = "Download to: " + Environment.DIRECTORY_DOWNLOADS + "/" + _name + ".mp4";
                Toast.makeText(vLocContext, message, Toast.LENGTH_SHORT).show();
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, _name + ".mp4");
                downloadmanager.enqueue(request);

            } catch (Exception vLoc) {
                Toast.makeText(vLocContext, "Can't not download this video", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static String getUniqueFileName(String _name) {
        StringBuilder sb = new StringBuilder();
        for (Character character : _name.toCharArray()) {
            if ("|\\?*#<\":>+[]/'".indexOf(character.charValue()) == -1)
                sb.append(character);
        }
        return sb.toString();
    }
}
