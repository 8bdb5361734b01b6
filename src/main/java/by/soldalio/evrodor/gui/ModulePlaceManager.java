/*
 * Starts screen modules one at a time on the ShowModule host set through setContext, which must be
 * called before any start because the host is used without a null check. A boolean flag makes any
 * start request that arrives while another is pending return silently. The flag is cleared when
 * the host reports the module shown or when model loading fails. One variant loads the model first
 * and shows the module only on success; the other installs a given model, shows the module at once
 * and loads in the background.
 */
package by.soldalio.evrodor.gui;

import android.os.Bundle;

import by.soldalio.evrodor.gui.GuiGenerator.GuiType;
import by.soldalio.evrodor.gui.GuiGenerator.ModuleFragment;
import by.soldalio.evrodor.service.net.Handler;

import java.util.Map;

public class ModulePlaceManager {

    private ShowModule mContext;

    /**
     * If the host never calls onModuleShow and loading does not fail, this stays true and every
     * later start request is ignored.
     */
    private boolean mModuleStartInProcess = false;

    public void setContext(ShowModule context) {
        mContext = context;
    }

    public void startNewModule(final GuiType gui, Bundle bundle, final  boolean isRoot, final boolean showNewInstance) {
        if (mModuleStartInProcess) {
            return;
        }
        mModuleStartInProcess = true;
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Records the screen type id in the bundle under BUNDLE_GUI_TYPE, widened from int to
        // long.
        bundle.putLong(BUNDLE_GUI_TYPE, gui.getId());
        startModule(gui, bundle,  isRoot,  showNewInstance);
    }

    private void startModule(final GuiType gui, final Bundle bundle, final boolean isRoot, final boolean showNewInstance) {
        final ModuleFragment fragment = GuiGenerator.getInstance(gui, mContext);
        fragment.loadModel(bundle, new Handler<Void>() {
            @Override
            public void onSuccess(Void result) {
                mContext.showModule(fragment, bundle, gui, isRoot, showNewInstance, new ShowModuleListener() {
                    @Override
                    public void onModuleShow() {
                        mModuleStartInProcess = false;
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                mModuleStartInProcess = false;
            }
        });
    }

    public void startNewModule(final GuiType gui, Bundle bundle, final boolean isRoot, final boolean showNewInstance, final Map<String, Object> modelData) {
        if (mModuleStartInProcess) {
            return;
        }
        mModuleStartInProcess = true;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong(BUNDLE_GUI_TYPE, gui.getId());
        startModule(gui, bundle,  isRoot,  showNewInstance, modelData);
    }

    private void startModule(final GuiType gui, final Bundle bundle, final boolean isRoot, final boolean showNewInstance, final Map<String, Object> modelData) {
        final ModuleFragment fragment = GuiGenerator.getInstance(gui, mContext);
        // The model is set before showing, so the fragment already holds data when displayed; here
        // a loadModel success does nothing and only a failure resets the flag.
        fragment.setModel(modelData);
        mContext.showModule(fragment, bundle, gui, isRoot, showNewInstance, new ShowModuleListener() {
            @Override
            public void onModuleShow() {
                mModuleStartInProcess = false;
            }
        });
        fragment.loadModel(bundle, new Handler<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailure(Exception e) {
                mModuleStartInProcess = false;
            }
        });
    }

    public boolean isModuleStartInProcess() {
        return mModuleStartInProcess;
    }

    public static final String BUNDLE_GUI_TYPE = "BUNDLE_GUI_TYPE";

    public interface ShowModuleListener {
        void onModuleShow();
    }
}
