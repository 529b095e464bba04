package player.az.mobi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.az.mobi.R;
import player.az.mobi.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The device's media store keeps the video under Movies/ and names its path itself.
    private String insertVideo(String name, int duration, long dateAdded) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name + ".mp4");
        values.put(MediaStore.Video.Media.DURATION, duration);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        resolver.update(uri, values, null, null);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    @Test
    public void listsTheDevicesVideosAndOpensTheTappedOne() {
        insertVideo("trip", 65000, 1765800000L);
        String path = insertVideo("party", 3725000, 1765900000L);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listVideo);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("party", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("62:05 0 KB", ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
        assertEquals(Utils.getDate(1765900000L), ((TextView) row.findViewById(R.id.txtDate)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("path"));
        assertEquals("party", intent.getStringExtra("title"));
    }
}
