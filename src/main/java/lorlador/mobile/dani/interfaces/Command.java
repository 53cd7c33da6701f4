package lorlador.mobile.dani.interfaces;

/**
 * An action that waits for a network connection; onCancel runs when the user gives up.
 */
public abstract class Command {
    public abstract void onExecute();

    /**
     * Optional; does nothing unless overridden.
     */
    public void onCancel() {
    }
}
