/*
 * Callback contract for asking a host to show a message, yes/no, plain list or single-checked list
 * dialog. Each request carries the matching TZDialog listener that reports the user's choice back.
 */
package com.evrodor.android.tzplayer.listener;

import java.util.List;

public interface OnInterfaceRequestsListener {
    void onMessageDialogRequest(String title, String message, TZDialog.OnDismissListener onDismissListener);
    void onYesNoDialogRequest(String title, String message, TZDialog.OnAnswerSelectedListener onAnswerSelectedListener);
    void onListDialogRequest(String title, List<String> items, TZDialog.OnItemSelectedListener onItemSelectedListener);
    void onCheckedListDialogRequest(String title, List<String> items, int checkedPosition, TZDialog.OnItemSelectedListener onItemSelectedListener);
}
