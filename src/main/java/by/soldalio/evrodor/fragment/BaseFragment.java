/*
 * Base for module fragments. When the view is destroyed it cancels QueryService tasks tied to this
 * fragment, and by default it treats a return from the back stack as onResume. It also picks slide
 * animations for transitions unless mRemoveAnimation turns them off.
 */
package by.soldalio.evrodor.fragment;

import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.gui.GuiGenerator;
import by.soldalio.evrodor.service.net.QueryService;

public abstract class BaseFragment extends Fragment implements GuiGenerator.ModuleFragment {

    public boolean mRemoveAnimation = false;

    public void onResumeFromBackStack() {

        onResume();
    }

    @Override
    public void onDownInBackStack() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        QueryService.cancelTasks(BaseFragment.this);
    }

    protected boolean isEmpty(String text) {

        // Returns true for '' and for whitespace-only text such as '  '; a null argument throws.
        return (text.length() <= 0) || (text.trim().length() <= 0);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!mRemoveAnimation) {
            Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
            // A given nextAnim is used only when the superclass returns no animation. In every
            // other case, including when nextAnim is 0, slide_in_right or slide_out_right is
            // chosen by enter.
            if (animation == null && nextAnim != 0) {
                animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            } else {
                int id = enter ? R.anim.slide_in_right : R.anim.slide_out_right;
                animation = AnimationUtils.loadAnimation(getActivity(), id);
            }
            return animation;
        } else {
            return null;
        }
    }
}
