/*
 * Asks a yes/no question in a translucent full-window dialog and reports the answer. The question
 * text and optional button labels come from the arguments, with the app's yes and no strings as
 * defaults. Without custom listeners, yes sends RESULT_CODE and no sends RESULT_CODE_CANCEL to the
 * target fragment's onActivityResult; custom listeners set before creation replace these. Closing
 * the dialog any other way, such as an outside touch, is turned into a no answer in onDismiss. The
 * cancel and onDestroyView flags keep that from reporting a second time or during teardown.
 */
package by.soldalio.evrodor.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.util.DialogUtil;

public class DialogSelection extends DialogFragment{

    public static final int RESULT_CODE = 100;
    public static final int RESULT_CODE_CANCEL = 2125;
    public static final String TAG_KEY = "selection";
    public static final String TAG_YES_TEXT="yes_text";
    public static final String TAG_NO_TEXT="no_text";
    private Dialog mDialog;

    private Button mButtonYes;
    private Button mButtonNo;
    private TextView mTextView;

    private View.OnClickListener mYesListener;
    private View.OnClickListener mNoListener;
    
    /**
     * Set by cancel, which both default buttons call, so an answer already reported is not
     * followed by a second no from onDismiss.
     */
    private boolean bCanceledManually;

    /**
     * Set by onDestroyView, so onDismiss can ignore the dismissal caused by fragment teardown.
     */
    private boolean bViewDestroyed;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mapView();
        initView();
        return mDialog;
    }

    private void mapView(){
        Bundle mArgs = getArguments();
        String text = mArgs.getString(TAG_KEY);
        // The two-argument getString returns the default only when the key is absent. For example,
        // with no TAG_YES_TEXT the button shows the yes string.
        String yes_text = mArgs.getString(TAG_YES_TEXT, getString(R.string.yes));
        String no_text = mArgs.getString(TAG_NO_TEXT, getString(R.string.no));
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_selection, null);
        mDialog = new Dialog(getActivity(),
                DialogUtil.bFullScreenMode ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mTextView = (TextView) view.findViewById(R.id.txDialog);
        mTextView.setText(text);
        mButtonYes = (Button) view.findViewById(R.id.btnYes);
        mButtonYes.setText(yes_text);
        mButtonNo = (Button) view.findViewById(R.id.btnNo);
        mButtonNo.setText(no_text);

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

    }

    private void initView(){
        if (mNoListener != null) {
            mButtonNo.setOnClickListener(mNoListener);
        }else{
            // The default no handler passes the activity's intent as data, while the onDismiss
            // fallback passes null, so a target fragment can receive either for
            // RESULT_CODE_CANCEL.
            mButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment f = getTargetFragment();
                    if (f != null) {
                        f.onActivityResult(getTargetRequestCode(), RESULT_CODE_CANCEL, getActivity().getIntent());
                    }
                    cancel();
                }
            });
        }

        if (mYesListener != null) {
            // A custom yes listener replaces the default handler, including its cancel call, so
            // closing and reporting are then up to that listener.
            mButtonYes.setOnClickListener(mYesListener);
        } else {
            mButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment f = getTargetFragment();
                    if (f != null) {
                        f.onActivityResult(getTargetRequestCode(), RESULT_CODE, getActivity().getIntent());
                    }
                    cancel();
                }
            });
        }
    }

    public void setYesListener(View.OnClickListener onClickListener){
        mYesListener = onClickListener;
    }

    public void setNoListener(View.OnClickListener onClickListener){
        mNoListener = onClickListener;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed during teardown; onDismiss runs later and must not report "no".
        bViewDestroyed = true;
        super.onDestroyView();
    }

    public void cancel() {
        bCanceledManually=true;
        dismiss();
    }

    // Dismissing without a button press counts as "no", unless the fragment is being torn down
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // For example, an outside touch leaves both flags false, so a custom no listener runs with
        // the no button as its view, or else the target fragment gets RESULT_CODE_CANCEL with null
        // data. After a default button press, bCanceledManually is true and nothing more is
        // reported.
        if(!bCanceledManually && !bViewDestroyed){
            if(mNoListener!=null){
                mNoListener.onClick(mButtonNo);
            }else{
                Fragment f = getTargetFragment();
                if (f != null) {
                    f.onActivityResult(getTargetRequestCode(), RESULT_CODE_CANCEL, null);
                }
            }
        }
    }
}
