package com.minevan.videoboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.VideoView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs each test on a freshly started app: the app keeps its state in statics, which outlive an
 * activity, so they are put back to their first values before each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public abstract class AppTest {

    static final Class<?>[] STATEFUL = { MainActivity.class, VideoButton.class };
    static final Map<Field, Object> FIRST = new HashMap<>();

    static {
        try {
            for (Class<?> c : STATEFUL) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        Object v = f.get(null);
                        FIRST.put(f, v instanceof Collection ? new ArrayList<Object>((Collection<?>) v) : v);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    MainActivity app;

    @Before
    @SuppressWarnings("unchecked")
    public void resetStatics() throws Exception {
        for (Map.Entry<Field, Object> e : FIRST.entrySet()) {
            Object current = e.getKey().get(null);
            if (current instanceof Collection) {
                ((Collection<Object>) current).clear();
                ((Collection<Object>) current).addAll((Collection<Object>) e.getValue());
            } else {
                e.getKey().set(null, e.getValue());
            }
        }
    }

    /** The app's folder, where the first run copies the demo board. */
    static File folder() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "VideoBoard");
        dir.mkdirs();
        return dir;
    }

    /** A file of the given bytes in the app's folder. */
    static File file(String name, byte[] data) throws Exception {
        File f = new File(folder(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** Settings as the user left them, before the app starts. */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A board of the given media, as the button editor saves it, skipping the demo board. */
    static void board(String... paths) {
        SharedPreferences.Editor e = prefs().edit().putBoolean("firstrun1", false)
                .putString("numberbuttons", String.valueOf(paths.length));
        for (int i = 0; i < paths.length; i++) {
            e.putString("button_" + i, paths[i]).putString("name_" + i, new File(paths[i]).getName())
                    .putString("type_" + i, "TYPE1").putInt("layer_" + i, 1);
        }
        e.commit();
    }

    MainActivity start() throws Exception {
        app = (MainActivity) StartApp.launch();
        return app;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on board button i. */
    void tap(int i) {
        MainActivity.boardItems.get(i).performClick();
        idle();
    }

    /** A tap on a view of the board. */
    void click(int id) {
        app.findViewById(id).performClick();
        idle();
    }

    /** The options menu as the action bar shows it. */
    Menu optionsMenu() {
        Menu menu = new MenuBuilder(app);
        app.onCreateOptionsMenu(menu);
        app.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** A menu item chosen from the options menu. */
    void menu(int id) {
        app.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /**
     * The device's side of playing button i's video: its media player opens the file (durationMs
     * long) and reports it prepared.
     */
    MediaPlayer prepare(int i, int durationMs) throws Exception {
        VideoButton b = MainActivity.boardItems.get(i);
        ShadowVideoView video = shadowOf(b.videoView);
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getVideoPath()));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getVideoPath()));
        mp.prepare();
        video.getOnPreparedListener().onPrepared(mp);
        idle();
        return mp;
    }
}
