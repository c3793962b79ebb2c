// Stand-in for the MuPDF document core (a native renderer that is not served here): it opens a
// PDF from a path or a buffer and counts its pages from the page objects in the file; it renders
// nothing.
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int mPageCount;

    public MuPDFCore(Context context, String path) throws Exception {
        this(context, read(new File(path)));
    }

    public MuPDFCore(Context context, byte[] buffer) throws Exception {
        String text = new String(buffer, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new Exception("Cannot open document: not a PDF file");
        }
        Matcher matcher = PAGE.matcher(text);
        while (matcher.find()) {
            mPageCount++;
        }
    }

    private static byte[] read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        DataInputStream input = new DataInputStream(new FileInputStream(file));
        try {
            input.readFully(data);
        } finally {
            input.close();
        }
        return data;
    }

    public int countPages() {
        return mPageCount;
    }

    public void onDestroy() {
        mPageCount = 0;
    }
}
