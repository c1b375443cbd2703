/*
 * Builds a vertical pager of splash pages: a first page, added only on KitKat and later, then the
 * main page. Both pages are created once and kept in a list that the adapter adds to and removes
 * from the pager. The pager is also its own page transformer: each page's position drives child
 * translations at different rates and starts or resets the main page's intro. scrollAutomatically
 * moves from the first page to the main page without a touch, and updateStartBtnText and
 * setCallback forward to the main page.
 */
package com.renrenor.tools.booster.ui.splash;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.commonlib.widget.VerticalViewPager;
import com.renrenor.tools.booster.R;

import java.util.ArrayList;
import java.util.List;

public class SplashView extends VerticalViewPager implements ViewPager.PageTransformer {

    /**
     * Page list built in the constructor; the adapter holds the same list, so pages are never
     * recreated and their animation state persists.
     */
    private final List<View> pages = new ArrayList<View>();
    private SplashPagerAdapter adapter;

    private SplashItemView1 firstItem;
    SplashItemView2 mainItem;

    public interface SplashClickListener {

        public void onStartClick(View v);

        public void onLinkClick(View v);
    }

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scroll animation length in ms; scrollHandler's unlock delay uses the same 1500.
        setScrollerDuration(1500);

        // Before KitKat only the main page exists, and scrollAutomatically does nothing.
        if (isKitKatOrLater()) {
            firstItem = new SplashItemView1(getContext());
            pages.add(firstItem);
        }

        mainItem = new SplashItemView2(getContext());
        pages.add(mainItem);
        adapter = new SplashPagerAdapter(pages);
        setPageTransformer(false, this);
        setAdapter(adapter);
    }

    static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void transformPage(View page, float position) {
        if (page == firstItem) {
            // Position is 0 when this page fills the pager and heads toward -1 as it scrolls away,
            // so positiveOffset runs from 0 to 1. At 0.5, star1 moves 0.5 of offsetPx, star2 moves
            // 0.75 of it (1-(1-x)^2), and the planet moves half of offsetPx times 0.9375
            // (1-(1-x)^4).
            float positiveOffset = -position;

            if (firstItem != null) {
                if (firstItem.starView1 != null) {
                    firstItem.starView1.setTranslationY(firstItem.offsetPx * positiveOffset);
                }
                if (firstItem.starView2 != null) {
                    firstItem.starView2.setTranslationY(firstItem.offsetPx * firstItem.decelerateInterpolator.getInterpolation(positiveOffset));
                }
                if (firstItem.planetView != null) {
                    firstItem.planetView.setTranslationY(firstItem.offsetPx / 2 * firstItem.steepInterpolator.getInterpolation(positiveOffset));
                }
            }

            // Back on the first page: reset the main page so its intro plays again.
            if (mainItem != null && positiveOffset == 0f) {
                mainItem.introPending = true;
                if (mainItem.meteor1 != null && mainItem.meteor1.getVisibility() == VISIBLE) {
                    mainItem.meteor1.setVisibility(INVISIBLE);
                }
                if (mainItem.meteor2 != null && mainItem.meteor2.getVisibility() == VISIBLE) {
                    mainItem.meteor2.setVisibility(INVISIBLE);
                }
                if (mainItem.meteor3 != null && mainItem.meteor3.getVisibility() == VISIBLE) {
                    mainItem.meteor3.setVisibility(INVISIBLE);
                }
                if (mainItem.boosterLayout != null && mainItem.boosterLayout.getVisibility() == VISIBLE) {
                    mainItem.boosterLayout.setVisibility(INVISIBLE);
                }
                if (mainItem.junkLayout != null && mainItem.junkLayout.getVisibility() == VISIBLE) {
                    mainItem.junkLayout.setVisibility(INVISIBLE);
                }
                if (mainItem.applockLayout != null && mainItem.applockLayout.getVisibility() == VISIBLE) {
                    mainItem.applockLayout.setVisibility(INVISIBLE);
                }
                if (mainItem.description != null && mainItem.description.getVisibility() == VISIBLE) {
                    mainItem.description.setVisibility(INVISIBLE);
                }
            }
        } else if (page == mainItem) {
            if (mainItem != null) {
                // For the main page, position runs from 1 (below the pager) to 0 (settled), so
                // every view reaches zero translation at the same moment but along differently
                // eased curves.
                float decelerated = mainItem.decelerateInterpolator.getInterpolation(position);
                float steeped = mainItem.steepInterpolator.getInterpolation(position);

                mainItem.title1.setTranslationY(mainItem.slideDistance * position);
                mainItem.title2.setTranslationY(mainItem.slideDistance * decelerated);
                mainItem.boosterLayout.setTranslationY(mainItem.slideDistance * steeped);
                mainItem.junkLayout.setTranslationY(mainItem.slideDistance * steeped);
                mainItem.applockLayout.setTranslationY(mainItem.slideDistance * steeped);
                mainItem.description.setTranslationY(mainItem.slideDistance * decelerated);
                mainItem.startButton.setTranslationY(mainItem.slideDistance * steeped);
                mainItem.linkButton.setTranslationY(mainItem.slideDistance * steeped);

                // transformPage runs on every scroll frame, so earlier copies of the message are
                // removed first; posting it runs the intro on a later loop pass rather than inside
                // this callback.
                if (position == 0f && mainItem.introPending) {
                    mainItem.animHandler.removeMessages(1);
                    mainItem.animHandler.sendEmptyMessageDelayed(1, 0);
                }
            }
        }
    }

    // Message 1 scrolls to the main page with touch scrolling locked; message 2 unlocks it.
    Handler scrollHandler = new Handler() {

        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setCanScroll(false);
                    // The main page is at index 1 only when the first page was added, which
                    // scrollAutomatically checks before posting this message.
                    setCurrentItem(1, true);
                    sendEmptyMessageDelayed(2, 1500);
                    break;
                case 2:
                    setCanScroll(true);
                    break;
            }
        }
    };

    public void scrollAutomatically() {
        // Schedules only from page 0 and only when the first page exists; message 1 fires after
        // 500 ms.
        if (isKitKatOrLater() && scrollHandler != null && getCurrentItem() == 0) {
            scrollHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    public void updateStartBtnText() {
        if (mainItem != null) {
            if (mainItem.startButton != null) {
                // Shows a string resource in place of the Start label and drops the button
                // background, leaving white text.
                mainItem.startButton.setText(mainItem.getContext().getString(R.string.applock_warning_title_loading));
                mainItem.startButton.setBackgroundDrawable(null);
                mainItem.startButton.setTextColor(mainItem.getContext().getResources().getColor(R.color.white));
            }
        }
    }

    public void setCallback(SplashClickListener listener) {
        if (mainItem != null) {
            mainItem.setCallback(listener);
        }
    }

    /**
     * Adapter over the shared page list; instantiateItem returns the view itself, which
     * isViewFromObject then matches by identity.
     */
    private final class SplashPagerAdapter extends PagerAdapter {

        private final List<View> items;

        public SplashPagerAdapter(List<View> items) {
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // With a null container it returns null and adds nothing.
            if (container != null && items != null) {
                view = items.get(position);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null) {
                container.removeView(items.get(position));
            }
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
