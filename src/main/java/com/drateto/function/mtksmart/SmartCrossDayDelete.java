package com.drateto.function.mtksmart;

// The first commit holds no body for this page (delete of closed trading days); FunctionRouter
// opens it by its server event name "SmartAlreadyCorssDay" (EventType.SMART_ALREADY_CORSSDAY_DEL).
public class SmartCrossDayDelete extends com.drateto.function.EmptyFragment {
}
