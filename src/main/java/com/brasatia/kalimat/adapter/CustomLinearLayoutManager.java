/*
 * A GridLayoutManager that sizes its RecyclerView to fit its content. onMeasure measures each item
 * in turn through measureItem, adding widths for a horizontal list or heights for a vertical one,
 * and takes the cross-axis size from the first item. measureItem fetches and binds a view,
 * measures it against the parent spec less the layout's padding, adds margins, divides the height
 * by the span count, and returns the view to the recycler. The one measuredSize array is reused
 * for every item, so each result is read before the next call.
 */
package com.brasatia.kalimat.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CustomLinearLayoutManager extends GridLayoutManager{
    private static final String TAG = CustomLinearLayoutManager.class.getSimpleName();
    /**
     * Scratch buffer: index 0 holds the width and index 1 the height of the last measured item.
     */
    private int[] measuredSize = new int[2];

    public CustomLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view, position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Account for padding
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);

            view.measure(childWidthSpec, childHeightSpec);

            // Margins are added after measuring, so an item measured 200 wide with 8 on each side
            // counts as 216.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            // With 2 spans an item 100 high counts 50, so the two items sharing one row add up to
            // one row's height.
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            // The height is divided by getSpanCount(), so getSpanCount() must be non-zero.
            measuredDimension[1] /= getSpanCount();

            // Returns the view so the later layout pass can reuse it.
            recycler.recycleView(view);
        }
    }
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // Every item is measured on each pass, so cost grows with the item count, not the visible
        // area.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == HORIZONTAL) {
                measureItem(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        heightSpec,
                        measuredSize);

                // Three items 100, 120 and 80 wide give width 300, while the height is item 0's
                // alone.
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                measureItem(recycler, i,
                        widthSpec,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        measuredSize);

                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // Only EXACTLY replaces the computed size; AT_MOST and UNSPECIFIED keep the summed content
        // size even when it passes the AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }



        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // An empty adapter gives 0 for each size not set by an EXACTLY spec.
        setMeasuredDimension(width, height);
    }

}
