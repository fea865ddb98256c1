package com.zalvelin.sboxprotect.objects_files;

/**
 * One row of a language list: an icon resource and the language's title.
 */
public class LanguageModel {
    private int mIcon;
    private String mTitle;

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
