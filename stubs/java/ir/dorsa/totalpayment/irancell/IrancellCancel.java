// Stand-in for Dorsa totalpayment's IrancellCancel (Irancell subscription cancel): holds the result callback type.
package ir.dorsa.totalpayment.irancell;

public class IrancellCancel {
    public interface onIrancellCanceled {
        void resultFailed(String error);

        void resultSuccess();
    }
}
