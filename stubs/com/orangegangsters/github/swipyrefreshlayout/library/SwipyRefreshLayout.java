// Replacement for the SwipyRefreshLayout library: wraps one scrolling child. Pulling down while the
// child is at its top (direction TOP or BOTH), or up while it is at its bottom (BOTTOM or BOTH),
// past a threshold starts refreshing and calls onRefresh with the edge that was pulled. The
// direction defaults to TOP; a layout may set it with an srl_direction attribute
// ("top"/"bottom"/"both", or the enum values 0/1/2).
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private static final float DRAG_RATE = 0.5f;

    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private boolean refreshing;
    private final ProgressBar progress;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;
    private SwipyRefreshLayoutDirection dragEdge;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        progress.setLayoutParams(new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("srl_direction".equals(attrs.getAttributeName(i))) {
                String v = attrs.getAttributeValue(i);
                if ("bottom".equalsIgnoreCase(v)) {
                    direction = SwipyRefreshLayoutDirection.BOTTOM;
                } else if ("both".equalsIgnoreCase(v)) {
                    direction = SwipyRefreshLayoutDirection.BOTH;
                } else if (!"top".equalsIgnoreCase(v)) {
                    int n = attrs.getAttributeIntValue(i, 0);
                    direction = SwipyRefreshLayoutDirection.values()[n >= 0 && n <= 2 ? n : 0];
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progress);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != progress) return getChildAt(i);
        }
        return null;
    }

    private boolean allows(SwipyRefreshLayoutDirection edge) {
        return direction == SwipyRefreshLayoutDirection.BOTH || direction == edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (!isEnabled() || refreshing || target == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !target.canScrollVertically(-1)) {
                    dragEdge = SwipyRefreshLayoutDirection.TOP;
                    dragging = true;
                } else if (dy < -touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM) && !target.canScrollVertically(1)) {
                    dragEdge = SwipyRefreshLayoutDirection.BOTTOM;
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (!dragging || target == null) {
            // a touch that reached here unhandled may still start a pull
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                return isEnabled() && !refreshing;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) onInterceptTouchEvent(ev);
            return dragging;
        }
        float pulled = (ev.getY() - downY) * DRAG_RATE;
        if (dragEdge == SwipyRefreshLayoutDirection.TOP) {
            pulled = Math.max(0, pulled);
        } else {
            pulled = Math.min(0, pulled);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // In this stub the pull moves the scrolling child itself, by half the finger's
                // travel. The library's layout instead leaves the child in place and moves its
                // circular progress indicator.
                target.setTranslationY(pulled);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.setTranslationY(0);
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pulled) >= triggerDistance) {
                    ((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                            | (dragEdge == SwipyRefreshLayoutDirection.TOP ? Gravity.TOP : Gravity.BOTTOM);
                    progress.requestLayout();
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh(dragEdge);
                }
                break;
        }
        return true;
    }
}
