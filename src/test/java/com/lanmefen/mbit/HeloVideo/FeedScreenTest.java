/*
 * Robolectric tests drive VflyMainActivity against a local FeedServer that serves files from a
 * temporary folder. The server's address is stored under feed_url in the default shared
 * preferences before the activity is created, and each test that starts a server stops it in a
 * finally block so its port is released even when an assertion fails. The feed is fetched on
 * worker threads, so waitFor interleaves real sleeps with steps of the main looper's clock until a
 * condition holds. The tests cover paging into the grid and opening the viewer, the offline
 * dialogs and their Retry buttons, a failing later page, and the range of replaceRepeatedPage.
 */
package com.lanmefen.mbit.HeloVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.main.VideoItem;
import feedserver.FeedServer;

import com.lanmefen.mbit.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The video feed screen against the feed server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {
    /**
     * A fresh folder per test, deleted afterwards, so media written by one test never appear in
     * another test's feed.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * commit() writes synchronously, so the address is stored before the activity is built right
     * after; failedLaterPageDropsTheFooterAndEndsLoading relies on this order by changing it
     * between create and start.
     */
    private static void setFeedUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("feed_url", url).commit();
    }

    /** Lets loopj's threads answer while the main looper and its clock run. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time; each pass sleeps 10 ms so network
        // threads progress, then advances the main looper 10 ms so their posted callbacks and any
        // delayed tasks run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checking once more after the loop turns a timeout into a failed test instead of a silent
        // pass.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void feedFillsGridAppendsNextPageAndOpensViewer() throws Exception {
        File media = tmp.newFolder("media");
        // Three files named alpha, beta and gamma give the feed three entries, listed in name
        // order as the assertions below expect.
        for (String name : new String[]{"alpha", "beta", "gamma"}) {
            Files.write(new File(media, name + ".mp4").toPath(), new byte[]{0, 0, 0, 24});
        }
        FeedServer server = new FeedServer(media);
        try {
            setFeedUrl(server.start());
            VflyMainActivity activity = Robolectric.buildActivity(VflyMainActivity.class).setup().get();
            // First page (3 videos), then the footer and the appended second page.
            waitFor(() -> activity.videoList.size() == 6 && !activity.isLoading);
            // Two loaded pages leave pageNumber at 2 and no null footer entry in the list; entry 3
            // being alpha shows the second page starts again with the same files.
            assertFalse(activity.swipeRefresh.isRefreshing());
            assertEquals(2, activity.pageNumber);
            assertFalse(activity.videoList.contains(null));
            assertEquals("alpha", activity.videoList.get(3).title);

            // Grid cells exist only after layout, so the wait lets the adapter bind at least two
            // of them before their title views are read.
            RecyclerView grid = activity.recyclerView;
            waitFor(() -> grid.getChildCount() >= 2);
            assertEquals("alpha", ((TextView) grid.getChildAt(0).findViewById(R.id.settext)).getText().toString());
            assertEquals("beta", ((TextView) grid.getChildAt(1).findViewById(R.id.settext)).getText().toString());

            // Cleared so the next call returns the intent from this click, not one started
            // earlier.
            shadowOf(activity).clearNextStartedActivities();
            grid.getChildAt(1).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(VflyOpenVideoViewActivity.class.getName(), intent.getComponent().getClassName());
            // The clicked cell's position and the whole six-entry list travel as extras, and the
            // entry's videoUrl points at the server's /media path on 127.0.0.1.
            assertEquals(1, intent.getIntExtra("position", -1));
            ArrayList<VideoItem> sent = intent.getParcelableArrayListExtra("videolist");
            assertEquals(6, sent.size());
            assertTrue(sent.get(1).videoUrl.startsWith("http://127.0.0.1:") && sent.get(1).videoUrl.endsWith("/media/beta.mp4"));

            // The download icon opens VflyDownloadActivity, and the rate view sends an ACTION_VIEW
            // whose address ends with this app's package id.
            activity.findViewById(R.id.img_download).performClick();
            assertEquals(VflyDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.findViewById(R.id.lv_rate_us).performClick();
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertTrue(rate.getDataString().endsWith("?id=com.lanmefen.mbit"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noNetworkDialogsRetryTheirRequests() throws Exception {
        // The current network info is kept so it can be restored later; setting null makes the
        // activity see no active network.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // An empty media folder, since no feed entry is meant to load in this test.
        FeedServer server = new FeedServer(tmp.newFolder("empty"));
        // A feed address that answers 404, so the request fails.
        setFeedUrl(server.start().replace("/feed", "/media/missing.mp4"));
        try {
            // Offline at start, the activity shows a non-cancelable "No Internet" dialog and asks
            // for no page, so requestedPages stays empty.
            VflyMainActivity activity = Robolectric.buildActivity(VflyMainActivity.class).setup().get();
            AlertDialog first = activity.alertDialog;
            assertTrue(first.isShowing());
            assertFalse(shadowOf(first).isCancelable());
            assertEquals("No Internet", ((TextView) first.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            assertTrue(activity.requestedPages.isEmpty());

            // The later-page dialog's Retry asks for the next page again: still offline, a new dialog.
            activity.loadNextPage();
            AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotSame(first, later);
            // Still offline, this Retry shows a further dialog, while activity.alertDialog still
            // holds the start-up dialog, so later-page dialogs are not stored in that field.
            later.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(later, ShadowDialog.getLatestDialog());
            assertSame(first, activity.alertDialog);

            // Back online, the first dialog's Retry fetches; the failed request stops the spinner.
            shadowOf(manager).setActiveNetworkInfo(network);
            // The pull-to-refresh spinner started on launch is still running, as no request has
            // finished.
            assertTrue(activity.swipeRefresh.isRefreshing());
            // With the network back, Retry sends one request; the 404 ends it, the spinner stops,
            // and pageNumber stays 0 because no page arrived.
            first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !activity.swipeRefresh.isRefreshing());
            assertEquals(1, activity.requestedPages.size());
            assertEquals(0, activity.pageNumber);
            // No first page: the scroll-to-top button does nothing.
            activity.findViewById(R.id.btnfloat).performClick();
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedLaterPageDropsTheFooterAndEndsLoading() throws Exception {
        File media = tmp.newFolder("media");
        Files.write(new File(media, "alpha.mp4").toPath(), new byte[]{0, 0, 0, 24});
        FeedServer server = new FeedServer(media);
        try {
            String feed = server.start();
            setFeedUrl(feed);
            // Stopping after create() lets the address be switched before start, resume and
            // visible run.
            ActivityController<VflyMainActivity> controller = Robolectric.buildActivity(VflyMainActivity.class).create();
            // The first page is asked for; later pages ask an address that answers 404.
            setFeedUrl(feed.replace("/feed", "/media/missing.mp4"));
            VflyMainActivity activity = controller.start().resume().visible().get();
            // The later page fails, yet loading ends with pageNumber at 1 and the list holds only
            // the first page's single entry, without a footer.
            waitFor(() -> activity.pageNumber == 1 && !activity.isLoading);
            assertEquals(1, activity.videoList.size());
            assertEquals("alpha", activity.videoList.get(0).title);
        } finally {
            server.stop();
        }
    }

    @Test
    public void replaceRepeatedPageRedrawsOnlyTheFirstRequestedPage() {
        VflyMainActivity activity = Robolectric.buildActivity(VflyMainActivity.class).get();
        // A page that was never requested comes back unchanged, as 40 does before any add.
        assertEquals(40, activity.replaceRepeatedPage(40));
        activity.requestedPages.add(40);
        activity.requestedPages.add(50);
        // 50 was requested too, yet it passes through: only a page equal to the first requested
        // one, 40, is replaced.
        assertEquals(50, activity.replaceRepeatedPage(50));
        Set<Integer> drawn = new HashSet<>();
        // Across 200 draws every replacement lies in 11 to 125 inclusive, and more than one
        // distinct value shows the substitute is not fixed.
        for (int i = 0; i < 200; i++) {
            int page = activity.replaceRepeatedPage(40);
            assertTrue(page >= 11 && page <= 125);
            drawn.add(page);
        }
        assertTrue(drawn.size() > 1);
    }
}
