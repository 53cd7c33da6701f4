// Stand-in for Dorsa totalpayment's payment screen: finishes at once, answering "not paid" unless a test set it paid.
package ir.dorsa.totalpayment.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    static final String NOT_PAID = "پرداخت انجام نشد";
    static final String NO_SUBSCRIPTION = "اشتراک فعالی نیست";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = Payment.paid;
        setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("message", paid ? "" : NOT_PAID));
        finish();
    }
}
