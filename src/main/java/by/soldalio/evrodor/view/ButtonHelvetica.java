/*
 * Each constructor lets Button apply the XML attributes and style first, then calls
 * TextViewHelvetica.setHelvetica, which reads the typeface they set to pick regular or bold
 * Helvetica.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in Helvetica; a bold text style takes the bold Helvetica.
 */
public class ButtonHelvetica extends Button {

    public ButtonHelvetica(Context context) {
        super(context);
        TextViewHelvetica.setHelvetica(this);
    }

    public ButtonHelvetica(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewHelvetica.setHelvetica(this);
    }

    public ButtonHelvetica(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextViewHelvetica.setHelvetica(this);
    }
}
