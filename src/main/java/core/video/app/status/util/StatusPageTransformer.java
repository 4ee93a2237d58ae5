package core.video.app.status.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the status detail pagers: pages fade as they slide away.
 */
public class StatusPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
