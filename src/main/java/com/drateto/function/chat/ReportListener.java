/*
 * Receives the outcome of a report prompt: a cancellation, or a selection with an int value.
 */
package com.drateto.function.chat;

public interface ReportListener {
    void onReportCancelled();

    void onReportSelected(int i);
}
