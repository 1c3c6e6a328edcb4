package com.drateto.widget.object;

/**
 * One row of the warrant list as drawn: the warrant's fields, the text and colour of each cell
 * (values[0] the name, values[1..] the columns in WarrantColumns order) and the row's touch
 * state (which part is selected, where it was touched).
 */
public class WarrantRow {

    public String code, name, displayName, type;
    public String underlyingCode, underlyingName;
    public String column2, column3, column4, column5, column6, column8, column9, column10,
            column11, column12, column13, column14, column15, column16, column17;

    public final String[] values = new String[WarrantColumns.titles.length + 1];
    public final int[] colors = new int[WarrantColumns.titles.length + 1];

    public boolean nameSelected = false;
    public boolean dataSelected = false;
    public boolean lineSelected = false;
    public float touchX = 0;
}
