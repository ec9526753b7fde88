/*
 * Wraps a Snackbar so its background, opacity and text color can be set in one chained call.
 * Create it with make, apply the setters, then call show.
 */
package com.pridatra.catchtoy.widget;

import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pridatra.catchtoy.R;

public class TipSnackbar {
    private Snackbar snackbar;
    private Snackbar.SnackbarLayout snackbarLayout;

    private TipSnackbar(View view, int resId, int length) {
        snackbar = Snackbar.make(view, resId, length);
        // The Snackbar's root view is kept because background and alpha are set on it directly.
        snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
    }

    public static TipSnackbar make(View view, int resId, int length) {
        return new TipSnackbar(view, resId, length);
    }

    public TipSnackbar setBackgroundResource(int resId) {
        snackbarLayout.setBackgroundResource(resId);
        return this;
    }


    public TipSnackbar setAlpha(float alpha) {
        snackbarLayout.setAlpha(alpha);
        return this;
    }

    @SuppressWarnings("deprecation")
    public TipSnackbar setTextColor(int colorResId) {
        // Finds the message view inside the Snackbar layout. colorResId must be a color resource
        // id, which ContextCompat resolves to a color value.
        TextView tv = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(tv.getContext(), colorResId));
        return this;
    }


    public void show() {
        snackbar.show();
    }

}
