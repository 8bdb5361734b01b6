/*
 * Static helpers that create, show and cancel the app's dialogs: fragment-based message, comment,
 * billing-info and yes/no selection dialogs, plus platform progress, info and question dialogs.
 * Each kind keeps its most recently created instance in a static field. The matching cancel method
 * closes only that instance, and the progress, info and question show methods first cancel the
 * previous one, so at most one of each of those kinds is tracked at a time. Fragment dialogs get
 * their inputs through argument bundles, and comment and selection dialogs are attached to a
 * target fragment with a fixed request code.
 */
package by.soldalio.evrodor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.fragment.dialog.DialogComment;
import by.soldalio.evrodor.fragment.dialog.DialogMessage;
import by.soldalio.evrodor.fragment.dialog.DialogSelection;
import by.soldalio.evrodor.fragment.dialog.InfoBillingDialog;

public class DialogUtil {

    /**
     * Request code given with setTargetFragment, so the target fragment can recognise results sent
     * back by the comment and selection dialogs.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Each field below holds the last dialog of its kind shown through this class, and is
     * overwritten by the next show call of that kind.
     */
    private static DialogMessage sDialogMessage;

    private static DialogComment sDialogComment;

    private static InfoBillingDialog sInfoBillingDialog;

    private static DialogSelection sDialogSelection;

    private static ProgressDialog sProgressDialog;

    private static AlertDialog sInfoDialog;

    private static AlertDialog sQuestionDialog;

    public static boolean bFullScreenMode = false;

    /**
     * Same as the three-argument form with no click listener.
     */
    public static void showDialogMessage(String text, FragmentManager fm) {
        showDialogMessage(text, fm, null);
    }

    /**
     * Cancels only the most recently shown message dialog, and does nothing if none has been shown
     * yet.
     */
    public static void cancelDialogMessage() {
        if (sDialogMessage != null) {
            sDialogMessage.cancel();
        }
    }

    /**
     * The text goes in under the key "message_text", which is also used as the fragment tag. The
     * listener is attached only when it is non-null.
     */
    public static void showDialogMessage(String text, FragmentManager fm, View.OnClickListener onClickListener) {
        Bundle args = new Bundle();
        args.putString("message_text", text);
        sDialogMessage = new DialogMessage();
        sDialogMessage.setArguments(args);
        if (onClickListener != null) {
            sDialogMessage.setOnClickListener(onClickListener);
        }
        // show commits a fragment transaction, which throws IllegalStateException once the host
        // has saved its state. That case is printed and the dialog is simply not shown.
        try{
            sDialogMessage.show(fm, "message_text");
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * Unlike showDialogMessage, nothing here catches an IllegalStateException from show. The two
     * ids are passed as given, so null values reach the dialog unchanged.
     */
    public static void showDialogComment(FragmentManager fm, Fragment target, final Long commentTreeId, final Long parentMessageId) {
        sDialogComment = new DialogComment();
        sDialogComment.setTargetFragment(target, REQUEST_CODE);
        sDialogComment.setCommentTreeId(commentTreeId);
        sDialogComment.setParentMessageId(parentMessageId);
        sDialogComment.show(fm, "comment");
    }

    /**
     * The content is passed under the key "MESSAGE".
     */
    public static void showInfoBillingDialog(final FragmentManager fm, String content) {
        sInfoBillingDialog = new InfoBillingDialog();
        final Bundle args = new Bundle();
        args.putString("MESSAGE", content);
        sInfoBillingDialog.setArguments(args);
        sInfoBillingDialog.show(fm, "comment");
    }

    /**
     * The question text is passed under the key "selection", which is also the tag. A null yes or
     * no listener is left unset rather than passed on.
     */
    public static void showDialogSelection(String text, FragmentManager fm, Fragment target, View.OnClickListener yesListener, View.OnClickListener noListener) {
        final Bundle args = new Bundle();
        args.putString("selection", text);
        sDialogSelection = new DialogSelection();
        sDialogSelection.setArguments(args);
        sDialogSelection.setTargetFragment(target, REQUEST_CODE);
        if (yesListener != null) {
            sDialogSelection.setYesListener(yesListener);
        }

        if (noListener != null) {
            sDialogSelection.setNoListener(noListener);
        }
        sDialogSelection.show(fm,	"selection");
    }

    /**
     * Same as showDialogSelection, but also passes button captions under "yes_text" and "no_text".
     * It reuses the same static field, so either method replaces the other's tracked instance.
     */
    public static void showCustomDialogSelection(String text, String yes_text, String no_text, FragmentManager fm, Fragment target, View.OnClickListener yesListener, View.OnClickListener noListener) {
        final Bundle args = new Bundle();
        args.putString("selection", text);
        args.putString("yes_text", yes_text);
        args.putString("no_text", no_text);
        sDialogSelection = new DialogSelection();
        sDialogSelection.setArguments(args);
        sDialogSelection.setTargetFragment(target, REQUEST_CODE);
        if (yesListener != null) {
            sDialogSelection.setYesListener(yesListener);
        }

        if (noListener != null) {
            sDialogSelection.setNoListener(noListener);
        }
        sDialogSelection.show(fm,	"selection");
    }

    public static void showDialogSelection(String text, FragmentManager fm, Fragment target) {
        showDialogSelection(text, fm, target, null, null);
    }

    public static void cancelDialogSelection() {
        if (sDialogSelection != null) {
            sDialogSelection.cancel();
        }
    }

    /**
     * The cancel listener is null, so the progress dialog is built with no Cancel button and can
     * be closed only through cancelProgressDialog.
     */
    public static void showNotCancelableProgressDialog(Activity parent, final int titleID, final int messageID) {
        showProgressDialog(parent, titleID, messageID, null);
    }

    /**
     * Cancels any earlier progress dialog before building a new one. A titleID of 0 or below
     * leaves the title unset, while messageID is always resolved and must be a valid string
     * resource.
     */
    public static void showProgressDialog(Activity parent, final int titleID, final int messageID, final DialogInterface.OnClickListener onCancelListener) {
        if (sProgressDialog != null) {
            sProgressDialog.cancel();
        }

        sProgressDialog = new ProgressDialog(parent);
        if (titleID > 0) {
            sProgressDialog.setTitle(titleID);
        }
        sProgressDialog.setMessage(parent.getResources().getString(messageID));

        // The negative button is added only with a listener, captioned with R.string.cancel.
        if (onCancelListener != null) {
            sProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, parent.getResources().getString(R.string.cancel), onCancelListener);
        }
        // Because it is not cancelable, the back key does not close it: only the button, if
        // present, or cancelProgressDialog does.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static void cancelNotCancelableProgressDialog() {
        cancelProgressDialog();
    }

    public static void cancelProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.cancel();
        }
    }

    /**
     * Replaces any tracked info dialog with a non-cancelable one that has a single OK button. A
     * null title is skipped, and a null okListener leaves the button just dismissing the dialog.
     */
    public static void showInfoDialog(Activity parent, final String message, final String title, final DialogInterface.OnClickListener okListener) {
        if (sInfoDialog != null) {
            sInfoDialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(R.string.ok, okListener);
        builder.setCancelable(false);
        sInfoDialog = builder.create();
        sInfoDialog.show();
    }

    public static void showInfoDialog(Activity parent, final int messageId, final DialogInterface.OnClickListener okListener) {
        showInfoDialog(parent, parent.getResources().getString(messageId), null, okListener);
    }

    public static void showInfoDialog(Activity parent, final String message) {
        showInfoDialog(parent, message, null, null);
    }

    public static void showInfoDialog(Activity parent, final int messageId) {
        showInfoDialog(parent, parent.getResources().getString(messageId), null, null);
    }

    public static void cancelInfoDialog() {
        if (sInfoDialog != null) {
            sInfoDialog.cancel();
        }
    }

    public static void showQuestionDialog(Activity parent, int titleID, int messageID, final DialogInterface.OnClickListener okListener) {
        showQuestionDialog(parent, titleID, messageID, okListener, null, R.string.ok, R.string.cancel);
    }

    /**
     * Each resource id of 0 becomes a null string. For example, titleID 0 gives no title, because
     * the string overload skips a null title.
     */
    public static void showQuestionDialog(Activity parent, int titleID, int messageID
            , final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener onCancelListener, int okID, int cancelID) {
        Resources res = parent.getResources();
        showQuestionDialog(parent, titleID == 0 ? null : res.getString(titleID)
                , messageID == 0 ? null : res.getString(messageID)
                , okListener, onCancelListener
                ,  okID == 0 ? null : res.getString(okID)
                ,  cancelID == 0 ? null : res.getString(cancelID));
    }

    /**
     * Identical to showQuestionDialog except that setCancelable(true) lets the back key close it.
     * Both variants share sQuestionDialog, so each replaces the other.
     */
    public static void showQuestionCancelableDialog(Activity parent, final String title, final String message,
                                                    final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener onCancelListener, String ok, String cancel) {
        if (sQuestionDialog != null) {
            sQuestionDialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        builder.setPositiveButton(ok, okListener);
        builder.setNegativeButton(cancel, onCancelListener);

        builder.setCancelable(true);
        sQuestionDialog = builder.create();
        sQuestionDialog.show();
    }

    public static void showQuestionDialog(Activity parent, final String title, final String message,
                                          final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener onCancelListener, String ok, String cancel) {
        if (sQuestionDialog != null) {
            sQuestionDialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        builder.setPositiveButton(ok, okListener);
        builder.setNegativeButton(cancel, onCancelListener);

        builder.setCancelable(false);
        sQuestionDialog = builder.create();
        sQuestionDialog.show();
    }

    public static void cancelQuestionDialog() {
        if (sQuestionDialog != null) {
            sQuestionDialog.cancel();
        }
    }

    /**
     * Looks up the platform's "titleDivider" view by name. If the id or the view is not found,
     * nothing changes. The dialog's views must already exist, so this only has an effect after the
     * dialog is shown.
     */
    private static void setDividerColor(Activity parent, AlertDialog dialog, int color) {
        int dividerId = parent.getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(parent.getResources().getColor(color));
        }
    }
}
