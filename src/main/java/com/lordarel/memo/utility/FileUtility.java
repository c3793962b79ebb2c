/*
 * Path string helpers: one tests for an image by its extension against a fixed lower-case list,
 * the other returns the last path segment.
 */
package com.lordarel.memo.utility;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtility {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    public boolean checkFileIsImage(String path) {
        // Lower-cased with Locale.ENGLISH so "PHOTO.JPG" matches; a path with no dot is taken
        // whole as the extension.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        return IMAGE_EXTENSIONS.contains(extension);
    }

    /*
     * The last segment of a path
     * */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
