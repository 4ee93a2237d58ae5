/*
 * Feeds one scroll event into a ScrollLoadListener built on a stub activity, whose loadNextPage
 * only counts calls, and on a layout manager that reports fixed child, item and first-visible
 * counts. Each case sets the page number, the loading flag and dy, then reads whether exactly one
 * load happened.
 */
package app.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanmefen.mbit.HeloVideo.VflyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ScrollLoadListener's rule: a downward scroll at the list's end loads a page, at most 15 pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedScrollLoadListenerTest {

    public static class CountingActivity extends VflyMainActivity {
        int loads;

        @Override
        public void loadNextPage() {
            this.loads++;
        }
    }

    static class FixedLayout extends GridLayoutManager {
        int children;
        int items;
        int first;

        FixedLayout(int children, int items, int first) {
            super(RuntimeEnvironment.getApplication(), 2);
            this.children = children;
            this.items = items;
            this.first = first;
        }

        @Override
        public int getChildCount() {
            return this.children;
        }

        @Override
        public int getItemCount() {
            return this.items;
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return this.first;
        }
    }

    /** Scrolls by dy and tells whether a page load started. */
    private static boolean scroll(int pageNumber, boolean loading, FixedLayout layout, int dy) {
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).get();
        activity.pageNumber = pageNumber;
        activity.isLoading = loading;
        activity.layoutManager = layout;
        // The RecyclerView argument is null, so the listener has to take the list's state from
        // activity.layoutManager.
        new ScrollLoadListener(activity).onScrolled(null, 0, dy);
        assertTrue(activity.loads <= 1);
        if (activity.loads == 1) {
            // loadNextPage here never touches isLoading, so the flag being true shows the listener
            // sets it itself when it starts a load.
            assertTrue(activity.isLoading);
        }
        return activity.loads == 1;
    }

    @Test
    public void loadsAtTheEndOnlyWhenScrollingDownIdleAndUnderTheLimit() {
        // 2 visible from 4 of 6 items: the end is reached.
        assertTrue(scroll(15, false, new FixedLayout(2, 6, 4), 5));
        assertFalse(scroll(16, false, new FixedLayout(2, 6, 4), 5));
        assertFalse(scroll(3, true, new FixedLayout(2, 6, 4), 5));
        assertFalse(scroll(3, false, new FixedLayout(2, 6, 4), 0));
        assertFalse(scroll(3, false, new FixedLayout(2, 6, 4), -5));
        // First visible 0 plus 4 children reaches only 4 of 10 items, short of the end, whereas 4
        // plus 2 covers all 6 in the cases above.
        assertFalse(scroll(3, false, new FixedLayout(4, 10, 0), 5));
    }
}
