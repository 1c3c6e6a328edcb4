package com.drateto.function;

// This page (the stock detail's "NoteBook" function, a stock notebook) has no body of its own;
// StockDetailFrameSingle and StockDetailFrameDouble open it for the function code "NoteBook", so
// it stands as the app's blank page.
public class NoteBookFragment extends com.drateto.function.EmptyFragment {
}
