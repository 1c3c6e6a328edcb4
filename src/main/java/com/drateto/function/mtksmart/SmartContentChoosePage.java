package com.drateto.function.mtksmart;

// This page (smart content stock picking) has no body; FunctionRouter
// opens it by its server event name "SmartContentPage" (EventType.SMART_CONTENT_CHOOSE_PAGE).
public class SmartContentChoosePage extends com.drateto.function.EmptyFragment {
}
