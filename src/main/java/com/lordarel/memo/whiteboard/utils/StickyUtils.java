/*
 * Declares two int message-type constants, 5 for update and 6 for closing a sticky.
 */
package com.lordarel.memo.whiteboard.utils;

public class StickyUtils {

    public static final int MSG_TYPE_UPDATE = 5;
    public static final int MSG_TYPE_CLOSE_STICKY = 6;

}
