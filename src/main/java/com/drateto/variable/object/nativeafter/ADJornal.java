package com.drateto.variable.object.nativeafter;

/**
 * One entry of the after-market journal (the "ADJornal" list of StockFunctionFragment), as
 * PopupDialogs.showJournalPopup shows it: its date, title and text.
 */
public class ADJornal
{
    public String date;
    public String title;
    public String content;
}
