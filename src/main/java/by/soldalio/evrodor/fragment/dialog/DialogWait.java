/*
 * Shows the dialog_wait layout in a translucent dialog marked not cancelable, so back and outside
 * touches do not close it and it stays until the code that showed it dismisses it.
 */
package by.soldalio.evrodor.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import by.soldalio.evrodor.R;

public class DialogWait extends DialogFragment {

    private Dialog mDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_wait, null);
        mDialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        return mDialog;
    }

}
