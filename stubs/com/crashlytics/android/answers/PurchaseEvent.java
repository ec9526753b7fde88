// Stand-in for Fabric Answers' purchase event (com.crashlytics.android.answers.PurchaseEvent), as
// WebActivity calls it.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends AnswersEvent {

    public PurchaseEvent() {
        super("purchase");
    }

    public PurchaseEvent putItemPrice(BigDecimal price) {
        put("itemPrice", price);
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        put("currency", currency.getCurrencyCode());
        return this;
    }

    public PurchaseEvent putItemName(String name) {
        put("itemName", name);
        return this;
    }

    public PurchaseEvent putItemId(String id) {
        put("itemId", id);
        return this;
    }

    /**
     * Keys and values are stored as given, with no limit on their count or length, unlike Fabric
     * Answers, which checks both.
     */
    public PurchaseEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        put("success", success);
        return this;
    }
}
