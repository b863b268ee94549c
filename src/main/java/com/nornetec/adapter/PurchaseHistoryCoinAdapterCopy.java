/*
 * Backs a paged RecyclerView list of coin-package purchases, where each row shows the date, the
 * amount with its currency, the order number, the coin count, the app name and a colour-coded
 * order status. Pages arrive through add and addAll. addLoadingFooter appends an empty item and
 * removeLoadingFooter drops the last item. onBindViewHolder renders any item with a null or empty
 * _id as that footer, either as a progress bar or, after updateNoInternet(false), as a tappable
 * retry layout that calls PaginationAdapterCallback.retryPageLoad. Real rows get their text and
 * listeners from initialiseViewHolder, which sends row taps to ClickItemPosition and opens
 * HelpSupportActivity from the report menu entry.
 */
package com.nornetec.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.activity.HelpSupportActivity;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.sqlite.CoinPkgPurchaseHistoryData;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every row inflates one layout that holds the card, the progress bar and the error layout
 * together, and binding decides which of the three is visible.
 */
public class PurchaseHistoryCoinAdapterCopy extends RecyclerView.Adapter<PurchaseHistoryCoinAdapterCopy.ViewHolder> {

    private Context mContext;
    /**
     * Holds the item from the most recent onBindViewHolder call. The listeners in
     * initialiseViewHolder capture that method's own final parameter instead, so later binds do
     * not change which item an earlier row reports.
     */
    private CoinPkgPurchaseHistoryData coinsPackItem;
    /**
     * The list-taking constructor stores the caller's list itself, so the caller and this
     * adapter's add and remove work on the same list.
     */
    private ArrayList<CoinPkgPurchaseHistoryData> coinsPackItemsList;  // Items to be displayed in adapter
    private boolean isLoadingAdded = false; // Variable for setting whether a view is loading or not
    private boolean retryPageLoad = false;  // For viewing error after loading from network
    /**
     * Only footer rows read this flag: true shows the progress bar and false shows the retry
     * layout.
     */
    private boolean isInternet = true;       // For saving network availability

    private ClickItemPosition clickItemPosition;
    /**
     * Stays null when the list-taking constructor is used, and only the retry layout's click calls
     * it.
     */
    private PaginationAdapterCallback mCallback; // Communication between activity and adapter for call api and pagination mechanism


    /**
     * Builds an adapter over an existing list, with no pagination callback and no stable ids.
     */
    public PurchaseHistoryCoinAdapterCopy(Context mContext, ArrayList<CoinPkgPurchaseHistoryData> coinsPackItemsList, ClickItemPosition clickItemPosition) {
        this.mContext = mContext;
        this.coinsPackItemsList = coinsPackItemsList;
        this.clickItemPosition = clickItemPosition;
    }

    /**
     * Builds an adapter for paged loading: the list starts empty and stable ids are on, and those
     * ids are the row positions returned by getItemId.
     */
    public PurchaseHistoryCoinAdapterCopy(PaginationAdapterCallback mCallback, Context mContext, ClickItemPosition clickItemPosition) {
        this.mCallback = mCallback;
        this.mContext = mContext;
        coinsPackItemsList = new ArrayList<>();

        this.clickItemPosition = clickItemPosition;
        this.setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history, parent, false) ;
        return new ViewHolder(parentView);
    }

    /**
     * Chooses between a data row and a footer row. A null element returns early and leaves the
     * holder's views as they were. An item whose _id is null or empty, such as the placeholder
     * from addLoadingFooter, is treated as the footer.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        coinsPackItem = coinsPackItemsList.get(position);
        if(coinsPackItem == null) return;

        if (coinsPackItem._id != null && coinsPackItem._id.length() > 0) {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            initialiseViewHolder(holder, position, coinsPackItem);
        } else {
            if (isInternet) {
                holder.pb_footer.setVisibility(View.VISIBLE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            } else {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.GONE);
                // The retry listener is set only in the offline branch. A tap asks the host to
                // reload, and the row goes back to the progress bar once updateNoInternet(true)
                // rebinds everything.
                holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.retryPageLoad();
                    }
                });
            }
        }


    }

    /**
     * Fills a data row. The item arrives as a final parameter so the anonymous listeners below
     * capture this row's item, and pos is not used.
     */
    private void initialiseViewHolder(final ViewHolder holder, int pos, final CoinPkgPurchaseHistoryData coinsPackItem) {

        ViewUtils.setText(holder.tvTxnHistDateTime, coinsPackItem.updated_at != null ? coinsPackItem.updated_at : "");
        // Appends a space and the currency code when a code is present, so a price that prints as
        // 4.99 with code USD shows "4.99 USD". Without a code the price stands alone.
        ViewUtils.setText(holder.tvTxnHistAmount, String.valueOf(coinsPackItem.transaction_price) != null ? (String.valueOf(coinsPackItem.transaction_price)).concat((coinsPackItem.currency_code != null ? " " + coinsPackItem.currency_code : "")) : "NA");
        // The newline puts the label and the order id on separate lines.
        ViewUtils.setText(holder.tvTxnHistOrderNo, coinsPackItem._id != null ? "Order No\n" + coinsPackItem._id : "NA");
        ViewUtils.setText(holder.tvCoinValue, ("" + coinsPackItem.package_coins != null ? "" + coinsPackItem.package_coins : "NA"));
        // When either name is null, the text view keeps whatever it held before.
        if (coinsPackItem.artist_first_name != null && coinsPackItem.artist_last_name != null) {
            ViewUtils.setText(holder.tvAppArtist, "The " + coinsPackItem.artist_first_name + " " + coinsPackItem.artist_last_name + " App.");
        }
        // Status matching is exact and case-sensitive. The three known values are shown
        // upper-cased with a gold, green or red border. The options menu is offered for pending
        // and failed orders and hidden for successful ones. Any other value shows NA, and a null
        // status leaves the status view untouched.
        if (coinsPackItem.order_status != null) {
            switch (coinsPackItem.order_status) {
                case "pending":
                    ViewUtils.setText(holder.tvTxnHistStatus, (coinsPackItem.order_status != null ? coinsPackItem.order_status.toUpperCase(Locale.ENGLISH) : "NA"));
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.golden_border);
                    holder.tvOptionMenu.setVisibility(View.VISIBLE);
                    break;
                case "successful":
                    ViewUtils.setText(holder.tvTxnHistStatus, (coinsPackItem.order_status != null ? coinsPackItem.order_status.toUpperCase(Locale.ENGLISH) : "NA"));
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.green_border);
                    holder.tvOptionMenu.setVisibility(View.GONE);
                    break;
                case "failed":
                    ViewUtils.setText(holder.tvTxnHistStatus, (coinsPackItem.order_status != null ? coinsPackItem.order_status.toUpperCase(Locale.ENGLISH) : "NA"));
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.red_border);
                    holder.tvOptionMenu.setVisibility(View.VISIBLE);
                    break;
                default:
                    ViewUtils.setText(holder.tvTxnHistStatus, "NA");
            }
        }
        // Each tap builds a new popup anchored to the menu view. Choosing the report entry starts
        // HelpSupportActivity with the order id under the ORDER_ID key. Returning false leaves the
        // menu event unconsumed.
        holder.tvOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(mContext, holder.tvOptionMenu);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.options_menu);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_report) {
                            mContext.startActivity(new Intent(mContext, HelpSupportActivity.class).putExtra("ORDER_ID", "" + coinsPackItem._id));
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Reads the holder's adapter position at tap time rather than bind time, and forwards the
        // constant 3, that position and the item found there.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItemPosition.clickOnItem(3, holder.getAdapterPosition(), coinsPackItemsList.get(holder.getAdapterPosition()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return coinsPackItemsList.size();
    }

    /**
     * The host calls this when connectivity changes. Rebinding the whole list is what makes an
     * existing footer switch between the spinner and the retry layout.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId (int position){
        return position;
    }

    /**
     * Returning the position gives every position its own view type, so a holder is reused only
     * for the same position. onCreateViewHolder ignores the value and inflates the same layout
     * anyway.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /*
   Helpers - Pagination
   _________________________________________________________________________________________________
    */

    public void add(CoinPkgPurchaseHistoryData model) {
        // Appends at the end and notifies only that one insertion; with 10 items, the new one
        // lands at position 10.
        coinsPackItemsList.add(model);
        notifyItemInserted(coinsPackItemsList.size() - 1);
    }

    /**
     * Adds the items one by one, sending a separate insert notification for each.
     */
    public void addAll(List<CoinPkgPurchaseHistoryData> models) {
        for (CoinPkgPurchaseHistoryData model : models) {
            add(model);
        }
    }

    /**
     * indexOf relies on the model's equals and finds the first match only, and an item that is not
     * in the list is ignored.
     */
    public void remove(CoinPkgPurchaseHistoryData r) {
        int position = coinsPackItemsList.indexOf(r);
        if (position > -1) {
            coinsPackItemsList.remove(position);
            notifyItemRemoved(position);
        }
    }
    /**
     * Empties the list from the front, notifying a removal at position 0 for each item.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public CoinPkgPurchaseHistoryData getItem(int position) {
        return coinsPackItemsList.get(position);
    }

    /**
     * Add a footer to the adapter
     * <p>
     * Whenever a footer is added, adapter is updated based on the fact that a view is loading or not
     * This loading can be a view showing a progressbar or some kind of animation
     */
    public void addLoadingFooter() {
        // This method sets no fields on the new model, and onBindViewHolder shows it as the footer
        // while its _id is null or empty.
        isLoadingAdded = true;
        add(new CoinPkgPurchaseHistoryData());
    }

    /**
     * Helper method for removing footer from adapter
     * <p>
     * If footer is removed, status of loading is also changed to false
     */

    public void removeLoadingFooter() {
        // Removes whatever item is last without checking that it is the footer, so it relies on
        // the footer being last. On an empty list, getItem(-1) throws IndexOutOfBoundsException.
        isLoadingAdded = false;
        int position = coinsPackItemsList.size() - 1;
        CoinPkgPurchaseHistoryData result = getItem(position);

        if (result != null) {
            coinsPackItemsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * ViewHolder class
     */
     class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTxnHistDateTime, tvTxnHistAmount, tvTxnHistOrderNo, tvCoinValue, tvAppArtist, tvTxnHistStatus, tvOptionMenu;
        private RelativeLayout topRelativeLayout;
        private ProgressBar pb_footer;
        private CardView cardView;

        private LinearLayout loadmore_errorlayout;


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View itemView) {
            // A fresh holder starts with the card and the error layout hidden, so only the
            // progress bar's layout visibility applies until onBindViewHolder sets visibility.
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardView.setVisibility(View.GONE);
            pb_footer = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadmore_errorlayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);

            tvTxnHistDateTime = (TextView) itemView.findViewById(R.id.tvTxnHistDateTime);
            tvTxnHistAmount = (TextView) itemView.findViewById(R.id.tvTxnHistAmount);
            tvTxnHistOrderNo = (TextView) itemView.findViewById(R.id.tvTxnHistOrderNo);
            tvAppArtist = (TextView) itemView.findViewById(R.id.tvAppArtist);
            tvTxnHistStatus = (TextView) itemView.findViewById(R.id.tvTxnHistStatus);
            tvOptionMenu = (TextView) itemView.findViewById(R.id.tv_menu);
            tvCoinValue = (TextView) itemView.findViewById(R.id.tvCoinValue);
            topRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.topRelativeLayout);

        }
    }
}
