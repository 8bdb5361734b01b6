/*
 * Shows the dialogs the app asks for and passes the user's answer to the given listener. List and
 * checked-list choices appear as bottom sheets whose item ids are the item positions, so
 * onItemSelected receives an index into items. Yes/no and message prompts are alert dialogs that
 * cannot be canceled by back or by touching outside, so only their buttons close them.
 */
package com.evrodor.android.tzplayer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;
import com.evrodor.android.tzplayer.R;
import com.evrodor.android.tzplayer.listener.OnInterfaceRequestsListener;
import com.evrodor.android.tzplayer.listener.TZDialog;

import java.util.List;

public class ImplOnInterfaceRequestsListener implements OnInterfaceRequestsListener {

    /**
     * Used to build every sheet and dialog and to load item icons.
     */
    private Context mContext;

    public ImplOnInterfaceRequestsListener(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onListDialogRequest(String title, List<String> items, final TZDialog.OnItemSelectedListener listener) {
        BottomSheet.Builder bsBuilder = new BottomSheet.Builder(mContext).setTitle(title);
        for (int i = 0; i < items.size(); i++) {
            // Each item gets a transparent icon and its position as its menu id.
            bsBuilder.addMenuItem(new BottomSheetMenuItem(mContext, i, items.get(i), ContextCompat.getDrawable(mContext, android.R.color.transparent)));
        }
        bsBuilder.setListener(new BottomSheetListener() {
            @Override
            public void onSheetShown() {}

            @Override
            public void onSheetItemSelected(MenuItem menuItem) {
                // The id is the position i set when the item was added.
                listener.onItemSelected(menuItem.getItemId());
            }

            @Override
            public void onSheetDismissed(int dismissEvent) {
                // A dismissal that follows an item selection does not report nothing selected.
                if (dismissEvent != BottomSheet.DISMISS_EVENT_ITEM_SELECTED) {
                    listener.onNothingSelected();
                }
            }
        });
        bsBuilder.show();
    }

    @Override
    public void onCheckedListDialogRequest(String title, List<String> items, int selectedPosition, final TZDialog.OnItemSelectedListener listener) {
        BottomSheet.Builder bsBuilder = new BottomSheet.Builder(mContext).setTitle(title);
        for (int i = 0; i < items.size(); i++) {
            // Only the item at selectedPosition gets the check icon; a position outside the list
            // leaves every item with the empty icon.
            if (i == selectedPosition) {
                bsBuilder.addMenuItem(new BottomSheetMenuItem(mContext, i, items.get(i), ContextCompat.getDrawable(mContext, R.drawable.ic_check)));
            } else {
                bsBuilder.addMenuItem(new BottomSheetMenuItem(mContext, i, items.get(i), ContextCompat.getDrawable(mContext, R.drawable.ic_check_empty)));
            }
        }
        bsBuilder.setListener(new BottomSheetListener() {
            @Override
            public void onSheetShown() {}

            @Override
            public void onSheetItemSelected(MenuItem menuItem) {
                listener.onItemSelected(menuItem.getItemId());
            }

            @Override
            public void onSheetDismissed(int dismissEvent) {
                // Same rule as the plain list: a dismissal caused by a selection is not reported
                // as nothing selected.
                if (dismissEvent != BottomSheet.DISMISS_EVENT_ITEM_SELECTED) {
                    listener.onNothingSelected();
                }
            }
        });
        bsBuilder.show();
    }

    @Override
    public void onYesNoDialogRequest(String title, String message, final TZDialog.OnAnswerSelectedListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    // A null listener is allowed; the button still closes the dialog.
                    if (listener != null) {
                        listener.onYesSelected();
                    }
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNoSelected();
                        }
                    }
                })
                .setCancelable(false)
                .create();
        // Together with setCancelable(false), this leaves the Yes and No buttons as the only ways
        // to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onMessageDialogRequest(String title, String message, final TZDialog.OnDismissListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed; the OK button still closes the dialog.
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                })
                .setCancelable(false)
                .create();
        // With setCancelable(false) this makes OK the only way to close the message.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
