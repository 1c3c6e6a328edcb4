/*
 * setCellList, setTextSize and setIconSize only store values; no views change until refresh(), or
 * setViewMode, which calls it, rebuilds one TextView per cell. So callers set the list and sizes
 * first and then refresh. onMeasure and onLayout place the children in a grid of COLUMNS by child
 * index, skipping GONE children. A long press reorders the bar's own list, rebuilds the views and
 * reports a copy of the new order.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The bottom bar: its cells (icon over name) stand five to a row. COLLAPSE shows the first row,
 * EXPAND every row. A tap reports the cell; a long press on a movable cell moves it one place
 * to the front (past the movable cell before it) and reports the new order.
 */
public class CellToolBarV2 extends ViewGroup
{
    public static final int COLUMNS = 5;

    public enum ViewMode
    {
        COLLAPSE, EXPAND
    }

    public interface OnCellClickListener
    {
        void onCellClick(View view, int position, CellToolBar.Cell cell);

        void onCellListChanged(ArrayList<CellToolBar.Cell> cells);
    }

    /**
     * The bar owns this list; reordering never touches the caller's list, and the listener gets
     * its own copy.
     */
    private ArrayList<CellToolBar.Cell> cells = new ArrayList<CellToolBar.Cell>();
    private OnCellClickListener listener;
    private ViewMode mode = ViewMode.COLLAPSE;
    private float textSizePx = 24;
    private int iconWidth = 48;
    private int iconHeight = 32;

    public CellToolBarV2(Context context)
    {
        super(context);
    }

    public CellToolBarV2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Name text size in pixels. */
    public void setTextSize(int pixels)
    {
        this.textSizePx = pixels;
    }

    public void setIconSize(int width, int height)
    {
        this.iconWidth = width;
        this.iconHeight = height;
    }

    public void setCellList(ArrayList<CellToolBar.Cell> cells)
    {
        // Only the list is copied: the Cell objects are shared with the caller.
        this.cells = new ArrayList<CellToolBar.Cell>(cells);
    }

    public void setClickListener(OnCellClickListener listener)
    {
        this.listener = listener;
    }

    public void setViewMode(ViewMode mode)
    {
        this.mode = mode;
        refresh();
    }

    /** Rebuilds the cell views from the list, the sizes and the mode. */
    public void refresh()
    {
        // The click handlers capture their position when built, so the views are rebuilt after
        // every reorder to keep positions in step with the list.
        removeAllViews();
        for (int i = 0; i < cells.size(); i++)
        {
            addView(cellView(i, cells.get(i)));
        }
        requestLayout();
    }

    private View cellView(final int position, final CellToolBar.Cell cell)
    {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        view.setText(cell.name == null ? "" : cell.name);
        if (cell.icon != null)
        {
            // setCompoundDrawables draws with the drawable's bounds, so they are set here. This
            // changes the shared Drawable in place.
            cell.icon.setBounds(0, 0, iconWidth, iconHeight);
            view.setCompoundDrawables(null, cell.icon, null, null);
        }
        // In collapse mode only positions 0–4 stay visible; the rest are GONE and take no space.
        view.setVisibility(mode == ViewMode.COLLAPSE && position >= COLUMNS ? GONE : VISIBLE);
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onCellClick(v, position, cell);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return moveForward(position);
            }
        });
        return view;
    }

    private boolean moveForward(int position)
    {
        // A fixed cell never moves, and returning false leaves its long press unconsumed.
        if (!cells.get(position).editable)
        {
            return false;
        }
        // A move can pass fixed cells, which shift back one place. For example, [A editable, B
        // fixed, C editable] with a long press on C: B is skipped, A matches, and removing C then
        // inserting it at 0 gives [C, A, B]. If no movable cell lies before it, nothing changes.
        for (int before = position - 1; before >= 0; before--)
        {
            if (cells.get(before).editable)
            {
                CellToolBar.Cell moved = cells.remove(position);
                cells.add(before, moved);
                refresh();
                if (listener != null)
                {
                    listener.onCellListChanged(new ArrayList<CellToolBar.Cell>(cells));
                }
                return true;
            }
        }
        return false;
    }

    private int rows()
    {
        // Collapse shows at most one row; expand rounds up, so 12 cells give (12 + 4) / 5 = 3
        // rows. An empty bar still counts one row.
        int visible = mode == ViewMode.COLLAPSE ? Math.min(COLUMNS, getChildCount()) : getChildCount();
        return Math.max(1, (visible + COLUMNS - 1) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder; for example, width 1082 gives cells of 216 with 2
        // px unused at the right.
        int cellWidth = width / COLUMNS;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // Each visible cell gets exactly the cell width and an unconstrained height; the
                // tallest cell sets every row's height.
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(width, resolveSize(rowHeight * rows(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int cellWidth = (r - l) / COLUMNS;
        // Rows split whatever height the parent finally gave, so they stretch or shrink if that
        // differs from the measured height.
        int rowHeight = (b - t) / rows();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // Placement by child index is right because in collapse mode only the first five
                // children are visible.
                int left = (i % COLUMNS) * cellWidth;
                int top = (i / COLUMNS) * rowHeight;
                child.layout(left, top, left + cellWidth, top + rowHeight);
            }
        }
    }
}
