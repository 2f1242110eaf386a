/*
 * A ListView with a load-more footer: scrolling to the last row asks the OnLoadMoreListener for
 * the next page once, until setLoadMoreComplete (callable from any thread) ends that load.
 * setLoadedAll(true) stops further loads and hides the footer.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.DensityUtil;

public class ExListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener onLoadMoreListener;
    private TextView footer;
    /**
     * True from the moment loadMore is asked until the runnable posted by setLoadMoreComplete
     * runs; it stops the many onScroll calls at the bottom from asking for the same page again.
     */
    private boolean loading;
    /**
     * Once true, onScroll asks for nothing more until setLoadedAll(false) is called.
     */
    private boolean loadedAll;

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public ExListView(Context context) {
        this(context, null);
    }

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setHeight(DensityUtil.dp2px(context, 36));
        footer.setText("加载中...");
        footer.setVisibility(View.GONE);
        // The footer is added as not selectable, and it always counts in totalItemCount, even
        // while GONE.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreComplete() {
        // The reset runs on the UI thread through post, and the flag is cleared only when that
        // runnable runs, so a load finished on a worker thread can call this.
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                footer.setVisibility(View.GONE);
            }
        });
    }

    public void setLoadedAll(final boolean loadedAll) {
        this.loadedAll = loadedAll;
        if (loadedAll) {
            setLoadMoreComplete();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so an empty list (footer only) never counts as at
        // the end. With 20 rows plus the footer, total is 21; first visible 15 with 6 visible
        // gives 21 >= 21, so a load starts.
        boolean atEnd = totalItemCount > getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !loading && !loadedAll && onLoadMoreListener != null) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            onLoadMoreListener.loadMore();
        }
    }
}
