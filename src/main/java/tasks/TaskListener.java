/*
 * Receives a task so that a listener can react to its outcome.
 */
package tasks;

public interface TaskListener<ResultT>
{
    void dispatch(Task task);
}
