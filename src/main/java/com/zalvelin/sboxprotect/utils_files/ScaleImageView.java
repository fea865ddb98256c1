package com.zalvelin.sboxprotect.utils_files;

import android.content.Context;
import android.widget.ImageView;

/**
 * The ImageView of a slide show page.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }
}
