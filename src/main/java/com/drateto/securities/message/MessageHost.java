package com.drateto.securities.message;

/** An activity that shows a trade result message to the user (order pages hand theirs to it). */
public interface MessageHost {
    void showMessage(String message);
}
