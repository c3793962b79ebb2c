// Stand-in for MuPDF's text search (the native renderer is not served here): without a renderer
// the pages' text can't be read, so a search finds nothing and reports nothing.
package com.artifex.mupdfdemo;

import android.content.Context;

public abstract class SearchTask {

    public SearchTask(Context context, MuPDFCore core) {
    }

    protected abstract void onTextFound(SearchTaskResult result);

    public void go(String text, int direction, int displayPage, int searchPage) {
    }

    public void stop() {
    }
}
