/*
 * Creates files in the app's folder under the public Downloads directory and starts the downloads
 * activity on them. The tests check which files its grid holds, when its empty view shows and
 * which activity each tap starts. Storage permissions are granted up front and the MediaPlayer
 * shadow accepts any source, so the screen can load and its tap sounds can play.
 */
package com.lanmefen.mbit.HeloVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lanmefen.mbit.R;
import com.lanmefen.mbit.album.StatusSaverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The downloads grid: which files it lists, its empty state and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

    private File folder;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted before any activity starts, so the screen can read the folder without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name));
        // The folder name comes from the app_name string, so the tests follow any change to it.
        folder.mkdirs();
        // The tap sound: Robolectric's MediaPlayer plays any source it is told about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static void touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        // createNewFile returns false for a file that already exists, so each test has to start
        // with the file absent.
        assertTrue(file.createNewFile());
    }

    @Test
    public void listsTheVideosAndOpensThemInThePlayer() throws Exception {
        touch(new File(folder, "first.mp4"));
        // The .mkv sits in a subfolder and is still expected in the grid, while the .txt is not,
        // so the scan has to descend into folders and skip non-video files.
        touch(new File(folder, "sub/second.mkv"));
        touch(new File(folder, "notes.txt"));

        VflyDownloadActivity activity = Robolectric.buildActivity(VflyDownloadActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.empty_vieew).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (File f : activity.videoFiles) {
            names.add(f.getName());
        }
        // Names are compared as a set because the test does not assert the listing order.
        assertEquals(Set.of("first.mp4", "second.mkv"), names);

        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Whichever file sits first is captured before the tap, so the player extras can be
        // checked without relying on order.
        File shown = activity.videoFiles.get(0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickcard).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VflyPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(shown.getAbsolutePath(), player.getStringExtra("videourl"));
        assertEquals(shown.getName(), player.getStringExtra("name"));

        activity.findViewById(R.id.ll_status_saver).performClick();
        assertEquals(StatusSaverActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.img_back).performClick();
        // The back button finishes the activity rather than starting another.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderWithoutVideosShowsTheEmptyView() throws Exception {
        touch(new File(folder, "notes.txt"));

        VflyDownloadActivity activity = Robolectric.buildActivity(VflyDownloadActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_vieew).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // A file where the folder goes: the folder can't be made or listed, and the grid is empty.
        assertTrue(new File(folder, "notes.txt").delete() && folder.delete() && folder.createNewFile());
        activity = Robolectric.buildActivity(VflyDownloadActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_vieew).getVisibility());
    }
}
