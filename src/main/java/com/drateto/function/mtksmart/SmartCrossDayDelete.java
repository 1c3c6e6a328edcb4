package com.drateto.function.mtksmart;

// This page (delete of closed trading days) has no body; FunctionRouter
// opens it by its server event name "SmartAlreadyCorssDay" (EventType.SMART_ALREADY_CORSSDAY_DEL).
public class SmartCrossDayDelete extends com.drateto.function.EmptyFragment {
}
