/*
 * Callback that receives a task's int result when it completes.
 */
package lorlador.mobile.dani.interfaces;

public interface OnTaskCompleted {
    void onTaskCompleted(int result);
}
