/*
 * Producer side of a Task: it owns one task and completes it at most once, with either a result or
 * an exception.
 */
package tasks;

/**
 * Allows setting the result or error of a Task.
 */
public final class TaskCompletionSource<ResultT>
{
    public final Task<ResultT> task;

    public TaskCompletionSource()
    {
        task = new Task<>();
    }

    public final boolean trySetException(Exception exception)
    {
        // Unlike Task.setException, a second completion returns false instead of throwing. The
        // task's lock is released before listeners are dispatched.
        synchronized(task.lock)
        {
            if(task.complete)return false;
            task.complete = true;
            task.exception = exception;
        }
        task.listeners.dispatch(task);
        return true;
    }

    public final boolean trySetResult(ResultT result)
    {
        synchronized(task.lock)
        {
            if(task.complete)return false;
            task.complete = true;
            task.result = result;
        }
        task.listeners.dispatch(task);
        return true;
    }
}
