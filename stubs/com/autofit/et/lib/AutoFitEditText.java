// Stand-in for the auto-fitting EditText widget (com.autofit.et.lib): a plain EditText that
// inflates from a layout.
package com.autofit.et.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoFitEditText extends EditText {

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
