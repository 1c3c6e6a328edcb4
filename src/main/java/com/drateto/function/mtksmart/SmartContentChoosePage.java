package com.drateto.function.mtksmart;

// The first commit holds no body for this page (smart content stock picking); FunctionRouter
// opens it by its server event name "SmartContentPage" (EventType.SMART_CONTENT_CHOOSE_PAGE).
public class SmartContentChoosePage extends com.drateto.function.EmptyFragment {
}
