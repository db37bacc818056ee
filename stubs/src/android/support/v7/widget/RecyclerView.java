// Stand-in for the support library's RecyclerView (android.support.v7.widget), not served on Maven Central.
// It keeps one holder per adapter item, created and bound through the adapter in position order,
// lays the item views out as direct children (a list, or rows of spanCount cells for a
// GridLayoutManager), scrolls vertically by drag, rebinds on notify*, and dispatches item touches.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<OnItemTouchListener>();
    private OnItemTouchListener activeTouchListener;
    private final State state = new State();
    private boolean rebuilding;
    private boolean rebuildAgain;
    private int contentHeight;
    private int laidOutSpanCount;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
        removeAllViews();
        scrollTo(0, 0);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Every item is laid out anyway, so the hint changes nothing here.
    }

    public void setItemAnimator(ItemAnimator animator) {
        // Changes are shown at once, without animation.
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        invalidate();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        float cx = x + getScrollX();
        float cy = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (cx >= child.getLeft() + tx && cx <= child.getRight() + tx
                    && cy >= child.getTop() + ty && cy <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams && ((LayoutParams) lp).viewHolder != null) {
            return ((LayoutParams) lp).viewHolder.position;
        }
        return NO_POSITION;
    }

    // Creates (or reuses) one holder per adapter position, in ascending order, and binds it.
    void rebuild() {
        if (rebuilding) {
            rebuildAgain = true;
            return;
        }
        rebuilding = true;
        try {
            do {
                rebuildAgain = false;
                int count = adapter == null ? 0 : adapter.getItemCount();
                while (holders.size() > count) {
                    ViewHolder gone = holders.remove(holders.size() - 1);
                    gone.position = NO_POSITION;
                    removeView(gone.itemView);
                }
                // Every position is created and bound here, whether on screen or not, and holders
                // are never pooled. The support library binds only the items that fit on screen
                // and recycles holders as they scroll away.
                for (int pos = 0; pos < count; pos++) {
                    int type = adapter.getItemViewType(pos);
                    ViewHolder holder = pos < holders.size() ? holders.get(pos) : null;
                    if (holder == null || holder.itemViewType != type) {
                        ViewHolder created = adapter.onCreateViewHolder(this, type);
                        created.itemViewType = type;
                        if (holder != null) {
                            holder.position = NO_POSITION;
                            removeViewAt(pos);
                            holders.set(pos, created);
                        } else {
                            holders.add(created);
                        }
                        addView(created.itemView, pos);
                        ((LayoutParams) created.itemView.getLayoutParams()).viewHolder = created;
                        holder = created;
                    }
                    holder.position = pos;
                    adapter.onBindViewHolder(holder, pos);
                }
            } while (rebuildAgain && adapter != null);
        } finally {
            rebuilding = false;
        }
        requestLayout();
        invalidate();
    }

    private int spanCount() {
        if (layoutManager instanceof GridLayoutManager) {
            return Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount());
        }
        return 1;
    }

    // Measures the children for the given width and, when place is true, positions them.
    // Returns the height of the content including the padding.
    private int layoutChildren(int width, boolean place) {
        int span = spanCount();
        int cell = Math.max(0, width - getPaddingLeft() - getPaddingRight()) / span;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int y = getPaddingTop();
        int count = getChildCount();
        for (int rowStart = 0; rowStart < count; rowStart += span) {
            int rowHeight = 0;
            for (int col = 0; col < span && rowStart + col < count; col++) {
                View child = getChildAt(rowStart + col);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int heightSpec = lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(getChildMeasureSpec(cellSpec, lp.leftMargin + lp.rightMargin, lp.width), heightSpec);
                if (place) {
                    int left = getPaddingLeft() + col * cell + lp.leftMargin;
                    int top = y + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                }
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            y += rowHeight;
        }
        return y + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = Math.max(layoutChildren(width, false), getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        laidOutSpanCount = spanCount();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The span count may change during measure (an autofit grid sets it from the width).
        contentHeight = layoutChildren(r - l, true);
        if (laidOutSpanCount != spanCount()) {
            // The height was measured with the old count: measure again on the next pass.
            laidOutSpanCount = spanCount();
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = Math.max(0, contentHeight - getHeight());
        // This stub moves to the absolute offset, clamped to the range from 0 to contentHeight
        // minus the view height. The support library's RecyclerView ignores scrollTo and logs a
        // warning, and scrolls only by a relative amount or to a position.
        super.scrollTo(0, Math.max(0, Math.min(y, max)));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int max = Math.max(0, contentHeight - getHeight());
        return direction < 0 ? getScrollY() > 0 : getScrollY() < max;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDrawOver(c, this, state);
        }
    }

    // Hands the event to the item touch listeners, as the real RecyclerView does. A DOWN reaches
    // them once, through onInterceptTouchEvent.
    private boolean dispatchOnItemTouch(MotionEvent e, boolean intercepting) {
        int action = e.getActionMasked();
        if (activeTouchListener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                activeTouchListener = null;
            } else {
                activeTouchListener.onTouchEvent(this, e);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    activeTouchListener = null;
                }
                return true;
            }
        }
        if (!intercepting && action == MotionEvent.ACTION_DOWN) {
            return false;
        }
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                activeTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchOnItemTouch(e, true)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(e.getY() - downY) > touchSlop
                        && (canScrollVertically(1) || canScrollVertically(-1))) {
                    dragging = true;
                    lastY = e.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchOnItemTouch(e, false)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(e.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy(0, (int) (lastY - e.getY()));
                    lastY = e.getY();
                }
                break;
            // Lifting or cancelling just ends the drag, and the list stops at once. The support
            // library starts a fling on ACTION_UP with the release velocity.
            default:
                dragging = false;
                break;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener listener : touchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallow);
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // This stub rebinds every holder synchronously, before this call returns. The
                // support library marks the data as changed and rebinds only on its next layout
                // pass.
                recyclerView.rebuild();
            }
        }

        public final void notifyItemRemoved(int position) {
            // This stub ignores the position and rebinds everything, as for a full data change.
            // The support library records a structural removal of that one item, shifts the later
            // positions and animates the change.
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class ItemDecoration {

        /**
         * This is the only decoration hook this stub calls. The support library's ItemDecoration
         * also has onDraw and getItemOffsets, and the stub applies neither, so a decoration here
         * cannot add spacing around items.
         */
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    public interface OnItemTouchListener {

        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class State {
    }

    public static class LayoutParams extends MarginLayoutParams {

        ViewHolder viewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
