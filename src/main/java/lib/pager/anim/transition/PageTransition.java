package lib.pager.anim.transition;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades a page out as it moves away from the centre: fully shown at 0, gone one page away.
 */
public class PageTransition implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and ±1 one page away. For example, 0.25 gives alpha
        // 0.75, and anything beyond ±1 gives 0.
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
