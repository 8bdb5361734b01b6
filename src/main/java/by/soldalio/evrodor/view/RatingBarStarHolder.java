/*
 * Drives five radio buttons in a given view as a star rating, where checking the first n buttons
 * shows a value of n. The constructor looks the buttons up and attaches click handlers. A click
 * sets the value and notifies the listener, while setProgress sets it from code without notifying.
 * getProgress returns the value from whichever of the two ran last.
 */
package by.soldalio.evrodor.view;

import android.view.View;
import android.widget.RadioButton;

import by.soldalio.evrodor.R;

public class RatingBarStarHolder {
    /**
     * Filled in initView from the ids one to five; index i stands for rating i + 1.
     */
    private RadioButton[] mButtons = new RadioButton[5];
    private int mProgress;
    private RatingBarValueChangeListener mListener;

    public RatingBarStarHolder(View view) {
        initView(view);
    }

    private void initView(View view) {
        mButtons[0] = (RadioButton) view.findViewById(R.id.one);
        mButtons[1] = (RadioButton) view.findViewById(R.id.two);
        mButtons[2] = (RadioButton) view.findViewById(R.id.three);
        mButtons[3] = (RadioButton) view.findViewById(R.id.four);
        mButtons[4] = (RadioButton) view.findViewById(R.id.five);
        initHandlers();
    }

    public void setOnValueChangeListener(RatingBarValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Checks buttons 0 to progress - 1 and clears the rest. For example, 3 checks the first three,
     * 0 or less clears all, and anything above 5 checks all five.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        for (int i = 0; i < mButtons.length; i++) {
            if (i <= progress - 1) {
                mButtons[i].setChecked(true);
            } else {
                mButtons[i].setChecked(false);
            }
        }
    }

    public int getProgress() {
        return mProgress;
    }

    private void initHandlers() {

        for (int i = 0; i < mButtons.length; i++) {
            final int counter = i;
            RadioButton button = mButtons[i];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The star at index counter means a value one higher, so clicking the third
                    // star (counter 2) gives 3. The listener hears the value before the buttons
                    // are redrawn.
                    mProgress = counter + 1;
                    if (mListener != null) {
                        mListener.onValueChanged(mProgress);
                    }
                    for (int j = 0; j < mButtons.length; j++) {
                        if (j <= counter) {
                            mButtons[j].setChecked(true);
                        } else {
                            mButtons[j].setChecked(false);
                        }
                    }
                }
            });
        }
    }

    public interface RatingBarValueChangeListener {
        void onValueChanged(int value);
    }
}
