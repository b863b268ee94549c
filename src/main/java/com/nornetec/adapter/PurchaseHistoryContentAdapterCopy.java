/*
 * Backs a paged RecyclerView list of content purchases, where each row shows a transaction id,
 * date, coin amount, artist app line, a thumbnail and a title picked from the item's type, plus an
 * expandable details panel. add and addAll append items. addLoadingFooter appends an empty model
 * that onBindViewHolder shows as a progress bar, or as a retry layout calling
 * PaginationAdapterCallback.retryPageLoad after updateNoInternet(false). removeLoadingFooter drops
 * the last item. Tapping a row that has both before and after coin balances toggles the details
 * panel, which showContentDetails rebuilds through DynamicViews.
 */
package com.nornetec.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.customui.DynamicViews;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.sqlite.ContentPurchaseHistoryData;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row inflates one layout holding the content parent, the progress bar and the error layout,
 * and binding decides which of them is visible.
 */
public class PurchaseHistoryContentAdapterCopy extends RecyclerView.Adapter<PurchaseHistoryContentAdapterCopy.ViewHolder> {
    private boolean isLoadingAdded = false; // Variable for setting whether a view is loading or not
    private boolean retryPageLoad = false;  // For viewing error after loading from network
    /**
     * Only footer rows read this flag: true shows the progress bar and false shows the retry
     * layout.
     */
    private boolean isInternet = true;       // For saving network availability

    private Context mContext;
    /**
     * The list-taking constructor stores the caller's list itself, so both sides see the same
     * additions and removals.
     */
    private ArrayList<ContentPurchaseHistoryData> contenHistoryItemsList;  // Items to be displayed in adapter
    /**
     * Null when the list-taking constructor is used, and it is called only from the retry layout's
     * click.
     */
    private PaginationAdapterCallback mCallback; // Communication between activity and adapter for call api and pagination mechanism

    private ClickItemPosition clickItemPosition;


    /**
     * Wraps an existing list, with no pagination callback and no stable ids.
     */
    public PurchaseHistoryContentAdapterCopy(Context mContext, ArrayList<ContentPurchaseHistoryData> contenHistoryItemsList, ClickItemPosition clickItemPosition) {
        this.mContext = mContext;
        this.contenHistoryItemsList = contenHistoryItemsList;
        this.clickItemPosition = clickItemPosition;
    }

    /**
     * Starts with an empty list and stable ids on, and those ids are the row positions returned by
     * getItemId.
     */
    public PurchaseHistoryContentAdapterCopy(PaginationAdapterCallback mCallback, Context mContext, ClickItemPosition clickItemPosition) {
        this.mCallback = mCallback;
        this.mContext = mContext;
        contenHistoryItemsList = new ArrayList<>();

        this.clickItemPosition = clickItemPosition;
        this.setHasStableIds(true);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content, parent, false) ;
        return new ViewHolder(parentView);
    }

    /**
     * A null element returns early and leaves the holder as it was. Unlike the coin adapter, only
     * a null _id marks a footer here, so an empty-string _id still renders as a data row.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContentPurchaseHistoryData transactionHistoryItem = contenHistoryItemsList.get(position);
        if(transactionHistoryItem == null) return;

        if (transactionHistoryItem._id != null) {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
            initialiseViewHolder(holder, position, transactionHistoryItem);
        } else {
            if (isInternet) {
                holder.pb_footer.setVisibility(View.VISIBLE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.parent.setVisibility(View.GONE);
            } else {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                holder.parent.setVisibility(View.GONE);
                // Set only in the offline branch. A tap asks the host to reload, and
                // updateNoInternet(true) later rebinds the row back to the spinner.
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
     * Fills a data row. The item is a final parameter so the click listener below captures this
     * row's item, and pos is unused.
     */
    private void initialiseViewHolder(final ViewHolder holder, int pos, final ContentPurchaseHistoryData objHistoryItem) {
        holder.tv_trans_id.setText(objHistoryItem._id != null ? ("Txn ID: " + objHistoryItem._id) : "Txn ID: NA");
        holder.tv_date.setText(objHistoryItem.updated_at != null ? objHistoryItem.updated_at : "");
        // The coin count is prefixed with a space, so 50 shows " 50", and a missing value blanks
        // the view.
        holder.tv_amount.setText(objHistoryItem.coins != null ? " " + objHistoryItem.coins : "");
        holder.tvCelebName.setText("on The " + objHistoryItem.artist_first_name + " " + objHistoryItem.artist_last_name + " App");

        // A null type leaves the thumbnail, title and caption views untouched.
        if (objHistoryItem.type != null) {

            // Matching uses case-sensitive substrings checked in order: video first, then Gift,
            // audio and sticker, with Photo as the fallback. A type of "sticker_video" therefore
            // counts as video.
            if (objHistoryItem.type.contains("video")) {
                // The thumbnail and play button change only when video_cover is non-empty, and the
                // loader also receives the player type and embed code.
                if (objHistoryItem.video_cover != null && objHistoryItem.video_cover != null && objHistoryItem.video_cover.length() > 0) {
                    ImageUtils.loadYouTubeVideoImage(holder.iv_content_thumb, objHistoryItem.player_type, objHistoryItem.video_cover, objHistoryItem.embed_code);
                    holder.iv_play_btn.setVisibility(View.VISIBLE);
                }
                holder.tv_content_title.setText("Video Purchased");
            } else {
                if (objHistoryItem.photo_cover != null) {
                    ImageUtils.loadImage(holder.iv_content_thumb, objHistoryItem.photo_cover);
                }
                if(objHistoryItem.type.contains("Gift")){
                    holder.tv_content_title.setText("Gift Purchased");
                } else if(objHistoryItem.type.contains("audio")){
                    holder.tv_content_title.setText("Audio Purchased");
                } else if(objHistoryItem.type.contains("sticker")){
                    holder.tv_content_title.setText("Stickers Purchased");
                }else {
                    holder.tv_content_title.setText("Photo Purchased");
                }
            }
            // An is_album value containing true replaces any title chosen above with Album
            // Purchased.
            if (objHistoryItem.is_album != null) {
                if (objHistoryItem.is_album.contains("true")) {
                    holder.tv_content_title.setText("Album Purchased");
                }
            }
            // Wraps a non-empty name in parentheses, so Sunset shows "(Sunset)". Otherwise the
            // caption is blanked.
            ViewUtils.setText(holder.tvContentCaption, (objHistoryItem.name != null && objHistoryItem.name.length() > 0) ? "(" + objHistoryItem.name + ")" : "");

        }
        // The panel toggles only when both coin balances are present. Opening it rebuilds its
        // content every time, while closing it only hides it.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objHistoryItem.coins_before_purchase != null && objHistoryItem.coins_after_purchase != null) {
                    if (holder.layoutDetails.getVisibility() == View.GONE) {
                        holder.layoutDetails.setVisibility(View.VISIBLE);
                        showContentDetails(objHistoryItem, holder.layoutDetails);
                    } else {
                        holder.layoutDetails.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Clears any earlier children first so repeated openings never stack copies, then adds the
     * single view DynamicViews builds from the item.
     */
    public void showContentDetails(ContentPurchaseHistoryData objHistoryItem, LinearLayout layoutDetails) {
        DynamicViews dynamicViews = new DynamicViews(mContext);

        if (layoutDetails.getChildCount() > 0) {
            layoutDetails.removeAllViews();
        }
        layoutDetails.addView(dynamicViews.getDynamicTextViewValue(objHistoryItem));
    }


    @Override
    public int getItemCount() {
        return contenHistoryItemsList.size();
    }

    /**
     * Rebinds every row so that an existing footer flips between the spinner and the retry layout.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    /**
     * Ids are positions, so they shift whenever earlier items are inserted or removed.
     */
    @Override
    public long getItemId (int position){
        return position;
    }

    /**
     * One view type per position means a holder is reused only for the same position, and
     * onCreateViewHolder inflates the same layout regardless.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

     /*
   Helpers - Pagination
   _________________________________________________________________________________________________
    */

    public void add(ContentPurchaseHistoryData model) {
        // Appends the item and notifies a single insertion at the new last index.
        contenHistoryItemsList.add(model);
        notifyItemInserted(contenHistoryItemsList.size() - 1);
    }

    public void addAll(List<ContentPurchaseHistoryData> models) {
        for (ContentPurchaseHistoryData model : models) {
            add(model);
        }
    }

    /**
     * Finds the first element equal to r by its equals method, and items not in the list are
     * ignored.
     */
    public void remove(ContentPurchaseHistoryData r) {
        int position = contenHistoryItemsList.indexOf(r);
        if (position > -1) {
            contenHistoryItemsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes items from the front one at a time, notifying a removal at position 0 for each.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public ContentPurchaseHistoryData getItem(int position) {
        return contenHistoryItemsList.get(position);
    }

    /**
     * Add a footer to the adapter
     * <p>
     * Whenever a footer is added, adapter is updated based on the fact that a view is loading or not
     * This loading can be a view showing a progressbar or some kind of animation
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The placeholder gets no fields set here, and it shows as the footer only while its _id
        // is null.
        add(new ContentPurchaseHistoryData());
    }

    /**
     * Helper method for removing footer from adapter
     * <p>
     * If footer is removed, status of loading is also changed to false
     */

    public void removeLoadingFooter() {
        // Drops the last item without checking that it is the footer. On an empty list,
        // getItem(-1) throws IndexOutOfBoundsException.
        isLoadingAdded = false;
        int position = contenHistoryItemsList.size() - 1;
        ContentPurchaseHistoryData result = getItem(position);
        if (result != null) {
            contenHistoryItemsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * ViewHolder class
     */
      class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout parent;
        private TextView tv_date, tv_amount, tv_trans_id, tv_content_title, tvCelebName, tvContentCaption;

        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private LinearLayout layoutDetails;

        private ImageView iv_content_thumb, iv_play_btn;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View itemView) {
            // Hides the content parent, error layout, details panel and play button up front, and
            // binding then reveals what each row needs. The play button is made visible only for
            // video items.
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
            iv_play_btn.setVisibility(View.GONE);

        }
    }
}
