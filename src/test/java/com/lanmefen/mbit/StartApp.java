/*
 * Nothing is asserted, so the run succeeds unless a step throws; its results are the printed view
 * tree and the PNG file. Sample media are cached in target/sample-media between runs, and the
 * native graphics mode lets the drawn screenshot show real pixels.
 */
package com.lanmefen.mbit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import feedserver.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one screen of the app under Robolectric (its host here), not a test: the README's start
 * command runs it with -Dtest=StartApp. It makes sample videos with ffmpeg, serves them with the
 * feed server stand-in and points the feed_url setting at it, starts the activity named by
 * -Dstart.activity (default MainActivity) with the extras of -Dstart.extras
 * ("name=text,count:int=3"), lets the main looper run, prints the visible views and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A relative path, resolved against the working directory the build runs in.
        File media = new File("target/sample-media");
        media.mkdirs();
        for (int i = 1; i <= 3; i++) {
            File video = new File(media, "sample" + i + ".mp4");
            // Each missing sample gets a two-second clip and a JPEG of its first frame with the
            // same base name; an existing mp4 skips both, so an old JPEG is kept.
            if (!video.exists()) {
                new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                        "testsrc=duration=2:size=160x120:rate=10", "-pix_fmt", "yuv420p",
                        video.getPath()).inheritIO().start().waitFor();
                new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", video.getPath(),
                        "-frames:v", "1", new File(media, "sample" + i + ".jpg").getPath())
                        .inheritIO().start().waitFor();
            }
        }
        FeedServer server = new FeedServer(media);
        String feedUrl = server.start();
        // commit() writes synchronously, so the address is stored before the activity below is
        // built.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putString("feed_url", feedUrl).commit();
        // Granted on the shadow application, so permission checks in the started screen succeed.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO);

        // An unset or empty property falls back to MainActivity.
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) name = "com.lanmefen.mbit.activity.MainActivity";
        Intent intent = new Intent();
        // Entries are split on commas and cut at their first '=', so values may hold '=' but not
        // ','; entries without '=' are skipped, as the single empty entry is when the property is
        // unset. A key ending in ":int" loses those four characters and its value goes through
        // Integer.parseInt, which throws on non-numbers: "name=text,count:int=3" gives the string
        // extra name "text" and the int extra count 3.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq < 0) continue;
            String key = extra.substring(0, eq);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(extra.substring(eq + 1)));
            } else {
                intent.putExtra(key, extra.substring(eq + 1));
            }
        }
        // Class.forName throws for an unknown name; the cast itself is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Three seconds of real time, sleeping 10 ms between idles so loads on other threads can
        // post back.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(root, "");
        // createBitmap rejects a zero size, so a root that was never laid out still gets a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints an indented outline: views that are not VISIBLE are skipped with their whole subtree,
     * and a visible view gets a line only when it has a resource name or is a TextView, though its
     * children are visited either way with two more spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without an entry name, such as generated ones, throw a RuntimeException and
                // print without an id.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = "";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
