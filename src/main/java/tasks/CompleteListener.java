/*
 * Callback for a finished Task, called whether the task succeeded or failed.
 */
package tasks;

public interface CompleteListener<ResultT> {
    void onComplete(Task task);
}
