/*
 * Both public overloads take the before and after coin strings from a ledger entry or a purchase
 * record and pass them to coinRows. coinRows stacks two padded TextViews in a new vertical
 * LinearLayout, so each call builds fresh views with the stored context.
 */
package com.nornetec.customui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetec.models.ledger.LedgerInnerObject;
import com.nornetec.models.sqlite.ContentPurchaseHistoryData;

/**
 * Builds the detail rows under a passbook entry: the coins before and after the transaction.
 */
public class DynamicViews {

    private final Context context;

    public DynamicViews(Context context) {
        this.context = context;
    }

    public View getDynamicTextViewValue(LedgerInnerObject ledgerObject) {
        return coinRows(ledgerObject.coins_before_txn, ledgerObject.coins_after_txn);
    }

    public View getDynamicTextViewValue(ContentPurchaseHistoryData historyData) {
        return coinRows(historyData.coins_before_purchase, historyData.coins_after_purchase);
    }

    /**
     * String concatenation turns a null value into the text "null" rather than failing.
     */
    private View coinRows(String before, String after) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(row("Coins before transaction: " + before));
        layout.addView(row("Coins after transaction: " + after));
        return layout;
    }

    private TextView row(String text) {
        TextView textView = new TextView(context);
        // 4dp is converted to pixels and rounded: density 1.5 gives 6px and density 2.75 gives
        // 11px.
        int padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        return textView;
    }
}
