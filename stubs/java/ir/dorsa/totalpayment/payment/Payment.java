// Stand-in for Dorsa totalpayment's Payment (Iranian carrier billing): the user is never premium and has no subscription; the phone number is the SIM's.
package ir.dorsa.totalpayment.payment;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import ir.dorsa.totalpayment.irancell.IrancellCancel;

/**
 * No carrier billing is reachable here: the status is UNPAID, the payment screen returns "not
 * paid" and there is nothing to cancel. Only a test may mark the user paid.
 */
public class Payment {
    static boolean paid = false;

    private final Context context;

    public Payment(Context context) {
        this.context = context;
    }

    /** For tests only: marks the (stand-in) carrier subscription paid or unpaid. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public interface StatusListener {
        void onStatus(boolean isActive, String endTime, String errorMessage);
    }

    /** The status the carrier gave at the last check, kept on the phone. */
    public boolean isUserPremium() {
        return context.getSharedPreferences("payment", 0).getBoolean("premium", false);
    }

    public void checkStatus(String appCode, String productCode, String sku, StatusListener listener) {
        context.getSharedPreferences("payment", 0).edit().putBoolean("premium", paid).apply();
        listener.onStatus(paid, "", paid ? "" : PaymentActivity.NOT_PAID);
    }

    /** Opens {@link PaymentActivity}, which finishes at once with the current (unpaid) result. */
    public Intent getPaymentIntent(int width, int height, String appCode, String productCode, String sku, int[] options) {
        return new Intent(context, PaymentActivity.class);
    }

    /** The SIM's own line number as the phone reports it; "" when unknown or not permitted. */
    public String getPhoneNumber() {
        try {
            String number = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public boolean showCancelSubscribtion() {
        return paid;
    }

    public void cancelIrancell(String sku, IrancellCancel.onIrancellCanceled listener) {
        if (paid) {
            paid = false;
            context.getSharedPreferences("payment", 0).edit().putBoolean("premium", false).apply();
            listener.resultSuccess();
        } else {
            listener.resultFailed(PaymentActivity.NO_SUBSCRIPTION);
        }
    }
}
