/*
 * Shows a paginated ledger of coin transactions in a RecyclerView, one row per LedgerInnerObject
 * held in ledgerList. getItemViewType maps each entry's entity string to a type constant.
 * onCreateViewHolder inflates one of three row layouts for that type, and onBindViewHolder hands
 * the entry to the matching bind method. Each bind method shows the real row for an entry with a
 * non-empty _id. Otherwise it treats the entry as a footer, showing a spinner while isInternet is
 * true or a retry layout that calls the pagination callback when it is false. The loader adds
 * pages with add or addAll and brackets each load with addLoadingFooter and removeLoadingFooter.
 */
package com.nornetec.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.activity.HelpSupportActivity;
import com.nornetec.customui.DynamicViews;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.ledger.LedgerInnerObject;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the list itself, so callers change rows only through the mutation methods below, which
 * also make the matching notify calls.
 */
public class LedgerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types 1 to 6 each match one entity string in getItemViewType. Type 0, used for every
     * other entry including the loading footer, has no constant and falls into the default
     * branches.
     */
    private static final int PURCHASED_CONTENTS = 1;
    private static final int PURCHASED_PACKAGES = 2;
    private static final int SENT_GIFTS = 3;
    private static final int PURCHASED_STICKERS = 4;
    private static final int REWARDED_COINS = 5;
    private static final int RECHARGED_COINS = 6;
    /**
     * Receives retryPageLoad when the user taps a footer's error layout while offline.
     */
    private final PaginationAdapterCallback mCallback;
    /**
     * Used to build the popup menu, the details views and the intent for the report screen.
     */
    private Context mContext;
    /**
     * Receives taps on package rows, together with the row's adapter position and entry.
     */
    private ClickItemPosition clickItemPosition;

    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Backing list for all rows, including a footer entry while a page is loading. Every change
     * goes through add, remove or removeLoadingFooter, so the matching notify call is always made.
     */
    private ArrayList<LedgerInnerObject> ledgerList;
    private LedgerInnerObject ledgerObject;
    /**
     * Read by the bind methods to choose between the footer spinner and the retry layout. Starts
     * true and changes only through updateNoInternet.
     */
    private boolean isInternet = true;

    public LedgerHistoryAdapter(PaginationAdapterCallback mCallback, Context mContext, ClickItemPosition clickItemPosition) {
        this.mCallback = mCallback;
        this.mContext = mContext;
        ledgerList = new ArrayList<>();
        this.clickItemPosition = clickItemPosition;
        // Stable ids are used together with getItemId below, which returns the position itself.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an entry's id shifts when an entry before it is removed. For
        // example, after removing position 0, the entry that was at 3 reports id 2.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Packages get the card layout, rewards the reward layout, and every other type, including
        // 0 for the footer, the content layout. These holder classes must match the casts in
        // onBindViewHolder.
        switch (viewType) {
            case PURCHASED_CONTENTS:
                return new PurchaseContentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false));
            case PURCHASED_PACKAGES:
                return new PackagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_new, parent, false));
            case SENT_GIFTS:
                return new PurchaseContentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false));
            case PURCHASED_STICKERS:
                return new PurchaseContentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false));
            case REWARDED_COINS:
                return new RewardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_reward_history, parent, false));
            case RECHARGED_COINS:
                return new PurchaseContentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false));
            default:
                return new PurchaseContentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding on an empty list. The type is recomputed from the same entry, so each cast
        // below matches the holder that onCreateViewHolder made for that type.
        if (ledgerList != null && ledgerList.size() > 0) {
            LedgerInnerObject ledgerObject = ledgerList.get(position);
            switch (getItemViewType(position)) {
                case PURCHASED_CONTENTS:
                    bindPurchasedContentData((PurchaseContentsViewHolder) holder, ledgerObject);
                    break;

                case PURCHASED_PACKAGES:
                    bindPurchasedPackagesData((PackagesViewHolder) holder, ledgerObject);
                    break;

                case SENT_GIFTS:
                    bindPurchasedContentData((PurchaseContentsViewHolder) holder, ledgerObject);
                    break;

                case PURCHASED_STICKERS:
                    bindPurchasedContentData((PurchaseContentsViewHolder) holder, ledgerObject);
                    break;

                case REWARDED_COINS:
                    bindRewardsData((RewardViewHolder) holder, ledgerObject);
                    break;

                case RECHARGED_COINS:
                    bindPurchasedContentData((PurchaseContentsViewHolder) holder, ledgerObject);
                    break;
                // Type 0 (the footer, or a missing or unknown entity) is bound as a content row.
                default:
                    bindPurchasedContentData((PurchaseContentsViewHolder) holder, ledgerObject);
                    break;

            }
        }
    }

    /**
     * Chooses one of three states for a reward row. An entry with a non-empty _id shows the reward
     * content. An empty _id is a footer: online it shows only the spinner, offline only the retry
     * layout. A null _id while online hides all three parts, so the row shows nothing.
     */
    private void bindRewardsData(RewardViewHolder holder, LedgerInnerObject ledgerObject) {
        if (ledgerObject._id != null && ledgerObject._id.length() > 0) {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
            initializeRewardsData(holder, ledgerObject);
        } else {
            if (isInternet) {
                holder.pb_footer.setVisibility((ledgerObject._id == null) ? View.GONE : View.VISIBLE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.parent.setVisibility(View.GONE);
            } else {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                holder.parent.setVisibility(View.GONE);
                // The retry listener is set only in the offline state; a tap asks the callback to
                // load the page again.
                holder.loadmore_errorlayout.setOnClickListener(view -> mCallback.retryPageLoad());
            }
        }
    }

    /**
     * Builds the reward line from coins and meta_info.name. For example, coins 50 and name Daily
     * login give Rewarded 50 coins for Daily login App., with the coin count in gold and App in
     * green. Without a name the text reads for App.
     */
    private void initializeRewardsData(RewardViewHolder holder, LedgerInnerObject ledgerObject) {
        holder.tvRewardDate.setText((ledgerObject.created_at != null) ? ledgerObject.created_at : "");
        String rewardType = "for ";
        if (ledgerObject.meta_info != null && ledgerObject.meta_info.name != null && ledgerObject.meta_info.name.length() > 0) {
            rewardType = rewardType + ledgerObject.meta_info.name;
        }
        holder.tvRewardDescription.setText(Html.fromHtml("Rewarded <font color=#FBC000>" + ledgerObject.coins +
                " coins</font>  " + rewardType + " <font color=#0C8236> App</font>."));
        holder.itemView.setOnClickListener(view -> {

        });
    }

    /**
     * Same three-state choice as bindRewardsData, with the card view as the content part of a
     * package row.
     */
    private void bindPurchasedPackagesData(PackagesViewHolder holder, LedgerInnerObject ledgerObject) {
        if (ledgerObject._id != null && ledgerObject._id.length() > 0) {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            initialisePurchasedPackages(holder, ledgerObject);
        } else {
            if (isInternet) {
                holder.pb_footer.setVisibility((ledgerObject._id == null) ? View.GONE : View.VISIBLE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            } else {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setOnClickListener(view -> mCallback.retryPageLoad());
            }
        }

    }


    /**
     * Same three-state choice for content rows. The loading footer always reaches this method,
     * since its null entity gives type 0, so this is where the footer spinner and retry layout
     * appear.
     */
    private void bindPurchasedContentData(PurchaseContentsViewHolder holder, LedgerInnerObject ledgerObject) {
        if (ledgerObject._id != null && ledgerObject._id.length() > 0) {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
            initializePurchasedContentData(holder, ledgerObject);
        } else {
            if (isInternet) {
                holder.pb_footer.setVisibility((ledgerObject._id == null) ? View.GONE : View.VISIBLE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.parent.setVisibility(View.GONE);
            } else {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                holder.parent.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setOnClickListener(view -> mCallback.retryPageLoad());
            }
        }
    }


    /**
     * Fills a content row. Fields missing from the entry fall back to Txn ID: NA for the id, an
     * empty date and NA for the artist line.
     */
    private void initializePurchasedContentData(PurchaseContentsViewHolder holder, LedgerInnerObject ledgerObject) {

        holder.tv_trans_id.setText((ledgerObject._id != null) ? "Txn ID: " + ledgerObject._id : "Txn ID: NA");
        holder.tv_date.setText((ledgerObject.created_at != null) ? ledgerObject.created_at : "");
        holder.tv_amount.setText(" " + ledgerObject.coins);

        // Only first_name is checked before building the artist line; for example, names A and B
        // give on The A B App.
        if (ledgerObject.artist != null && ledgerObject.artist.first_name != null) {
            holder.tvCelebName.setText("on The " + ledgerObject.artist.first_name + " " +
                    ledgerObject.artist.last_name + " App");
        } else {
            holder.tvCelebName.setText(" NA");
        }


        // Cleared first because holders are reused; otherwise a row whose entry has no description
        // would keep the previous entry's title.
        holder.tv_content_title.setText("");
        if (ledgerObject.meta_info != null) {

            if (ledgerObject.meta_info.description != null && ledgerObject.meta_info.description.length() > 0) {
                holder.tv_content_title.setText("" + ledgerObject.meta_info.description);
            }
            // thumb stays empty when meta_info.thumb is null or empty, and is passed to ImageUtils
            // either way.
            String thumb = "";
            if (ledgerObject.meta_info.thumb != null && ledgerObject.meta_info.thumb.length() > 0) {
                thumb = ledgerObject.meta_info.thumb;
            }
            ImageUtils.loadImage(holder.iv_content_thumb, thumb);

            // name takes priority over caption. For example, name Gold with caption Bar gives
            // (Gold), caption Bar alone gives (Bar), and neither gives an empty caption.
            String caption = "";
            if (ledgerObject.meta_info.name != null && ledgerObject.meta_info.name.length() > 0) {
                caption = "(" + ledgerObject.meta_info.name + ")";
            } else if (ledgerObject.meta_info.caption != null && ledgerObject.meta_info.caption.length() > 0) {
                caption = "(" + ledgerObject.meta_info.caption + ")";
            }
            ViewUtils.setText(holder.tvContentCaption, caption);
        }

        // Shown only when coins_after_txn is present and hidden otherwise, so a reused holder
        // never keeps a previous row's balance. For example, 120 shows Closing Balance: 120.
        if (ledgerObject.coins_after_txn != null) {
            holder.tvClosingBalance.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tvClosingBalance, "Closing Balance: " + ledgerObject.coins_after_txn);
        } else {
            holder.tvClosingBalance.setVisibility(View.GONE);
        }

        // The details panel toggles only when both the before and after balances are present. It
        // starts closed and is rebuilt each time it opens, so it reflects the entry bound to this
        // holder at tap time.
        holder.layoutDetails.setVisibility(View.GONE);
        holder.parent.setOnClickListener(view -> {

            if (ledgerObject.coins_before_txn != null && ledgerObject.coins_after_txn != null) {
                if (holder.layoutDetails.getVisibility() == View.GONE) {
                    holder.layoutDetails.setVisibility(View.VISIBLE);
                    showContentDetails(ledgerObject, holder.layoutDetails);
                } else {
                    holder.layoutDetails.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * show content details
     * This is used to show coin details
     */
    public void showContentDetails(LedgerInnerObject ledgerObject, LinearLayout layoutDetails) {

        // A new DynamicViews is made on each call. Old children are removed before the single new
        // view is added, so reopening the panel replaces its contents rather than stacking copies.
        DynamicViews dynamicViews = new DynamicViews(mContext);
        if (layoutDetails.getChildCount() > 0)
            layoutDetails.removeAllViews();
        layoutDetails.addView(dynamicViews.getDynamicTextViewValue(ledgerObject));

    }


    /**
     * Fills a package card: date, amount with currency, order number, coin value, artist line, and
     * a status badge with an options menu.
     */
    private void initialisePurchasedPackages(PackagesViewHolder holder, LedgerInnerObject ledgerObject) {

        ViewUtils.setText(holder.tvTxnHistDateTime, (ledgerObject.created_at != null) ? ledgerObject.created_at : "");
        // For example, transaction_price 99 with currency_code INR gives 99 INR, and with no
        // currency code just 99. A null meta_info or price gives NA.
        if (ledgerObject.meta_info != null && ledgerObject.meta_info.transaction_price != null) {
            ViewUtils.setText(holder.tvTxnHistAmount, (String.valueOf(ledgerObject.meta_info.transaction_price) != null) ? String.valueOf(ledgerObject.meta_info.transaction_price)
                    .concat((ledgerObject.meta_info != null) && (ledgerObject.meta_info.currency_code != null) && (ledgerObject.meta_info.currency_code.length() > 0) ? " " + ledgerObject.meta_info.currency_code : "") : " NA");
        } else {
            ViewUtils.setText(holder.tvTxnHistAmount, "NA");
        }
        // The order number goes on a second line, under the Order No label.
        ViewUtils.setText(holder.tvTxnHistOrderNo, (ledgerObject._id != null) ? "Order No\n" + ledgerObject._id : "NA");
        ViewUtils.setText(holder.tvCoinValue, ("" + ledgerObject.coins != null) ? "" + ledgerObject.coins : "NA");
        // The artist line is set only when both first and last names are present.
        if (ledgerObject.artist != null && ledgerObject.artist.first_name != null && ledgerObject.artist.last_name != null) {
            ViewUtils.setText(holder.tvAppArtist, "The " + ledgerObject.artist.first_name + " " + ledgerObject.artist.last_name + " App.");
        }
        // The badge is shown only for a packages entry that has a status; otherwise the badge and
        // the options menu are both hidden.
        if (ledgerObject.entity != null && ledgerObject.entity.equals("packages") && ledgerObject.status != null) {
            holder.tvTxnHistStatus.setVisibility(View.VISIBLE);
            // pending and failed show the options menu so the order can be reported, while success
            // hides it, and any other status shows NA. Uppercasing uses a fixed English locale, so
            // pending always reads PENDING whatever the device language.
            switch (ledgerObject.status) {

                case "pending":
                    ViewUtils.setText(holder.tvTxnHistStatus, (ledgerObject.status != null) ? ledgerObject.status.toUpperCase(Locale.ENGLISH) : "NA");
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.golden_border);
                    holder.tvOptionMenu.setVisibility(View.VISIBLE);
                    break;
                case "success":
                    ViewUtils.setText(holder.tvTxnHistStatus, (ledgerObject.status != null) ? ledgerObject.status.toUpperCase(Locale.ENGLISH) : "NA");
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.green_border);
                    holder.tvOptionMenu.setVisibility(View.GONE);
                    break;
                case "failed":
                    ViewUtils.setText(holder.tvTxnHistStatus, (ledgerObject.status != null) ? ledgerObject.status.toUpperCase(Locale.ENGLISH) : "NA");
                    holder.tvTxnHistStatus.setBackgroundResource(R.drawable.red_border);
                    holder.tvOptionMenu.setVisibility(View.VISIBLE);
                    break;
                default:
                    ViewUtils.setText(holder.tvTxnHistStatus, "NA");
                    break;

            }
        } else {
            holder.tvTxnHistStatus.setVisibility(View.GONE);
            holder.tvOptionMenu.setVisibility(View.GONE);
        }

        // Each tap builds a new popup from the options menu resource. Choosing the report item
        // opens HelpSupportActivity with this entry's _id as the ORDER_ID string extra. The
        // listener returns false, leaving the click unconsumed.
        holder.tvOptionMenu.setOnClickListener(view -> {

            PopupMenu popup = new PopupMenu(mContext, holder.tvOptionMenu);
            popup.inflate(R.menu.options_menu);
            popup.setOnMenuItemClickListener((MenuItem item) -> {

                switch (item.getItemId()) {

                    case R.id.menu_report:
                        mContext.startActivity(new Intent(mContext, HelpSupportActivity.class).putExtra("ORDER_ID", "" + ledgerObject._id));
                        break;
                }
                return false;
            });
            // Showing the popup menu
            popup.show();
        });

        holder.itemView.setOnClickListener(view -> {
            // Passes 0, the holder's current adapter position and the entry at that position to
            // the click owner; a row being removed or rebound has no position and is ignored.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                clickItemPosition.clickOnItem(0,holder.getAdapterPosition(),ledgerList.get(holder.getAdapterPosition()));
        });
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including a loading footer while one is present.
        return ledgerList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry, a null or empty entity, or an entity not listed below all give type 0. For
        // example, the footer from addLoadingFooter has no entity and so gets 0.
        if (ledgerList.get(position) != null && ledgerList.get(position).entity != null && ledgerList.get(position).entity.length() > 0) {

            switch (ledgerList.get(position).entity) {
                case "contents":
                    return PURCHASED_CONTENTS;
                case "packages":
                    return PURCHASED_PACKAGES;
                case "gifts":
                    return SENT_GIFTS;
                case "stickers":
                    return PURCHASED_STICKERS;
                case "rewards":
                    return REWARDED_COINS;
                case "rechargecoins":
                    return RECHARGED_COINS;
            }
        }
        return 0;
    }

    /**
     * Rebinds every row so any footer switches between its spinner and its retry layout at once.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and notifies only that one insertion. For example, the 11th entry is
     * announced at position 10.
     */
    public void add(LedgerInnerObject item) {
        ledgerList.add(item);
        notifyItemInserted(ledgerList.size() - 1);
    }

    /**
     * Each item is appended and notified separately, so a page of 20 entries causes 20 insert
     * notifications. A null list throws NullPointerException.
     */
    public void addAll(List<LedgerInnerObject> items) {

        for (LedgerInnerObject item : items) {
            add(item);
        }
    }

    /**
     * indexOf compares with equals and removes only the first match; an item not in the list is
     * ignored.
     */
    public void remove(LedgerInnerObject item) {
        int position = ledgerList.indexOf(item);
        if (position > -1) {
            ledgerList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list from the front with one removal notification per entry, and resets the
     * loading flag.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public LedgerInnerObject getItem(int position) {
        return ledgerList.get(position);
    }

    /**
     * The footer gets an empty, non-null _id, which the bind methods read as a footer, showing the
     * spinner while online. Its null entity gives it type 0 and the content layout.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        LedgerInnerObject footer = new LedgerInnerObject();
        footer._id = "";
        add(footer);
    }

    /**
     * Removes whatever entry is last, so call it only while the footer from addLoadingFooter is
     * still last. On an empty list, getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = ledgerList.size() - 1;
        LedgerInnerObject item = getItem(position);

        if (item != null) {
            ledgerList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Holder for content, gift, sticker, recharge and footer rows. The constructor hides the
     * content, the error layout and the details panel, so a fresh row shows none of them until it
     * is bound.
     */
    class PurchaseContentsViewHolder extends RecyclerView.ViewHolder {


        private TextView tv_content_title;
        private TextView tv_amount;
        private TextView tv_trans_id;
        private TextView tv_date;
        private LinearLayout parent;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private TextView tvCelebName;
        private TextView tvContentCaption;
        private TextView tvClosingBalance;
        private ImageView iv_content_thumb;
        private ImageView iv_play_btn;
        private LinearLayout layoutDetails;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public PurchaseContentsViewHolder(View itemView) {
            super(itemView);
            parent = (LinearLayout) itemView.findViewById(R.id.linear_item_parent_content);
            parent.setVisibility(View.GONE);

            pb_footer = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);

            loadmore_errorlayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);

            layoutDetails = (LinearLayout) itemView.findViewById(R.id.ll_details);
            layoutDetails.setVisibility(View.GONE);

            tv_content_title = (TextView) itemView.findViewById(R.id.tv_content_title);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_trans_id = (TextView) itemView.findViewById(R.id.tv_trans_id);
            tvCelebName = (TextView) itemView.findViewById(R.id.tv_celeb_name);
            tvContentCaption = (TextView) itemView.findViewById(R.id.tv_content_caption);
            iv_content_thumb = (ImageView) itemView.findViewById(R.id.iv_content_thumb);
            iv_play_btn = (ImageView) itemView.findViewById(R.id.iv_play_btn);
            // The play button stays hidden; no bind method in this adapter shows it.
            iv_play_btn.setVisibility(View.GONE);
            tvClosingBalance = (TextView) itemView.findViewById(R.id.tv_closing_balance);
        }
    }

    /**
     * Holder for package rows; the card and the error layout start hidden until the row is bound.
     */
    class PackagesViewHolder extends RecyclerView.ViewHolder {


        private TextView tvTxnHistDateTime;
        private TextView tvTxnHistAmount;
        private TextView tvTxnHistOrderNo;
        private TextView tvAppArtist;
        private TextView tvTxnHistStatus;
        private CardView cardView;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private RelativeLayout topRelativeLayout;
        private TextView tvCoinValue;
        private TextView tvOptionMenu;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public PackagesViewHolder(View itemView) {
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

    /**
     * Holder for reward rows; like the others, it starts with its content and error layout hidden.
     */
    class RewardViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRewardDate;
        private TextView tvRewardDescription;
        private LinearLayout parent;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private ImageView ivReward;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public RewardViewHolder(View itemView) {
            super(itemView);
            parent = (LinearLayout) itemView.findViewById(R.id.linear_item_parent_reward);
            parent.setVisibility(View.GONE);
            pb_footer = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadmore_errorlayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            tvRewardDate = (TextView) itemView.findViewById(R.id.tv_reward_date);
            ivReward = (ImageView) itemView.findViewById(R.id.ivReward);
            tvRewardDescription = (TextView) itemView.findViewById(R.id.tv_reward_description);
        }
    }
}
