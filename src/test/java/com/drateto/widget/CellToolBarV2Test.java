/*
 * Builds a CellToolBarV2 from seven cells and runs it through collapsed and expanded modes, a tap
 * and a long press. Every listener callback is added as a string to one list, so the final
 * assertion checks both which events fired and their order. Only the cell coded "More" is built
 * non-editable, and the expected order shows the long-pressed cell moving around it.
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6: the bottom bar shows one row collapsed, reports taps, and moves cells on long press. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CellToolBarV2Test
{
    /**
     * The name is set to the code, so the listener strings can be read from either field.
     */
    private static CellToolBar.Cell cell(String code, boolean editable)
    {
        CellToolBar.Cell cell = new CellToolBar.Cell();
        cell.code = code;
        cell.name = code;
        cell.editable = editable;
        return cell;
    }

    @Test
    public void collapsedShowsOneRowAndLongPressMovesAMovableCellForward()
    {
        CellToolBarV2 bar = new CellToolBarV2(RuntimeEnvironment.getApplication());
        ArrayList<CellToolBar.Cell> cells = new ArrayList<CellToolBar.Cell>();
        for (String code : new String[] { "A", "B", "C", "D", "More", "F", "G" })
        {
            // Six of the seven cells are editable; "More" at index 4 is the only fixed one.
            cells.add(cell(code, !code.equals("More")));
        }
        bar.setCellList(cells);
        final List<String> events = new ArrayList<String>();
        bar.setClickListener(new CellToolBarV2.OnCellClickListener()
        {
            @Override
            public void onCellClick(View view, int position, CellToolBar.Cell cell)
            {
                // Records the position the bar reports along with the cell's code, so a wrong
                // index and a wrong cell show up as different failures.
                events.add("tap " + position + " " + cell.code);
            }

            @Override
            public void onCellListChanged(ArrayList<CellToolBar.Cell> changed)
            {
                StringBuilder order = new StringBuilder("order");
                for (CellToolBar.Cell c : changed)
                {
                    order.append(' ').append(c.code);
                }
                events.add(order.toString());
            }
        });
        // Child indices follow list order, so child 5 is cell F. In the default collapsed mode it
        // is expected to be GONE because it falls outside the single row.
        bar.refresh();
        assertEquals(View.GONE, bar.getChildAt(5).getVisibility());
        // Expanding must show F, which the long press below relies on.
        bar.setViewMode(CellToolBarV2.ViewMode.EXPAND);
        assertEquals(View.VISIBLE, bar.getChildAt(5).getVisibility());

        // A tap on child 2 is expected to report position 2 and cell C.
        bar.getChildAt(2).performClick();
        // F (5) passes the fixed "More" cell and lands before D
        bar.getChildAt(5).performLongClick();
        // One tap and then one reordered list are expected, in that order. From A B C D More F G,
        // F goes from index 5 to 3 and More keeps index 5.
        assertEquals("[tap 2 C, order A B C F D More G]", events.toString());
    }
}
