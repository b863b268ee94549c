/*
 * Reads the passbook entry from the launching intent, fills five text views from it, and offers a
 * report action and an up arrow in the toolbar. setData runs only when the entry is present, so a
 * missing extra leaves the views as the layout defines them. Each field falls back to "NA" when
 * its value is null.
 */
package com.nornetec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.models.ledger.LedgerInnerObject;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.Locale;

/**
 * One passbook entry (extra "ITEM_OBJ", a LedgerInnerObject): its order number, date, amount,
 * coins and status. The report menu opens help and support with the order number.
 */
public class TransactionDetailsActivityNew extends RazrActivity {

    private Context mContext;
    private LedgerInnerObject ledgerObject;
    private TextView tvOrderNo, tvDate, tvAmount, tvCoins, tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Utils.setStatusBarColor(mContext);
        setContentView(R.layout.activity_transaction_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.wallet_txn_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvCoins = (TextView) findViewById(R.id.tvCoins);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        // The launcher must have put a LedgerInnerObject under this key; an object of a different
        // type would fail at this cast.
        ledgerObject = (LedgerInnerObject) getIntent().getSerializableExtra("ITEM_OBJ");
        if (ledgerObject != null) {
            setData();
        }
    }

    private void setData() {
        ViewUtils.setText(tvOrderNo, (ledgerObject._id != null) ? ledgerObject._id : "NA");
        ViewUtils.setText(tvDate, (ledgerObject.created_at != null) ? ledgerObject.created_at : "NA");
        // For example, price 99 with currency code "INR" shows "99 INR".
        if (ledgerObject.meta_info != null && ledgerObject.meta_info.transaction_price != null) {
            // The amount needs both meta_info and its transaction_price. The currency code is
            // appended after a space only when present, so a price of 99 with no code shows just
            // 99.
            ViewUtils.setText(tvAmount, ledgerObject.meta_info.transaction_price
                    + ((ledgerObject.meta_info.currency_code != null) ? " " + ledgerObject.meta_info.currency_code : ""));
        } else {
            ViewUtils.setText(tvAmount, "NA");
        }
        ViewUtils.setText(tvCoins, (ledgerObject.coins != null) ? ledgerObject.coins : "NA");
        // Locale.ENGLISH keeps the upper-casing independent of the device language, so "pending"
        // becomes "PENDING" on every device.
        ViewUtils.setText(tvStatus, (ledgerObject.status != null) ? ledgerObject.status.toUpperCase(Locale.ENGLISH) : "NA");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_report:
                // The "" + concatenation turns the id into a string, which gives "null" when the
                // entry has no id.
                startActivity(new Intent(mContext, HelpSupportActivity.class).putExtra("ORDER_ID", "" + ledgerObject._id));
                return true;
            // The toolbar's up arrow closes this screen instead of navigating to a parent screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
