/*
 * Callback that receives the exception of a task that did not succeed.
 */
package tasks;

public interface FailureListener {
    void onFailure(Exception exception);
}
