/*
 * Stand-in for the pull-to-refresh library's SmartRefreshLayout, over SwipeRefreshLayout: a pull
 * down refreshes; scrolling its RecyclerView child to the end loads more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleMultiPurposeListener listener;
    private RecyclerView list;
    private boolean loading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh(this);
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (list == null && child instanceof RecyclerView) {
            list = (RecyclerView) child;
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // at the end of a list longer than the view
                    if (!loading && listener != null && !rv.canScrollVertically(1) && rv.canScrollVertically(-1)) {
                        loading = true;
                        listener.onLoadMore(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }

    /**
     * The header is ignored in this stub, which shows SwipeRefreshLayout's spinner; the library
     * installs the header as its pull-down view.
     */
    @Override
    public RefreshLayout setRefreshHeader(MaterialHeader header) {
        return this;
    }

    /**
     * The footer is ignored too, though the library shows it while loading more.
     */
    @Override
    public RefreshLayout setRefreshFooter(BallPulseFooter footer) {
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        setColorSchemeResources(colorIds);
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delay) {
        handler.postDelayed(() -> setRefreshing(false), delay);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delay) {
        handler.postDelayed(() -> loading = false, delay);
        return this;
    }
}
