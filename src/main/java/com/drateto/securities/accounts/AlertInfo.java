package com.drateto.securities.accounts;

/**
 * A message an account reply asks the page to show, with the command (from the reply's command
 * map) that runs when the user confirms it.
 */
public class AlertInfo {
    public final String message;
    public final String command;

    public AlertInfo(String message, String command) {
        this.message = message;
        this.command = command;
    }
}
