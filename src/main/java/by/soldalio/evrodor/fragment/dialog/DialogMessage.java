/*
 * Shows one message with one button in a translucent full-window dialog, full-screen when
 * DialogUtil.bFullScreenMode is set. The text comes from the TAG_KEY argument, so the fragment
 * must be created with arguments that hold it. The button runs a listener given through
 * setOnClickListener, or by default just dismisses. The listener is read when the dialog is
 * created, so it has to be set before the fragment is shown.
 */
package by.soldalio.evrodor.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.util.DialogUtil;

public class DialogMessage extends DialogFragment{

    public static final String TAG_KEY = "message_text";
    private Dialog mDialog;

    private Button mButton;
    private TextView mTextView;

    private View.OnClickListener mOnClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mapView();
        initView();
        return mDialog;
    }

    private void mapView(){
        String text = getArguments().getString(TAG_KEY);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null);
        mDialog = new Dialog(getActivity(),
                DialogUtil.bFullScreenMode ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);
        // A touch outside also closes the dialog, without running the button listener.
        mDialog.setCanceledOnTouchOutside(true);
        mTextView = (TextView) view.findViewById(R.id.txDialog);
        mTextView.setText(text);
        mTextView.setGravity(Gravity.CENTER);
        mButton = (Button) view.findViewById(R.id.btnOk);

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

    }

    private void initView(){
        // A supplied listener fully replaces the default one, so closing the dialog is then up to
        // that listener.
        if (mOnClickListener != null) {
            mButton.setOnClickListener(mOnClickListener);
        }else{
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        mOnClickListener=onClickListener;
    }

    public void cancel() {
        dismiss();

    }

}
