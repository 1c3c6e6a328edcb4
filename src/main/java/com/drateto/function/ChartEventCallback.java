package com.drateto.function;

/**
 * A pending chart event of the technical chart page (ChartPage): the page cancels it when its
 * view goes away, so nothing runs against the destroyed view.
 */
public interface ChartEventCallback
{
    void cancel();
}
