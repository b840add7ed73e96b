/*
 * Builds the welcome screen's guide pager from a list of image addresses. init makes one
 * full-screen image page per address, loading each image through the app's shared bitmap loader,
 * and wraps the last image in a frame with the caller's view laid over it. The pages live in one
 * list that the inner adapter reads by position and that each tap handler checks, so init must run
 * before the pager shows or turns any page.
 */
package cn.oa.android.app.ui.welcome.widget;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppContextBase;

/**
 * Guide pages: fills the welcome screen's pager with one page per guide image. The last page also
 * carries the given view (the one with the login button) over its image. Tapping a page turns to
 * the next one.
 */
public class GuideContoler {
    private final Activity activity;
    private ViewPager viewPager;
    /**
     * Shared by init, the tap handlers and the adapter; its size is the page count.
     */
    private final List<View> pages = new ArrayList<View>();

    public GuideContoler(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param images   the image addresses, one page each, in order
     * @param lastView shown on top of the last page
     */
    public void init(String[] images, View lastView) {
        // The activity's layout must already contain vp_guide; otherwise findViewById returns null
        // and setAdapter below throws a NullPointerException.
        viewPager = activity.findViewById(R.id.vp_guide);
        // Clearing the list lets init run again without stacking these pages on top of the pages
        // from an earlier call.
        pages.clear();
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setId(R.id.iv_guide_page);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String image = images[i].trim();
            imageView.setContentDescription(image);
            AppContextBase.getInstance().getFinalBitmap().display(imageView, image);
            // Each handler captures its own target page. With three images, page 0 turns to 1 and
            // page 1 to 2; page 2's target is 3, which is not below the size of 3, so tapping the
            // last page does nothing.
            final int next = i + 1;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (next < pages.size()) {
                        viewPager.setCurrentItem(next, true);
                    }
                }
            });
            // With an empty array the loop never runs, so the pager gets no pages and lastView is
            // never attached.
            if (i == images.length - 1) {
                FrameLayout lastPage = new FrameLayout(activity);
                lastPage.addView(imageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Added after the image, so it is drawn on top of it. lastView must not already
                // have a parent, or addView throws an IllegalStateException.
                lastPage.addView(lastView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                pages.add(lastPage);
            } else {
                pages.add(imageView);
            }
        }
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setCurrentItem(0);
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page views themselves serve as the adapter's keys, because instantiateItem
            // returns the same view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
