package com.pritatec.sdk.executor;

/**
 * 后台任务执行器
 */
public final class TaskExecutor {
    public static final TaskExecutor instance = new TaskExecutor();

    /**
     * Runs the task on a new background thread.
     */
    public void execute(Runnable task) {
        new Thread(task).start();
    }
}
