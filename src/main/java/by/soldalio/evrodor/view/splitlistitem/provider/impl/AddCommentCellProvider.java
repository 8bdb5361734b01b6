/*
 * Supplies a single list row holding an "add comment" button for a movie. prepareView binds the
 * button, picks its label from whether a user id is stored, and attaches the click handler. A
 * click from a logged-in user reports a tracking event and opens the comment dialog for the stored
 * comments tree. Otherwise it reports an authorization event and starts AuthorizationActivity from
 * MainActivity. setCommentsTreeId should be called before the user taps, or the dialog receives a
 * null tree id.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.splitlistitem.provider.LayoutResourceCellProvider;

import com.evrodor.android.tracking.events.action.clip.ui.EventClipCommentButtonPressed;
import com.evrodor.android.tracking.events.navigation.EventOpenAuthorizationPage;

import java.util.ArrayList;
import java.util.List;

public class AddCommentCellProvider extends LayoutResourceCellProvider {
	
	
	private final Fragment mParentFragment;
	private final RowTabVideoProvider mRowProvider;
	private Button mAddCommentButton;
	private ParamSetting mParamSetting;
	private Long mCommentsTreeId;
    private final MovieInfo mMovieInfo;
	
	public AddCommentCellProvider(Context context, RowTabVideoProvider provider, Fragment parentFragment, MovieInfo movieInfo) {
		super(context, parentFragment);
		mRowProvider = provider;
		mParentFragment = parentFragment;
        mMovieInfo = movieInfo;
	}
	
	public void setCommentsTreeId(Long commentsTreeId){
		this.mCommentsTreeId = commentsTreeId;
	}
	
	@Override
	public void prepareView(View contentView, int index) {
		mAddCommentButton = (Button)contentView.findViewById(R.id.add_new_comment_button);
		// устанавливаем текст для кнопки отправить комметарий
		mParamSetting = ParamSetting.getInstance(getContext());
		// Cookie settings are reloaded on every prepareView before the user id is read. A null id
		// switches the label to the no-authorization text.
		mParamSetting.loadCookiesSetting();

		int buttonText = R.string.send_comment;
		String token = mParamSetting.getUserId() ;
		
		if(null == token){
			buttonText = R.string.button_no_autorization_comment;
		}
		
		mAddCommentButton.setText(buttonText);
			
		// Must run after the button and mParamSetting are assigned above, because the listener
		// reads both.
		initHandlers();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_add_comment_row;
	}

	@Override
	public void reload() {
		
	}

	@Override
	public List<MovieInfo> getModels() {
		
		// A new empty list is returned on each call, since this row shows no movie models.
		return new ArrayList<MovieInfo>();
	}

	@Override
	public int getCellHeight(int row) {
		// The height comes from a dimension resource and is the same for every row. The int cast
		// drops any fractional pixels.
		return (int) mContext.getResources().getDimension(R.dimen.add_comment_height);
	}

	protected synchronized void loadData() {
		
		
	}

	private void initHandlers(){
		
		mAddCommentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// The user id is checked again at click time instead of reusing the label choice
				// made in prepareView.
				if(null != mParamSetting.getUserId()) {
					EvroDorApp.getTracker().reportEvent(new EventClipCommentButtonPressed().addParamClipId(mMovieInfo.getClipId()));
					// показываем диалоговое окно для комментирования родительского комментарий
					DialogUtil.showDialogComment(((FragmentActivity)mContext).getSupportFragmentManager(), mParentFragment, mCommentsTreeId, null);
				} else {
                    EvroDorApp.getTracker().reportEvent(new EventOpenAuthorizationPage());
                    try {
                        // This cast requires the context to be MainActivity. Any exception in this
                        // block is caught and ignored, so the tap then only reports the tracking
                        // event.
                        MainActivity mainActivity = (MainActivity) mContext;
                        mainActivity.hideMenu(0);
                        Intent it = new Intent(mainActivity, AuthorizationActivity.class);
                        mainActivity.startActivity(it);
                    } catch (Exception e){

                    }

                }
				
			}
		});
	}

	@Override
	public int size() {
		// This provider always contributes exactly one row.
		return 1;
	}
}
