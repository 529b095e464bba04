/*
 * Puts two videos into Robolectric's media store and opens the list. It checks the second row's
 * texts, and that a tap on it starts PlayerActivity with the store's path and the row title.
 */
package player.az.mobi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import player.az.mobi.DeviceApp;
import player.az.mobi.R;
import player.az.mobi.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheDevicesVideosAndOpensTheTappedOne() {
        // Rows follow insert order here, so "party.mp4" becomes row 1.
        DeviceApp.insertVideo("trip.mp4", 65000, 1765800000L);
        String path = DeviceApp.insertVideo("party.mp4", 3725000, 1765900000L);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listVideo);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The store's TITLE is expected as the display name without its extension.
        assertEquals("party", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // 3725000 ms is 3725 s, which is 62 min 5 s, shown as "62:05" since minutes are not
        // wrapped into hours.
        assertEquals("62:05 0 B", ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
        // Comparing with Utils.getDate keeps the check free of the host's time zone.
        assertEquals(Utils.getDate(1765900000L), ((TextView) row.findViewById(R.id.txtDate)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("path"));
        assertEquals("party", intent.getStringExtra("title"));
    }
}
