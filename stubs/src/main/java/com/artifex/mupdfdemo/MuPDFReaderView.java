// Stand-in for MuPDF's reader view (the native renderer is not served here).
package com.artifex.mupdfdemo;

import android.content.Context;

public class MuPDFReaderView extends ReaderView {

    public MuPDFReaderView(Context context) {
        super(context);
    }
}
