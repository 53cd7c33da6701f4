/*
 * Callback with no arguments, called when a task finishes successfully.
 */
package lorlador.mobile.dani.interfaces;

public interface OnFinishTask {
    void onSuccess();
}
