/*
 * Declares two shared string constants, with the values "undo_redo" and "text_edit".
 */
package com.lordarel.memo.whiteboard.utils;

public class Events {

    public static final String WHITE_BOARD_UNDO_REDO = "undo_redo";
    public static final String WHITE_BOARD_TEXT_EDIT = "text_edit";

}
