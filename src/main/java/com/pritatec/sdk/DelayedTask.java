/*
 * Wraps a task so that, when it runs, it first removes its own entry from the owner's pending
 * delayed-task map and then runs the task.
 */
package com.pritatec.sdk;

final class DelayedTask implements Runnable {

    private SdkDispatcher owner;
    private String key;
    private Runnable task;

    DelayedTask(SdkDispatcher owner, String key, Runnable task) {
        this.owner = owner;
        this.key = key;
        this.task = task;
    }

    @Override
    public void run() {
        owner.delayedTasks.remove(key);
        task.run();
    }
}
