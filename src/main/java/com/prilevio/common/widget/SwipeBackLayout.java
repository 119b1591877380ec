/*
 * The single child is measured to the full size of the layout and placed at (offsetX, offsetY).
 * ViewDragHelper moves it, and the callback records each new position in those offsets, so a later
 * layout pass keeps the page where it was dragged. A drag can only be captured from the tracked
 * edge. Movement is clamped to one axis, between the edge and one page length. On release the page
 * settles either back at 0 or at the full range. computeScroll drives that settle frame by frame,
 * and reaching progress 1 finishes the activity.
 */
package com.prilevio.common.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one page view that the user can drag away from the drag edge: released past
 * FINISH_FRACTION of the page (or flung that way) it slides out and the activity finishes,
 * otherwise it slides back. The listener hears the progress, 0 (in place) to 1 (gone).
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface OnSwipeBackListener {
        /**
         * @param view     the page being dragged
         * @param progress 0 when the page is in place, 1 when it is dragged fully away
         */
        void onViewPositionChanged(View view, float progress);
    }

    /**
     * For example, a LEFT-edge page 1080 px wide that is released beyond 324 px finishes even
     * without a fling.
     */
    private static final float FINISH_FRACTION = 0.3f;

    private final ViewDragHelper dragHelper;
    /**
     * The constructor applies this default to the helper, so the left edge is tracked from the
     * start.
     */
    private DragEdge dragEdge = DragEdge.LEFT;
    private OnSwipeBackListener onSwipeBackListener;
    private View target;
    private int offsetX;
    private int offsetY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        // Without this call the helper tracks no edge, and onEdgeDragStarted would not be called.
        setDragEdge(dragEdge);
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        int edge;
        switch (dragEdge) {
            case TOP:
                edge = ViewDragHelper.EDGE_TOP;
                break;
            case RIGHT:
                edge = ViewDragHelper.EDGE_RIGHT;
                break;
            case BOTTOM:
                edge = ViewDragHelper.EDGE_BOTTOM;
                break;
            default:
                edge = ViewDragHelper.EDGE_LEFT;
                break;
        }
        // setEdgeTrackingEnabled replaces the tracked set, so only one edge is ever live.
        dragHelper.setEdgeTrackingEnabled(edge);
    }

    public void setOnSwipeBackListener(OnSwipeBackListener onSwipeBackListener) {
        this.onSwipeBackListener = onSwipeBackListener;
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
    }

    /**
     * The full width or height serves both as the divisor for progress and as the distance the
     * page settles away.
     */
    private int dragRange() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The page is picked here, so touches fall through to super until the first measure.
        target = getChildCount() > 0 ? getChildAt(0) : null;
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target != null) {
            // Laying out at the current offsets stops a relayout during a drag from snapping the
            // page back.
            target.layout(offsetX, offsetY, offsetX + target.getMeasuredWidth(),
                    offsetY + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return target != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (target == null) {
            return super.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming to the helper.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle by one step, and posting an invalidation calls
        // computeScroll again on the next frame until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Drags start only at the edge, see onEdgeDragStarted.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (target != null) {
                dragHelper.captureChildView(target, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range of zero on the inactive axis tells the helper the page does not move that
            // way.
            return isHorizontal() ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                // For a width of 1080, a left of 1200 becomes 1080 and a left of -50 becomes 0, so
                // the page only moves right.
                return Math.max(0, Math.min(left, getWidth()));
            } else if (dragEdge == DragEdge.RIGHT) {
                // Dragging from the right edge moves the page left, from -width up to 0.
                return Math.max(-getWidth(), Math.min(left, 0));
            }
            // The axis that is not being dragged stays pinned at 0.
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                return Math.max(0, Math.min(top, getHeight()));
            } else if (dragEdge == DragEdge.BOTTOM) {
                return Math.max(-getHeight(), Math.min(top, 0));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Saving the offsets lets onLayout and onViewReleased work from the live position.
            offsetX = left;
            offsetY = top;
            int range = dragRange();
            // For example, a RIGHT-edge left of -540 on a width of 1080 gives 0.5, and a range of
            // 0 before layout gives 0 instead of dividing by zero.
            float progress = range == 0 ? 0 : Math.abs(isHorizontal() ? left : top) / (float) range;
            if (onSwipeBackListener != null) {
                onSwipeBackListener.onViewPositionChanged(changedView, progress);
            }
            if (progress >= 1 && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // This guard keeps finish and the transition override to a single call if progress
                // 1 is reported again.
                if (!activity.isFinishing()) {
                    activity.finish();
                    // Passing 0 and 0 drops the exit animation, since the page has already slid
                    // away.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int range = dragRange();
            int offset = isHorizontal() ? offsetX : offsetY;
            float velocity = isHorizontal() ? xvel : yvel;
            // Sign of the direction away from the edge: +1 for LEFT and TOP, -1 for RIGHT and BOTTOM.
            int direction = (dragEdge == DragEdge.LEFT || dragEdge == DragEdge.TOP) ? 1 : -1;
            // The page goes away when it is past 30%, or when it is flung away while already off
            // its rest spot. For example, on a LEFT edge 1080 px wide, an offset of 200 with a
            // fast rightward fling goes away. On a RIGHT edge, an offset of -400 gives 400 > 324
            // and goes away. A fling alone with the page at 0 does not.
            boolean away = offset * direction > range * FINISH_FRACTION
                    || (velocity * direction > dragHelper.getMinVelocity() && offset * direction > 0);
            // This gives 1080 for LEFT or TOP and -1080 for RIGHT or BOTTOM at that size;
            // otherwise it is 0.
            int end = away ? range * direction : 0;
            if (isHorizontal()) {
                dragHelper.settleCapturedViewAt(end, 0);
            } else {
                dragHelper.settleCapturedViewAt(0, end);
            }
            // Posting an invalidation starts the computeScroll loop that animates the settle.
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }
    }
}
