// Stands in for the kennyc BottomSheet library's listener: told when the sheet shows, when an item
// is tapped and when the sheet goes away.
package com.kennyc.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {

    void onSheetShown();

    void onSheetItemSelected(MenuItem item);

    void onSheetDismissed(int dismissEvent);
}
