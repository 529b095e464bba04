/*
 * Builds the video list once, in onCreate. It queries the external MediaStore, turns each row into
 * a VideoObject and only then hands the list to VideoAdapter. A tap passes that row's path and
 * title to PlayerActivity under the "path" and "title" extras. The list is never reloaded, so
 * videos added later appear only in a new activity.
 */
package player.az.mobi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import player.az.mobi.R;
import player.az.mobi.adapter.VideoAdapter;
import player.az.mobi.model.VideoObject;
import player.az.mobi.utils.Utils;

/**
 * The launcher: lists the device's videos; a tap plays one in PlayerActivity.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private List<VideoObject> mListVideo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadVideos();
        ListView listView = (ListView) findViewById(R.id.listVideo);
        listView.setAdapter(new VideoAdapter(this, mListVideo));
        listView.setOnItemClickListener(this);
    }

    // Duration comes in milliseconds, date added in seconds.
    private void loadVideos() {
        // The cursor is read by index below, so this order must match the indexes: 0 id, 1 path, 2
        // title, 3 duration, 4 date.
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        // With no cursor the list stays empty, and the adapter is still set on it.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Each row fetches its thumbnail by _ID (column 0) on the UI thread, so onCreate's
            // time grows with the number of videos.
            mListVideo.add(new VideoObject(cursor.getString(1), cursor.getString(2), Utils.getDuration(cursor.getInt(3)),
                    Utils.getDate(cursor.getLong(4)), MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
                    cursor.getLong(0), MediaStore.Video.Thumbnails.MINI_KIND, null)));
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PlayerActivity.class);
        // The position indexes mListVideo directly, which holds only while the adapter shows rows
        // in this list's order.
        intent.putExtra("path", mListVideo.get(position).getPath());
        intent.putExtra("title", mListVideo.get(position).getName());
        startActivity(intent);
    }
}
