/*
 * A full-window dialog where the user types a comment and posts it to the server for the comment
 * tree and optional parent message set beforehand through the setters. onCreateDialog builds the
 * Dialog by hand in mapView and attaches click handlers in initView. The OK button rejects blank
 * text with a message dialog and otherwise calls publishComment. On a status 0 response, the text
 * and tree id are put on the activity's intent and handed to the target fragment's
 * onActivityResult with ADD_COMMENT_RESULT_CODE before the dialog closes. On any failure the
 * dialog closes and an error is shown through the target fragment, so a target fragment must be
 * set before showing.
 */
package by.soldalio.evrodor.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.api.v3.ApiCallback;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.BaseApiResponse;
import by.soldalio.evrodor.util.DialogUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class DialogComment extends DialogFragment {

    public static final String TAG_KEY = "comment";
    public static final int ADD_COMMENT_RESULT_CODE = 200;
    public static final String COMMENT_TREE_ID_PARAMETER = "COMMENT_TREE_ID_PARAMETER";

    private Dialog mDialog;
    private ImageView mImageView;
    private EditText mEditText;
    private Button mButton;

    /**
     * Both ids are sent to addComment as given; they are boxed Longs and stay null if the setters
     * are never called.
     */
    private Long mCommentTreeId;
    private Long mParentMessageId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mapView();
        initView();
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        return mDialog;
    }

    private void mapView() {
        // Inflated with a null parent because the view goes into a Dialog created here rather than
        // into a container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_comment, null);
        mDialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the text field and button
        // stay visible.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.getWindow().setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        mImageView = (ImageView) view.findViewById(R.id.imgClose);
        mEditText = (EditText) view.findViewById(R.id.edTDialog);
        mEditText.requestFocus();

        mButton = (Button) view.findViewById(R.id.btnOk);

        // Edits the window's attribute object in place to a screen-filling, centered size.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

    }

    private void initView() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mText = mEditText.getText().toString();
                // Trimming makes text of only spaces or line breaks count as empty. For example, "
                // \n" has length 0 after trim, so comments_error_empty is shown instead of
                // posting.
                if (mText.trim().length() > 0) {
                    publishComment(mText);
                } else {
                    DialogUtil.showDialogMessage(getString(R.string.comments_error_empty), getFragmentManager());
                }
            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void publishComment(final String text) {

        // The button stays disabled while the request is in flight, which blocks duplicate posts.
        // Every response path enables it again while the dialog is still shown.
        mButton.setEnabled(false);

        Call<BaseApiResponse> call = EvroDorApiAdapter.getApi().addComment(EvroDorApiAdapter.getAuthCookie(getActivity()), mCommentTreeId, text, mParentMessageId);
        call.enqueue(new ApiCallback<BaseApiResponse>() {
            @Override
            public void onResponse(Response<BaseApiResponse> response, Retrofit retrofit) {
                // The dialog may have been closed while the request was in flight; then nothing is shown.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccess()) {
                    BaseApiResponse baseApiResponse = response.body();
                    // Status 0 is the success case. Any other status carries a list of errors, and
                    // the getDescriptionRu text of the first entry is shown.
                    if (baseApiResponse.getStatus() == 0) {

                        mButton.setEnabled(true);

                        // The activity's own intent is reused to carry the result, so these extras
                        // remain on it after this dialog closes.
                        Intent intent = getActivity().getIntent();
                        intent.putExtra(TAG_KEY, text);
                        intent.putExtra(COMMENT_TREE_ID_PARAMETER, mCommentTreeId);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), ADD_COMMENT_RESULT_CODE, intent);
                        dismiss();


                    } else {
                        onApiFailure(baseApiResponse.getError().get(0)
                                .getDescriptionRu());
                    }
                } else {
                    // An unsuccessful HTTP response is routed through onFailure, so it ends in the
                    // same connection error message as a network failure.
                    onFailure(new Throwable());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isAdded()) {
                    return;
                }
                onApiFailure(getString(R.string.server_error_connection));
            }

            // Common end of every failure path: it re-enables the button, closes the dialog, then
            // shows the message through the target fragment's fragment manager.
            @Override
            public void onApiFailure(String message) {

                mButton.setEnabled(true);

                dismiss();
                DialogUtil.showDialogMessage(message, getTargetFragment().getFragmentManager());
            }
        });
    }

    private boolean isValidText(String text) {
        return (text.length() > 0);
    }

    private String isTextSpace(String text) {
        return text.replaceAll(" ", "").replaceAll("\n", "");
    }

    public void setCommentTreeId(Long commentTreeId) {
        this.mCommentTreeId = commentTreeId;
    }

    public Long getCommentTreeId() {
        return mCommentTreeId;
    }

    public void setParentMessageId(Long parentMessageId) {
        this.mParentMessageId = parentMessageId;
    }

}
