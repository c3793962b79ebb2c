// Stand-in for MuPDF's search result (the native renderer is not served here): the page of the
// last match, kept for the next search.
package com.artifex.mupdfdemo;

public class SearchTaskResult {

    private static SearchTaskResult sSingleton;

    public int pageNumber;

    public static SearchTaskResult get() {
        return sSingleton;
    }

    public static void set(SearchTaskResult result) {
        sSingleton = result;
    }
}
