/*
 * Shared executors for task work, created once when the class loads: one from BackgroundExecutor
 * and one from SequentialExecutor.
 */
package tasks;

import java.util.concurrent.Executor;

import concurrent.SequentialExecutor;

import support.BackgroundExecutor;

public final class TaskExecutors {

    public static final Executor backgroundExecutor = new BackgroundExecutor(2);
    public static final Executor sequentialExecutor = new SequentialExecutor(1);
}
