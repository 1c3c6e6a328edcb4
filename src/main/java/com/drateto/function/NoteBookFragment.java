package com.drateto.function;

// The first commit holds no body for this page (the stock detail's "NoteBook" function, a stock
// notebook); StockDetailFrameSingle and StockDetailFrameDouble open it for the function code
// "NoteBook", so it stands as the app's blank page.
public class NoteBookFragment extends com.drateto.function.EmptyFragment {
}
