/*
 * Walks the picture side of the maker, from MainActivity through PicturedSelectionActivity and
 * ImagedEditActivity to MakeVdieoActivity, reading results from the selection in
 * MyApplication.instance. setUp writes four one-colour PNGs named a to d and serves their paths as
 * MediaStore rows, so grid positions 0 to 3 show a to d. pick() starts each flow from main and
 * taps grid cells, and selection() spells the current order as those letters.
 */
package com.lanmefen.mbit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.mbit.MyApplication;
import com.lanmefen.mbit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.model.ImageData;

/**
 * The picking half of the video maker: main, picture selection, arranging and the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class MakerPickFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // ROWS is static and shared with other tests, so it is emptied before this test's rows go
        // in.
        MediaRowsProvider.ROWS.clear();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colours.length; i++) {
            // ('a' + i) gives a.png to d.png for red, green, blue and yellow; each row carries
            // only the file path.
            File file = folder.newFile((char) ('a' + i) + ".png");
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaRowsProvider.ROWS.add(new Object[]{file.getPath()});
        }
        // Registering under MediaStore.AUTHORITY routes the screens' image queries to these rows.
        Robolectric.setupContentProvider(MediaRowsProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity, Class<?> expected) {
        // Consumes the next started intent; with none, getComponent() throws and the test fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so callers idle
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the selection from main and taps the device images at the given grid positions. */
    private static ActivityController<PicturedSelectionActivity> pick(int... positions) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMakeVideo).performClick();
        ActivityController<PicturedSelectionActivity> controller = Robolectric.buildActivity(
                PicturedSelectionActivity.class, nextStarted(main, PicturedSelectionActivity.class)).setup();
        idle();
        RecyclerView grid = controller.get().findViewById(R.id.rvDeviceImages);
        for (int position : positions) {
            // Taps land in the order given, so pick(2, 0, 1) selects c, a, b.
            row(grid, position).performClick();
        }
        idle();
        return controller;
    }

    /** The selection as the letters of its pictures, e.g. "cab". */
    private static String selection() {
        StringBuilder names = new StringBuilder();
        for (ImageData image : MyApplication.instance.getSelectedImages()) {
            names.append(new File(image.imagePath).getName().charAt(0));
        }
        return names.toString();
    }

    @Test
    public void mainPickArrangeDonePreviewThenArrangeMusicAndMakeFromPreview() {
        PicturedSelectionActivity selection = pick(2, 0, 1).get();
        assertEquals("cab", selection());

        selection.findViewById(R.id.btnSelectionDone).performClick();
        ImagedEditActivity arrange = Robolectric.buildActivity(ImagedEditActivity.class,
                nextStarted(selection, ImagedEditActivity.class)).setup().get();
        idle();
        RecyclerView album = arrange.findViewById(R.id.rvVideoAlbum);
        assertEquals(3, album.getAdapter().getItemCount());
        // A drag of the first picture onto the last one's place, then the drop.
        arrange.touchCallback.onMove(album, album.findViewHolderForAdapterPosition(0),
                album.findViewHolderForAdapterPosition(2));
        arrange.touchCallback.onSelectedChanged(null, 0);
        assertEquals("abc", selection());

        arrange.findViewById(R.id.menu_done).performClick();
        MakeVdieoActivity preview = Robolectric.buildActivity(MakeVdieoActivity.class,
                nextStarted(arrange, MakeVdieoActivity.class)).setup().get();
        // One second of looper time lets the preview settle before its controls are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.panelControls).getVisibility());

        preview.findViewById(R.id.btnArrange).performClick();
        // From the preview, arranging is started for a result with "extra_from_preview", and done
        // then sets RESULT_OK and finishes.
        ShadowActivity.IntentForResult forArrange = shadowOf(preview).getNextStartedActivityForResult();
        assertTrue(forArrange.intent.hasExtra("extra_from_preview"));
        ImagedEditActivity again = Robolectric.buildActivity(ImagedEditActivity.class, forArrange.intent)
                .setup().get();
        again.findViewById(R.id.menu_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());

        preview.findViewById(R.id.btnMusic).performClick();
        ShadowActivity.IntentForResult forSong = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(SongCutttingActivity.class.getName(), forSong.intent.getComponent().getClassName());
        // receiveResult hands the picker's "song_path" to the preview, which stores it in
        // selectedSongPath and shows the file name.
        shadowOf(preview).receiveResult(forSong.intent, Activity.RESULT_OK,
                new Intent().putExtra("song_path", "/sdcard/Music/song.mp3"));
        assertEquals("/sdcard/Music/song.mp3", MyApplication.instance.selectedSongPath);
        assertEquals("song.mp3", ((TextView) preview.findViewById(R.id.tvSongName)).getText().toString());

        // Make opens WaitingActivity and the preview finishes.
        preview.findViewById(R.id.btnMake).performClick();
        nextStarted(preview, WaitingActivity.class);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void removingStopsAtTheMinimumOnlyOnceTheSelectionIsArranged() {
        ActivityController<PicturedSelectionActivity> controller = pick(0, 1, 2, 3);
        PicturedSelectionActivity selection = controller.get();
        RecyclerView picked = selection.findViewById(R.id.rvSelectedImages);
        // Before arranging, any picture can go.
        assertEquals(View.VISIBLE, row(picked, 0).findViewById(R.id.ivRemove).getVisibility());

        selection.findViewById(R.id.btnSelectionDone).performClick();
        ImagedEditActivity arrange = Robolectric.buildActivity(ImagedEditActivity.class,
                nextStarted(selection, ImagedEditActivity.class)).setup().get();
        // Backing out of arranging, then pausing and resuming the selection screen, brings it back
        // as a returning user would.
        arrange.onBackPressed();
        controller.pause().resume();
        idle();

        // Removing b from four leaves a, c and d, and at three pictures every row's remove icon is
        // hidden.
        row(picked, 1).findViewById(R.id.ivRemove).performClick();
        idle();
        assertEquals("acd", selection());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(picked, i).findViewById(R.id.ivRemove).getVisibility());
        }
    }
}
