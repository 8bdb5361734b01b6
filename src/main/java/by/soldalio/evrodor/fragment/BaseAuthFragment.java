/*
 * Shared base for auth screens. Once the view exists it fetches the ParamSetting singleton and
 * creates a progress dialog, so subclasses can use mParamSetting only after calling
 * super.onViewCreated.
 */
package by.soldalio.evrodor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import by.soldalio.evrodor.fragment.dialog.DialogProgress;
import by.soldalio.evrodor.util.ParamSetting;

public abstract class BaseAuthFragment extends BaseFragment {

    protected ParamSetting mParamSetting;
    protected DialogProgress mDialog;
    protected FrameLayout mProgressShutter;

    /**
     * mProgressShutter is never assigned here, so a subclass must set it before this is called.
     */
    protected void toggleProgressShutter(boolean isVisible) {

        mProgressShutter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mParamSetting = ParamSetting.getInstance(getActivity());
        mDialog = new DialogProgress();
    }

}
