package com.zalvelin.sboxprotect.utils_files;

import android.content.Context;

public class JSONParser {
    private Context mContext;

    public JSONParser(Context context) {
        mContext = context;
    }
}
