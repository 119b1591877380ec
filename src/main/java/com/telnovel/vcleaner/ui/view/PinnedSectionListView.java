/*
 * Keeps a separately built copy of the nearest header row at or above the first visible row and
 * draws it over the list after the children. The list's own scroll listener and the adapter's data
 * observer both feed updatePinned, which picks the header, rebuilds the copy when the position
 * changes and computes a push-up offset; a caller's scroll listener is still called first.
 * dispatchTouchEvent takes over touches that start on the copy, turning a tap into a click and a
 * drag into a normal scroll from the original down point.
 */
package com.telnovel.vcleaner.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section being scrolled through pinned to its top. Rows
 * whose view type the adapter reports as pinned are section headers; the next header pushes the
 * pinned one up and out. A tap on the pinned header clicks the view under the finger in it.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: tells which view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Called with getItemViewType's value for a position; returning true for a type makes rows
         * of that type section headers.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /** Copy of the current section header, drawn over the list; null when none is needed. */
    private View pinnedView;
    /**
     * Adapter position the copy was built from; -1 when nothing is pinned.
     */
    private int pinnedPosition = -1;
    /** Zero, or negative while the next header pushes the pinned one up. */
    private int pinnedOffset;

    /**
     * Listener set by callers; the list keeps its own listener installed and forwards to this one.
     */
    private OnScrollListener delegateScrollListener;
    /**
     * Adapter the data observer is registered with, kept so it can be unregistered when replaced.
     */
    private ListAdapter observedAdapter;
    private float downX;
    private float downY;
    /**
     * True from a down on the copy until it turns into a drag, an up or a cancel; while true the
     * list itself has not seen the gesture.
     */
    private boolean touchOnPinned;
    private final int touchSlop;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Runs after the caller's listener, on every scroll callback.
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedView = null;
            pinnedPosition = -1;
            // Posted because the rows may not yet be laid out for the new data; clearing first
            // forces a rebuild so changed header content shows.
            post(() -> updatePinned(getFirstVisiblePosition(), getChildCount()));
        }

        @Override
        public void onInvalidated() {
            pinnedView = null;
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Goes to super directly, since the override below only records a caller's listener.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            observedAdapter = adapter;
        }
        // A copy built from the old adapter must not be drawn over the new rows.
        pinnedView = null;
        pinnedPosition = -1;
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Any other adapter turns pinning off: updatePinned then clears the copy.
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int firstVisible, int visibleCount) {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        // Nothing to pin without a suitable adapter, with no rows shown, or with a first position
        // past the data.
        if (adapter == null || visibleCount == 0 || firstVisible >= adapter.getCount() || getChildCount() == 0) {
            clearPinned();
            return;
        }
        int section = firstVisible;
        // Walks back from the first visible row to the nearest header; with headers at 0 and 5 and
        // first visible 3, section is 0.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // No header above, or the header is itself fully in place at the top.
        if (section < 0 || (section == firstVisible && getChildAt(0).getTop() >= getPaddingTop())) {
            clearPinned();
            return;
        }
        // Rebuilt only when the section changes, so scrolling within one section reuses the same
        // copy.
        if (pinnedView == null || pinnedPosition != section) {
            createPinned(adapter, section);
        }
        pinnedOffset = 0;
        // Only rows after the first visible one are checked, up to the adapter's count.
        int last = Math.min(firstVisible + visibleCount, adapter.getCount());
        for (int position = firstVisible + 1; position < last; position++) {
            if (isPinned(adapter, position)) {
                View next = getChildAt(position - firstVisible);
                int nextTop = next.getTop() - getPaddingTop();
                // The next header's top is taken inside the padding; if it overlaps the copy, the
                // copy moves up by the overlap, e.g. height 40 and nextTop 25 give -15. Only the
                // first header found counts.
                if (nextTop < pinnedView.getHeight()) {
                    pinnedOffset = nextTop - pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinned(PinnedSectionListAdapter adapter, int position) {
        // Built with no convertView, so the copy is a new view and not one of the list's rows.
        View view = adapter.getView(position, null, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Height is exact when the layout params give a positive size; otherwise the view measures
        // to its own content.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Same width as the rows: the list's width inside its left and right padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at its own origin; dispatchDraw translates it into place.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
    }

    /**
     * Redraws only when a copy was showing, so repeated clears cost nothing.
     */
    private void clearPinned() {
        if (pinnedView != null) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the copy covers the top rows.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            // Clipped to the copy's own box, which moves up with a negative offset.
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private boolean onPinned(float x, float y) {
        // Hit test in list coordinates, with the same shifted top that dispatchDraw uses.
        float top = getPaddingTop() + pinnedOffset;
        return pinnedView != null && y >= top && y < top + pinnedView.getHeight()
                && x >= getPaddingLeft() && x < getPaddingLeft() + pinnedView.getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchOnPinned = onPinned(ev.getX(), ev.getY());
                downX = ev.getX();
                downY = ev.getY();
                if (touchOnPinned) {
                    // A down on the copy is kept from the list, so no row under it is pressed.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving past the touch slop on either axis ends the tap.
                if (touchOnPinned && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    // A drag that starts on the pinned header scrolls the list as usual.
                    touchOnPinned = false;
                    // The list never saw the original down, so one is replayed at the down point
                    // before this move goes on to super, and the scroll starts where the finger
                    // landed.
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    down.setLocation(downX, downY);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchOnPinned) {
                    touchOnPinned = false;
                    if (onPinned(ev.getX(), ev.getY())) {
                        // Coordinates are made relative to the copy by removing padding and
                        // offset; an up that slid off the copy clicks nothing but is still
                        // consumed.
                        clickPinned(ev.getX() - getPaddingLeft(), ev.getY() - getPaddingTop() - pinnedOffset);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchOnPinned) {
                    touchOnPinned = false;
                    // A cancel for a gesture the list never saw is not passed on.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Clicks the innermost clickable view of the pinned header at (x, y), else the header row itself. */
    private void clickPinned(float x, float y) {
        View target = findClickable(pinnedView, x, y);
        if (target != null) {
            target.performClick();
        } else {
            // With no clickable child, the tap is reported as an item click on the header's
            // position with its adapter id.
            performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
        }
    }

    private static View findClickable(View view, float x, float y) {
        // A hidden view, or a point outside the view's bounds in its own coordinates, yields
        // nothing.
        if (view.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first, so the one drawn on top wins; each gets the point
            // shifted by its left and top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        // The view itself is returned only when no child under the point is clickable.
        return view.isClickable() ? view : null;
    }
}
