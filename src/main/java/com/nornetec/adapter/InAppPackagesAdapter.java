/*
 * Lists coin packages that can be bought, showing each package's coin count and price, and reports
 * taps back to a ClickItemPosition callback. Binding and counting read the list supplied by the
 * second constructor. onBindViewHolder fills the two texts, then setListener wires both the buy
 * label and the whole row to the same callback. The callback gets the position and the full list,
 * so the caller can look up the chosen package.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.coinpackages.CoinsPackItem;
import com.nornetec.models.sqlite.InAppPackages;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.List;

public class InAppPackagesAdapter extends RecyclerView.Adapter<InAppPackagesAdapter.ViewHolder> {

    private CoinsPackItem[] xpMoneysList;
    private Context mContext;
    private List<InAppPackages> inAppProductItemsList;
    private ClickItemPosition clickItemPosition;

    public InAppPackagesAdapter(Context c,
                                CoinsPackItem[] xpmoneysList,
                                ClickItemPosition clk) {
        this.mContext = c;
        this.xpMoneysList = xpmoneysList;
        this.clickItemPosition = clk;
    }

    public InAppPackagesAdapter(Context c, List<InAppPackages> inAppProductItemsList,
                                ClickItemPosition clk) {
        this.mContext = c;
        this.inAppProductItemsList = inAppProductItemsList;
        this.clickItemPosition = clk;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchase_coins_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        InAppPackages eachPackage = inAppProductItemsList.get(position);
        // A null entry leaves the row's texts as they were, but the listeners below are still
        // attached.
        if (eachPackage != null) {
            String coinCount = "";
            if (eachPackage.coins != null) {
                // Concatenating with an empty string turns the count into text, e.g. 100 becomes
                // "100". A null count shows as an empty label.
                coinCount = eachPackage.coins + "";
            }
            ViewUtils.setText(holder.tvCoinCount, coinCount);

            String coinPrice = "";
            // A null price shows an empty buy label rather than the text "null".
            coinPrice = (eachPackage.price != null) ? eachPackage.price : "";

            ViewUtils.setText(holder.tvBuyCoins, coinPrice);
        }

        setListener(holder);
    }

    private void setListener(final ViewHolder holder) {
        holder.tvBuyCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) while the holder is detached or its
                // data is waiting for an update. Such taps are ignored rather than passed on with
                // an invalid index.
                if (holder.getAdapterPosition() > -1) {
                    // Taps for which Utils.isDoubleClick returns true are dropped, so a quick
                    // repeat does not fire the callback twice.
                    if (!Utils.isDoubleClick()) {
                        // Action code 0 is sent with the adapter position read at click time, not
                        // captured at bind time, so it still matches the tapped row after the list
                        // shifts.
                        clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), inAppProductItemsList);
                    }
                }
            }
        });

        // The whole row makes the same call as the buy label, so tapping anywhere on the row
        // chooses that package.
        holder.rowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() > -1) {
                    if (!Utils.isDoubleClick()) {
                        clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), inAppProductItemsList);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return inAppProductItemsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not reused across positions.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCoinCount, tvBuyCoins;
        private ImageView ivCoin;
        private LinearLayout rowLinearLayout;

        public ViewHolder(View v) {
            super(v);
            ivCoin = (ImageView) v.findViewById(R.id.ivCoin);
            tvCoinCount = (TextView) v.findViewById(R.id.tvCoinCount);
            tvBuyCoins = (TextView) v.findViewById(R.id.tvBuyCoins);
            rowLinearLayout = (LinearLayout) v.findViewById(R.id.rowLinearLayout);
        }
    }
}
