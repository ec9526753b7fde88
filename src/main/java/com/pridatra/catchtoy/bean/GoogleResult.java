/*
 * Holds a Play Billing result together with its purchase list, so the two can be passed on as one
 * value. The constructor or setters store them, and the getters return them as stored.
 */
package com.pridatra.catchtoy.bean;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class GoogleResult {
    BillingResult billingResult;
    List<Purchase> purchases;

    public GoogleResult(BillingResult billingResult, List<Purchase> purchases) {
        this.billingResult = billingResult;
        this.purchases = purchases;
    }

    public BillingResult getBillingResult() {
        return billingResult;
    }

    public void setBillingResult(BillingResult billingResult) {
        this.billingResult = billingResult;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
    }
}
