/*
 * Displays the text passed under the MESSAGE argument in a translucent full-window dialog,
 * full-screen when DialogUtil.bFullScreenMode is set, with one OK button that dismisses it.
 * onCreateDialog reads the argument before calling mapView, which depends on _message already
 * holding the text.
 */
package by.soldalio.evrodor.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.view.ButtonHelvetica;
import by.soldalio.evrodor.view.TextViewHelvetica;

public class InfoBillingDialog extends DialogFragment{
	public static final String MESSAGE = "MESSAGE";
	private Dialog mDialog;
	protected ButtonHelvetica okButton;
	private TextViewHelvetica infoTextView;
	/**
	 * Starts empty and is replaced from the arguments. If MESSAGE is missing, getString returns
	 * null and the text view shows nothing.
	 */
	private String _message = "";
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Writes the width string resource to the log under the dpi tag at error level; this has
		// no effect on the dialog.
		Log.e("dpi", getActivity().getResources().getString(R.string.width));
		_message = getArguments().getString(MESSAGE);
		mapView();
        setStyle(DialogFragment.STYLE_NORMAL, 0);
		return mDialog;
	}



    private void mapView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_info_billing, null);
        mDialog = new Dialog(getActivity(),
                DialogUtil.bFullScreenMode ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);

        mDialog.getWindow().setContentView(view);
        // The casts assume dialog_info_billing declares these ids as ButtonHelvetica and
        // TextViewHelvetica views.
        okButton = (ButtonHelvetica) view.findViewById(R.id.okButton);
        infoTextView = (TextViewHelvetica) view.findViewById(R.id.infoTextView);
        infoTextView.setText(_message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
    }

}
