// Stand-in for the pull-to-refresh layout library (not served by any registry): a small working
// replacement. Its first child is the content. A vertical drag down while the content cannot
// scroll up, released past the header height, calls onRefresh; a drag up while the content cannot
// scroll down, released past the footer height, calls onLoadMore; each only while enabled and
// while no refresh or load is running. The content follows the drag and stays pulled until
// finishRefreshing / finishLoadmore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载更多的布局。
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final int HEAD_HEIGHT_DP = 80;
    private static final int BOTTOM_HEIGHT_DP = 60;
    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float headHeight;
    private final float bottomHeight;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downX;
    private float downY;
    private int drag = DRAG_NONE;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = HEAD_HEIGHT_DP * density;
        bottomHeight = BOTTOM_HEIGHT_DP * density;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    /**
     * Refreshes as if pulled: on the next main-loop turn (so a listener set right after this call
     * gets it) the header shows and onRefresh is called, unless a refresh or load is running.
     */
    public void startRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !loadingMore && listener != null) {
                    beginRefresh();
                }
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        moveContent(0);
    }

    public void finishLoadmore() {
        loadingMore = false;
        moveContent(0);
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        drag = DRAG_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                drag = dragDirection(ev);
                break;
            default:
                break;
        }
        return drag != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_NONE) {
                    drag = dragDirection(ev);
                }
                if (drag != DRAG_NONE) {
                    moveContent(pulled(ev) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                release(pulled(ev));
                break;
            case MotionEvent.ACTION_CANCEL:
                release(0);
                break;
            default:
                break;
        }
        return true;
    }

    /** How far the current drag has gone in its own direction (0 when it went the other way). */
    private float pulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (drag == DRAG_DOWN) {
            return Math.max(0, dy);
        }
        if (drag == DRAG_UP) {
            return Math.min(0, dy);
        }
        return 0;
    }

    private int dragDirection(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx) || refreshing || loadingMore) {
            return DRAG_NONE;
        }
        if (dy > 0 && enableRefresh && !contentCanScroll(-1)) {
            return DRAG_DOWN;
        }
        if (dy < 0 && enableLoadmore && !contentCanScroll(1)) {
            return DRAG_UP;
        }
        return DRAG_NONE;
    }

    private void release(float pulled) {
        int released = drag;
        drag = DRAG_NONE;
        if (released == DRAG_DOWN && pulled >= headHeight && listener != null) {
            beginRefresh();
        } else if (released == DRAG_UP && -pulled >= bottomHeight && listener != null) {
            loadingMore = true;
            moveContent(-bottomHeight);
            listener.onLoadMore(this);
        } else if (!refreshing && !loadingMore) {
            moveContent(0);
        }
    }

    private void beginRefresh() {
        refreshing = true;
        moveContent(headHeight);
        listener.onRefresh(this);
    }

    private boolean contentCanScroll(int direction) {
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(direction);
    }

    private void moveContent(float translationY) {
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(translationY);
        }
    }
}
