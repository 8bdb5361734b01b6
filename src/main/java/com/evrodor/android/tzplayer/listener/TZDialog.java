/*
 * Groups the callbacks a dialog request reports back through: dismissal, a yes or no answer, or a
 * chosen list position versus no choice.
 */
package com.evrodor.android.tzplayer.listener;

public interface TZDialog {
    interface OnDismissListener {
        void onDismissed();
    }
    interface OnAnswerSelectedListener {
        void onYesSelected();
        void onNoSelected();
    }
    interface OnItemSelectedListener {
        void onItemSelected(int position);
        void onNothingSelected();
    }
}
