/*
 * Presents the progress_bar layout in a translucent, screen-filling dialog that closes on an
 * outside touch. initDialog builds the Dialog that onCreateDialog returns, and the public show and
 * dismiss act on that Dialog directly.
 */
package by.soldalio.evrodor.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.util.DialogUtil;

public class DialogProgress extends DialogFragment{
    public static final String TAG_KEY = "progress";

    private Dialog mDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initDialog();
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        return mDialog;
    }

    public void initDialog(){
        View view = getActivity().getLayoutInflater().inflate(R.layout.progress_bar, null);
        mDialog = new Dialog(getActivity(),
                DialogUtil.bFullScreenMode ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
    }

    /**
     * Closes only the Dialog instance and does not call the DialogFragment's own dismiss, so the
     * fragment stays attached. The null check lets it be called before initDialog has run.
     */
    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Requires initDialog to have run first; otherwise mDialog is still null.
     */
    public void show() {
        mDialog.show();
    }
}
