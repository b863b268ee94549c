/*
 * Lists in-app coin products, one row each, with the coin count and a price that also serves as
 * the buy button. A tap on the price or anywhere else on the row passes the current adapter
 * position and the whole product list to the ClickItemPosition callback, with 0 as the first
 * argument. The callback decides what a purchase does; the adapter only reports which row was
 * chosen.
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
import com.nornetec.models.coinpackages.InAppProductItem;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;

public class PurchaseCoinAdapter extends RecyclerView.Adapter<PurchaseCoinAdapter.ViewHolder> {
    private CoinsPackItem[] xpMoneysList;

    private ArrayList<InAppProductItem> inAppProductItemsList;
    private Context mContext;

    private ClickItemPosition clickItemPosition;

    public PurchaseCoinAdapter(Context mContext, CoinsPackItem[] xpMoneysList, ClickItemPosition clickItemPosition) {
        this.mContext = mContext;
        this.xpMoneysList = xpMoneysList;
        this.clickItemPosition = clickItemPosition;

    }

    public PurchaseCoinAdapter(Context mContext, ArrayList<InAppProductItem> inAppProductItemsList, ClickItemPosition clickItemPosition) {
        this.mContext = mContext;
        this.inAppProductItemsList = inAppProductItemsList;
        this.clickItemPosition = clickItemPosition;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchase_coins_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A null item leaves the row's texts as they were, but the click listeners are still
        // attached.
        final InAppProductItem inAppProductItem = inAppProductItemsList.get(position);
        if (inAppProductItem != null) {
            // The coin count becomes text through string concatenation; a null price shows as an
            // empty string.
            ViewUtils.setText(holder.tvCoinCount, inAppProductItem.coins + "" != null ? inAppProductItem.coins + "" : "");
            ViewUtils.setText(holder.tvBuyCoins, inAppProductItem.price != null ? inAppProductItem.price : "");
        }

        setListener(holder);
    }

    private void setListener(final ViewHolder holder) {
        holder.tvBuyCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 (NO_POSITION) while the row is being removed or is not
                // yet laid out, and such taps are ignored. The position is read at tap time, so it
                // stays correct after insertions or removals.
                if (holder.getAdapterPosition() > -1)
                    clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), inAppProductItemsList);
            }
        });


        holder.rowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check as the price button, so a tap anywhere on the row reports the same
                // position.
                if (holder.getAdapterPosition() > -1)
                    clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), inAppProductItemsList);


            }
        });
    }


    @Override
    public int getItemCount() {
        return inAppProductItemsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for a row at the same
        // position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCoin;
        private TextView tvCoinCount, tvBuyCoins;
        private LinearLayout rowLinearLayout;

        public ViewHolder(View view) {
            super(view);
            // ivCoin is looked up but never set by bind, so it keeps the image from the layout.
            ivCoin = view.findViewById(R.id.ivCoin);
            tvCoinCount = view.findViewById(R.id.tvCoinCount);
            tvBuyCoins = view.findViewById(R.id.tvBuyCoins);
            rowLinearLayout = view.findViewById(R.id.rowLinearLayout);
        }
    }
}
