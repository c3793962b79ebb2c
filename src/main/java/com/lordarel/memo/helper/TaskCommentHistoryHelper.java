/*
 * Declares a class whose only member is a logging tag string.
 */
package com.lordarel.memo.helper;

public class TaskCommentHistoryHelper {
    private String TAG = TaskCommentHistoryHelper.class.getName();
}
