/*
 * Mutable selection state in which index -1 means nothing is selected; hasIndex tests exactly
 * that.
 */
package com.drateto.finance.chart;

public class ChartSelection
{
    public int index = -1;

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public boolean hasIndex() { return index != -1; }

    public int anchor = 0;

    public int offset = 0;

    public int step = 1;

    public int count = 1;
}
