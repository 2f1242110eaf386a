/*
 * An auto-scrolling banner: addImageTitle adds a page (an image URL, loaded through ImageLoader,
 * and a title), commit() builds the pages and the indicator dots and starts turning the pages
 * every setDelay milliseconds. A tap on a page reaches the OnItemClickListener with its position.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.comm.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageSlideshow extends FrameLayout {
    /**
     * imageUrls and titles are parallel: index i of each belongs to page i, and addImageTitle
     * keeps them the same length.
     */
    private final List<String> imageUrls = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    /**
     * dotSpace and dotSize are in pixels, delay in milliseconds; the setters take effect only
     * through a later commit, except delay, which turnPage reads on each turn.
     */
    private int dotSpace = 12;
    private int dotSize = 12;
    private int delay = 3000;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Moves one page on, wrapping from the last page to the first: with 3 pages, page 2 goes to (2
     * + 1) % 3 = 0. With zero or one page it stays put but still re-posts itself, so the loop runs
     * until removeCallbacks stops it.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size());
            }
            postDelayed(this, delay);
        }
    };

    public ImageSlideshow(Context context) {
        this(context, null);
    }

    public ImageSlideshow(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first, so the dot row added after it draws on top of the images.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Read during construction, so the margin always uses the default 12 even if setDotSize is
        // called later.
        dotParams.bottomMargin = dotSize;
        addView(dotLayout, dotParams);
    }

    public void addImageTitle(String imageUrl, String title) {
        imageUrls.add(imageUrl);
        titles.add(title);
    }

    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void commit() {
        // Existing dots are removed first, so calling commit again rebuilds the row rather than
        // adding to it.
        dotLayout.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Only the first dot has no left margin; 3 dots of size 12 with space 12 make a row 12
            // + 24 + 24 = 60 pixels wide.
            params.leftMargin = i == 0 ? 0 : dotSpace;
            dotLayout.addView(dot, params);
        }
        // The adapter reads imageUrls and titles directly, so its pages are the ones added before
        // this call.
        viewPager.setAdapter(new SlideAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // The pager shows page 0 after setAdapter, so dot 0 is marked here rather than waiting for
        // a page change.
        selectDot(0);
        // Any pending turn is removed first, so a second commit leaves one timer running instead
        // of two turning pages twice as fast.
        removeCallbacks(turnPage);
        postDelayed(turnPage, delay);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The dot at position gets the orange fill and the others a half-transparent white;
            // each dot gets its own new drawable on every call.
            circle.setColor(i == position ? Color.parseColor("#ff8035") : Color.parseColor("#80ffffff"));
            dotLayout.getChildAt(i).setBackground(circle);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, turnPage would keep re-posting itself after the banner has left the
        // window.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(imageUrls.get(position));
            ImageLoader.client(getContext()).loadImageByAsyncTask(imageView, imageUrls.get(position));
            page.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // A null or empty title gives a page with the image only.
            if (!TextUtils.isEmpty(titles.get(position))) {
                TextView titleTv = new TextView(getContext());
                titleTv.setText(titles.get(position));
                titleTv.setTextColor(Color.WHITE);
                page.addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            }
            // position is captured when the page is built, so the listener gets that page's index
            // and the page FrameLayout as the view.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // The page itself is returned as the key object, which isViewFromObject matches by
            // identity and destroyItem removes from the container.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
