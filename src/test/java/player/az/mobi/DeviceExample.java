/*
 * Runs the app end to end in one test. It copies each given file to the path the media store
 * assigns, waits for the config fetch and opens the list, printing every row. It then clicks the
 * chosen row and starts PlayerActivity from the intent the click produced. It prepares that video
 * by hand with its given duration and prints the player's state. Both screens are also written as
 * PNGs under target/.
 */
package player.az.mobi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import player.az.mobi.activity.MainActivity;
import player.az.mobi.activity.PlayerActivity;
import player.az.mobi.model.AppConfig;

/**
 * The README's start: the app as a device runs it, with Robolectric as the host. This class
 * does the device's part only, from -Dvideos=file:durationMs,... and -Dopen=row (from 1): its
 * media store holds the files, and its player prepares the opened one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceExample {

    @Test
    public void run() throws Exception {
        // -Dvideos is required: its empty default gives one empty entry, on which the substring
        // below throws.
        String[] videos = System.getProperty("videos", "").split(",");
        int[] durations = new int[videos.length];
        for (int i = 0; i < videos.length; i++) {
            // The split is at the last colon, so paths may hold colons: "C:/v/a.mp4:65000" gives
            // file "C:/v/a.mp4" and 65000 ms.
            String file = videos[i].substring(0, videos[i].lastIndexOf(':'));
            durations[i] = Integer.parseInt(videos[i].substring(file.length() + 1));
            // The file's name becomes DISPLAY_NAME, and its modification time in seconds becomes
            // DATE_ADDED.
            File copy = new File(DeviceApp.insertVideo(new File(file).getName(), durations[i],
                    new File(file).lastModified() / 1000));
            // The store only names a path, so its folders are made and the bytes copied there for
            // the player to find a real file.
            copy.getParentFile().mkdirs();
            Files.copy(Paths.get(file), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Polls for at most 50 rounds of about 20 ms, running the main looper where the fetch's
        // callback arrives. If no config comes, "null" is printed and the run goes on.
        for (int i = 0; i < 50 && AppConfig.instance() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        System.out.println("Config: " + new Gson().toJson(AppConfig.instance()));

        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView listView = (ListView) list.findViewById(R.id.listVideo);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            System.out.println((i + 1) + ". " + text(item, R.id.txtTitle) + " | " + text(item, R.id.txtTime)
                    + " | " + text(item, R.id.txtDate));
        }
        save(list, "target/screen-list.png");

        // -Dopen counts from 1, so -Dopen=2 clicks list index 1.
        int open = Integer.parseInt(System.getProperty("open", "1")) - 1;
        shadowOf(listView).performItemClick(open);
        Intent intent = shadowOf(list).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        idle();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        // Robolectric's VideoView never prepares by itself. durations[open] is used on the
        // assumption that list rows follow the -Dvideos order.
        shadowOf(video).setDuration(durations[open]);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        idle();
        View root = player.getWindow().getDecorView();
        System.out.println("Player: " + player.getSupportActionBar().getTitle() + " | " + shadowOf(video).getVideoPath()
                + " | " + (video.isPlaying() ? "playing" : "not playing") + " | controller "
                + (player.findViewById(R.id.playerControler).isShown() ? "shown" : "hidden") + " | "
                + text(root, R.id.time_current) + " / " + text(root, R.id.time));
        save(player, "target/screen-player.png");
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Real pixels come from the NATIVE
        // graphics mode on this class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
