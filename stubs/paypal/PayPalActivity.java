// Stand-in for PayPal's payment screen, which PayHelper opens for result. PayPal is a billing service
// that can't be had here: the screen takes no payment and answers RESULT_CANCELED, so an order stays unpaid.
package paypal;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
