/*
 * Drives paging for the main list by copying the layout manager's child count, item count and
 * first visible position into the activity's fields on each downward scroll. It then asks for the
 * next page once the visible range reaches the last item.
 */
package app.main;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.mbit.HeloVideo.VflyMainActivity;

public class ScrollLoadListener extends RecyclerView.OnScrollListener {
    public final VflyMainActivity mainActivity;

    public ScrollLoadListener(VflyMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A dy of zero or less, as in an upward scroll, skips the check.
        if (dy > 0) {
            VflyMainActivity activity = this.mainActivity;
            activity.visibleItemCount = activity.layoutManager.getChildCount();
            activity.totalItemCount = activity.layoutManager.getItemCount();
            activity.firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
            // load the next page once the end of the list is reached, up to 15 pages
            if (activity.pageNumber <= 15 && !activity.isLoading && activity.firstVisibleItem + activity.visibleItemCount >= activity.totalItemCount) {
                // isLoading is raised before loadNextPage so later scrolls during the load are
                // ignored, and paging stays blocked until it is set back to false. With 20 items,
                // first visible 14 and 6 visible, 14 + 6 >= 20 triggers a load.
                activity.isLoading = true;
                activity.loadNextPage();
            }
        }
    }
}
