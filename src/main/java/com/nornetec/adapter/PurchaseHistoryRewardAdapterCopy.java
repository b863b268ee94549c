/*
 * Shows a paged list of reward-history rows in a RecyclerView, where an element whose _id is null
 * stands for the loading footer instead of a reward. A paging caller appends pages with add or
 * addAll, brackets each fetch with addLoadingFooter and removeLoadingFooter, and calls
 * updateNoInternet to switch the footer between a progress bar and a tappable error layout that
 * asks the PaginationAdapterCallback to retry. onBindViewHolder decides per element whether to
 * draw the footer or the reward, and hands reward rows to initialiseViewHolder, which builds the
 * HTML description. Every row uses one layout that holds both the reward views and the footer
 * views, and binding only toggles their visibility.
 */
package com.nornetec.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.sqlite.RewardHistoryData;
import com.nornetec.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryRewardAdapterCopy extends
        RecyclerView.Adapter<PurchaseHistoryRewardAdapterCopy.ViewHolder> {
    private Context mContext;
    /**
     * Backing list; the first constructor stores the caller's list itself, so add and remove also
     * change the caller's list.
     */
    private ArrayList<RewardHistoryData> rewardHistoryItemsList;
    private ClickItemPosition clickItemPosition;
    private PaginationAdapterCallback mCallback;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Decides how a footer row is drawn: true shows the progress bar, false the error layout; it
     * changes only through updateNoInternet.
     */
    private boolean isInternet = true;

    public PurchaseHistoryRewardAdapterCopy(Context mContext, ArrayList<RewardHistoryData> dataList, ClickItemPosition clickItemPosition) {
        this.mContext = mContext;
        this.rewardHistoryItemsList = dataList;
        this.clickItemPosition = clickItemPosition;
    }
    /**
     * Paging constructor: starts with an empty list of its own and turns on stable ids, which
     * getItemId takes from the position.
     */
    public PurchaseHistoryRewardAdapterCopy(PaginationAdapterCallback mCallback, Context mContext, ClickItemPosition clickItemPosition) {
        this.mCallback = mCallback;
        this.mContext = mContext;
        this.rewardHistoryItemsList = new ArrayList<>();
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(true);
    }


    @Override
    public PurchaseHistoryRewardAdapterCopy.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, because every position inflates the same row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_reward_history, parent, false);
        return new PurchaseHistoryRewardAdapterCopy.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PurchaseHistoryRewardAdapterCopy.ViewHolder holder, int position) {
        RewardHistoryData rewardHistoryData = rewardHistoryItemsList.get(position);
        // A null element binds nothing and leaves the holder as it was created or last bound.
        if (rewardHistoryData != null) {
            if (rewardHistoryData._id != null) {
                // This holder may have shown the footer before, so both footer views are hidden
                // again before the reward views are shown.
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.parent.setVisibility(View.VISIBLE);
                initialiseViewHolder(holder, position, rewardHistoryData);
            } else {
                // An item without an id is the loading footer
                if (isInternet) {
                    holder.pb_footer.setVisibility(View.VISIBLE);
                    holder.loadmore_errorlayout.setVisibility(View.GONE);
                    holder.parent.setVisibility(View.GONE);
                } else {
                    holder.pb_footer.setVisibility(View.GONE);
                    holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                    holder.parent.setVisibility(View.GONE);
                    // The listener is attached on each offline bind of the footer, and a tap hands
                    // the retry to the paging callback.
                    holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallback.retryPageLoad();
                        }
                    });
                }
            }
        }
    }

    private void initialiseViewHolder(PurchaseHistoryRewardAdapterCopy.ViewHolder holder, final int position, final RewardHistoryData rewardHistoryData) {
        // A null date is shown as empty text.
        holder.tvRewardDate.setText(rewardHistoryData.updated_at != null ? rewardHistoryData.updated_at : "");
        String actionType;
        
        // Maps reward_title to a verb phrase: "ads" gives "for watching ads on", "install" gives
        // "for installing", and any other value or null gives "on".
        if (rewardHistoryData.reward_title != null) {
            switch (rewardHistoryData.reward_title) {
                case "ads":
                    actionType = "for watching ads on";
                    break;
                case "install":
                    actionType = "for installing";
                    break;
                default:
                    actionType = "on";
            }
        } else {
            actionType = "on";
        }
        // The image is loaded only when a photo is present; otherwise ivReward keeps what it
        // showed before.
        if (rewardHistoryData.artist_photo != null) {
            if (rewardHistoryData.artist_photo != null)
                ImageUtils.loadImage(holder.ivReward, rewardHistoryData.artist_photo);
        }

        // Example: with coins 50, reward_title "install" and both names set, the text reads
        // "Rewarded 50 coins  for installing The <first> <last> App.", with the coin part and the
        // app part coloured by font tags; if either name is null, the app part reads "The App".
        if (rewardHistoryData.artist_first_name != null && rewardHistoryData.artist_last_name != null) {
            holder.tvRewardDescription.setText(Html.fromHtml("Rewarded <font color=#FBC000>" + rewardHistoryData.coins + " coins</font>  " + actionType + " <font color=#0C8236>The " + rewardHistoryData.artist_first_name + " " + rewardHistoryData.artist_last_name + " App</font>."));
        } else {
            holder.tvRewardDescription.setText(Html.fromHtml("Rewarded <font color=#FBC000>" + rewardHistoryData.coins + " coins</font>  " + actionType + " <font color=#0C8236>The App</font>."));

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return rewardHistoryItemsList.size();
    }

    /**
     * Holds both the reward views and the footer views of one row; the reward container and the
     * error layout start hidden, so a new holder shows nothing until it is bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivReward;
        private LinearLayout parent;
        private TextView tvRewardDescription, tvRewardDate;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View itemView) {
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

    /**
     * Redraws all rows so that an existing footer switches at once between the progress bar and
     * the error layout.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }


    /**
     * Appends at the end and notifies only that position; the footer placeholder is appended the
     * same way.
     */
    public void add(RewardHistoryData response) {
        rewardHistoryItemsList.add(response);
        notifyItemInserted(rewardHistoryItemsList.size() - 1);
    }

    public void addAll(List<RewardHistoryData> results) {
        for (RewardHistoryData result : results) {
            add(result);
        }
    }

    /**
     * Finds the element with indexOf, so only the first equal element is removed, and an absent
     * one is ignored.
     */
    public void remove(RewardHistoryData r) {
        int position = rewardHistoryItemsList.indexOf(r);
        if (position > -1) {
            rewardHistoryItemsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front one element at a time, with one removal notification each, until the
     * list is empty.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public RewardHistoryData getItem(int position) {
        return rewardHistoryItemsList.get(position);
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RewardHistoryData());
    }

    /**
     * Assumes the last element is the placeholder from addLoadingFooter; on an empty list,
     * getItem(-1) throws. The null check only skips a null element.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = rewardHistoryItemsList.size() - 1;
        RewardHistoryData item = getItem(position);

        if (item != null) {
            rewardHistoryItemsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The id equals the position, so an element's id changes when earlier elements are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
