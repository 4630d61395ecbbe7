/*
 * Adapter that pairs one task callback with the executor it must run on. The constructor used
 * fixes the kind: completion, failure or success. When a task is dispatched, the adapter filters
 * by the task's outcome and checks under its lock that a callback is present. It then hands the
 * executor a runnable built from itself and the task, so the callback runs there rather than on
 * the thread that completed the task.
 */
package tasks;

import java.util.concurrent.Executor;

import runners.CompleteRunnable;

import support.FailureRunnable;

import workers.SuccessRunnable;

public final class ListenerDispatcher<ResultT> implements TaskListener<ResultT>
{
    public final int kind;
    public final Object lock;
    public final Executor executor;
    public final Object listener;

    /**
     * @param executor Executor on which the listener is invoked.
     * @param listener Callback object.
     */
    public ListenerDispatcher(Executor executor, CompleteListener listener)
    {
        kind = 0;
        lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * @param executor Executor on which the listener is invoked.
     * @param listener Callback object.
     */
    public ListenerDispatcher(Executor executor, FailureListener listener)
    {
        kind = 1;
        lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * @param executor Executor on which the listener is invoked.
     * @param listener Callback object.
     */
    public ListenerDispatcher(Executor executor, SuccessListener listener)
    {
        kind = 2;
        lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void dispatch(Task task)
    {
        switch(kind)
        {
            case 0:
            {
                synchronized(lock)
                {
                    if(this.listener == null) return;
                }
                // The completion kind applies no outcome filter, so it runs for success and
                // failure alike.
                executor.execute(new CompleteRunnable(this, task));
                break;
            }
            case 1:
            {
                // isSuccessful is also false for a task that is not yet complete, so this branch
                // relies on dispatch happening only after completion.
                if(task.isSuccessful()) return;
                synchronized(lock)
                {
                    if(this.listener == null) return;
                }
                executor.execute(new FailureRunnable(this,task));
                break;
            }
            default:
            {
                if (!task.isSuccessful()) return;
                synchronized (lock)
                {
                    if (this.listener == null) return;
                }
                executor.execute(new SuccessRunnable(this, task));
            }
        }
    }
}
