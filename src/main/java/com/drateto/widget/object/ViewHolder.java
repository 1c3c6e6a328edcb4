package com.drateto.widget.object;

/** The row holder StockStatusHelper.flashView takes (the flashed view is passed on its own). */
public class ViewHolder {
}
