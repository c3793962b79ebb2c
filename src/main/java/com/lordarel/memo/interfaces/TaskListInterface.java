/*
 * Keeps one shared static listener that receives a task id; updateTaskList only stores that
 * listener, it does not notify it.
 */
package com.lordarel.memo.interfaces;

public class TaskListInterface {

    public static TaskListUpdatedInterface taskListUpdatedInterface;

    public interface TaskListUpdatedInterface{
        void taskListUpdated(int taskId);
    }
    public void updateTaskList(TaskListUpdatedInterface listUpdatedInterface1){
        this.taskListUpdatedInterface = listUpdatedInterface1;
    }
}
