/*
 * Each constructor runs super first, so the typeface from attributes and style is already set, and
 * then setHelvetica replaces it; ButtonHelvetica calls the same package-private helper.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import by.soldalio.evrodor.util.FontUtil;

/**
 * TextView in Helvetica; a bold text style takes the bold Helvetica.
 */
public class TextViewHelvetica extends TextView {

    public TextViewHelvetica(Context context) {
        super(context);
        setHelvetica(this);
    }

    public TextViewHelvetica(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHelvetica(this);
    }

    public TextViewHelvetica(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHelvetica(this);
    }

    static void setHelvetica(TextView view) {
        Typeface typeface = view.getTypeface();
        // Only the bold flag of the old typeface is kept, so italic falls back to plain Helvetica,
        // and a null typeface counts as not bold.
        view.setTypeface(typeface != null && typeface.isBold()
                ? FontUtil.getHelveticaBold(view.getContext()) : FontUtil.getHelvetica(view.getContext()));
    }
}
