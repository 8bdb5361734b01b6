// Stands in for the kennyc BottomSheet library's menu item: a MenuItem with an id, a title and an
// icon, built on appcompat's ActionMenuItem.
package com.kennyc.bottomsheet.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.ActionMenuItem;

public class BottomSheetMenuItem extends ActionMenuItem {

    public BottomSheetMenuItem(Context context, int id, CharSequence title, Drawable icon) {
        super(context, 0, id, 0, 0, title);
        setIcon(icon);
    }
}
