/*
 * Host that displays module fragments, calls the listener once a module is shown, and exposes its
 * ModulePlaceManager, back navigation and menu switching.
 */
package by.soldalio.evrodor.gui;

import android.os.Bundle;

import by.soldalio.evrodor.gui.GuiGenerator.GuiType;
import by.soldalio.evrodor.gui.GuiGenerator.ModuleFragment;

public interface ShowModule {

    void showModule(ModuleFragment moduleFragment, Bundle bundle, GuiType gui, boolean isRoot, boolean showNewInstance, ModulePlaceManager.ShowModuleListener showModuleListener);

    ModulePlaceManager getModulePlaceManager();

    void onBackPressed();

    void switchMenu(MenuGenerator.MenuType menuType, boolean mustAnimate);
}
