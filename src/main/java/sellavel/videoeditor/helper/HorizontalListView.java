/*
 * Lays an adapter's item views side by side in one row and scrolls them by dragging. setAdapter
 * registers a DataSetObserver, and each change sets dataChanged and requests a new layout. The
 * next onMeasure then throws away all children and builds every item anew from the adapter.
 * onLayout places the children edge to edge and works out how far the row can scroll. The touch
 * handlers take over sideways drags and move the scroll position within 0..maxScroll.
 */
package sellavel.videoeditor.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row strip of all the adapter's item views, laid out left to right and scrolled sideways
 * by dragging. A tap on an item goes to the OnItemClickListener with the item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * dataChanged is set by the observer and cleared by onMeasure. lastX is the last touch x.
     * maxScroll is the furthest scroll position, computed in onLayout.
     */
    private ListAdapter adapter;
    private boolean dataChanged;
    private float lastX;
    private int maxScroll;
    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Unregistering stops the old adapter's changes from rebuilding the row.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        adapter.registerDataSetObserver(observer);
        // Calls the observer directly, so the first build happens on the next measure, even before
        // the adapter reports any change.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Rebuilds the children after a data change, measures each at its own width and at most the
     * strip's height, and takes the tallest child's height when the strip's height is not fixed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            dataChanged = false;
            // Item views are never reused: each is created with a null convertView, so a rebuild
            // costs one getView per item.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Without layout params from the adapter, an item takes its own width and the
                    // strip's full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is a final copy, so each listener reports its own item and not
                        // the loop's last value.
                        performItemClick(v, position, adapter.getItemId(position));
                    }
                });
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is left unspecified, so every item takes the width it wants. Height follows
            // the item's own layout height within the strip's height spec.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The strip's width comes from its parent's spec and not from the children's total width.
        // That difference is what makes the row scrollable.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, children 900 px wide in total inside a 360 px strip give a maxScroll of
        // 540. A row narrower than the strip gives 0.
        maxScroll = Math.max(0, x - getWidth());
        // Pulls the scroll position back in range when the row got shorter than the current
        // position allows.
        scrollTo(Math.min(getScrollX(), maxScroll), 0);
    }

    /**
     * Taps stay with the children; a sideways drag past the touch slop is taken over here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        }
        // Only a move wider than the touch slop since the last DOWN is taken. Shorter moves leave
        // the tap to the child's click listener.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging left scrolls right. For example, lastX 200 and a move to 150 add 50 to
            // scrollX, and the result is clamped to 0..maxScroll.
            scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - event.getX()))), 0);
        }
        // Updated on every event, so each move scrolls only by its own distance.
        lastX = event.getX();
        return true;
    }
}
