package tasks;

import java.util.concurrent.Executor;

import concurrent.ListenerQueue;

/**
 * Represents an asynchronous operation.
 */

public final class Task<ResultT>
{
    public final Object lock;
    public final ListenerQueue listeners;
    public boolean complete;
    public ResultT result;
    public Exception exception;

    public Task()
    {
        this.lock = new Object();
        // Queue of dispatchers. It is dispatched after completion and again whenever a listener is
        // added to a finished task.
        this.listeners = new ListenerQueue(1);
    }

    /**
     * Adds a listener that is called when the task completes successfully.
     */
    public final Task addOnSuccessListener(Executor executor,SuccessListener<? super ResultT> listener)
    {
        // Adding a listener to a task that is already complete still dispatches right away.
        listeners.add(new ListenerDispatcher(executor,listener));
        notifyIfComplete();
        return this;
    }

    /**
     * Gives the result of the operation if the task completes successfully.
     */
    public final ResultT getResult()
    {
        synchronized (lock)
        {
            // Throws instead of waiting when the task is not yet complete. A stored exception is
            // rethrown wrapped in ExecutionFailedException.
            if(!complete)throw new IllegalStateException("Task is not yet complete");
            else
            {
                Exception exception = this.exception;
                if(exception != null)throw new ExecutionFailedException(exception);
                else return result;
            }
        }
    }

    /**
     * Returns whether the task has completed successfully.
     */
    public final boolean isSuccessful()
    {
        synchronized (lock)
        {
            // A completed task with a null exception counts as success, even when the result is
            // null.
            return complete && exception == null;
        }
    }

    /**
     * Sets the task to failure state.
     * Task must not already be complete.
     */
    public final void setException(Exception exception)
    {
        synchronized (lock)
        {
            // Each task completes at most once. A second set call throws rather than overwriting.
            if(complete)throw new IllegalStateException("Task is already complete");
            complete = true;
            this.exception = exception;
        }
        // Dispatch happens after the lock is released.
        listeners.dispatch(this);
    }

    /**
     * Sets the task to success state.
     * Task must not already be complete.
     */
    public final void setResult(ResultT result)
    {
        synchronized (lock)
        {
            if(complete)throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
        }
        listeners.dispatch(this);
    }

    /**
     * If the task is complete, notify all the listeners.
     */
    public final void notifyIfComplete(){
        synchronized (lock)
        {
            if(!complete)return;
        }
        listeners.dispatch(this);
    }
}
