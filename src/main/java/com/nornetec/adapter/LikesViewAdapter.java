/*
 * Shows a paginated list of users who liked something, one row per LikesInfo, plus a footer row
 * that works as either a loading spinner or a tap-to-retry panel. Callers append pages with
 * addAll, wrap each fetch in addLoadingFooter and removeLoadingFooter, and call updateNoInternet
 * when connectivity changes; each list change sends the matching fine-grained notify call.
 * onBindViewHolder decides for each item which of the three views inside the row is visible: a
 * filled row when the item has a customer, otherwise the spinner or the retry panel depending on
 * isInternet. Tapping the retry panel hands control back through
 * PaginationAdapterCallback.retryPageLoad.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nornetec.R;
import com.nornetec.customui.CircleImageView;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.LikesInfo;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LikesViewAdapter extends RecyclerView.Adapter<LikesViewAdapter.ViewHolder> {

    //flag for footer ProgressBar
    private boolean isLoadingAdded = false;
    /**
     * Decides how an item without a customer (the footer) renders: true shows the spinner, false
     * the retry panel; it is changed only through updateNoInternet.
     */
    private boolean isInternet = true;
    /**
     * Receives retry taps from the footer's error panel.
     */
    private PaginationAdapterCallback mCallback;
    private Context mContext;
    /**
     * Backing list that adapter positions index into directly; addLoadingFooter appends the footer
     * at its end.
     */
    private List<LikesInfo> likesList;

    //Image Loader
    private DisplayImageOptions options;

    public LikesViewAdapter(PaginationAdapterCallback callback, Context context) {
        mCallback = callback;
        mContext = context;
        likesList = new ArrayList<>();
        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4 for ARGB_8888, with no alpha), faded in over 100 ms, and rotated according to their
        // EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        this.setHasStableIds(true);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent with attachToRoot false keeps the row's XML layout params,
        // and RecyclerView attaches the view itself.
        View v = layoutInflater.inflate(R.layout.row_likes_view_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Throws for a position outside the list; a null element leaves every visibility from the
        // holder's previous use untouched.
        LikesInfo likeInfo = likesList.get(position);
        if (likeInfo != null) {
            // An item with a customer is a real row; any other item is treated as the footer.
            if (likeInfo.customer != null) {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.rowLayout.setVisibility(View.VISIBLE);
                String likes_user_name = "";
                // The shown name keeps this leading space: first name "Sam" shows " Sam", and a
                // null or empty first name shows " Anonymous".
                String displayName = " ";
                if (likeInfo.customer.first_name != null && likeInfo.customer.first_name.length() > 0) {
                    displayName += likeInfo.customer.first_name;
                } else {
                    displayName += "Anonymous";
                }
                if (likeInfo.customer.last_name != null && likeInfo.customer.last_name.length() > 0) {
                    String lastName = " " + likeInfo.customer.last_name;
                }
                likes_user_name = displayName;
                ViewUtils.setText(holder.tvUserName, likes_user_name);
                // A non-empty picture URL is loaded asynchronously with the shared options;
                // otherwise the bundled ic_user drawable is shown.
                if (likeInfo.customer.picture != null && likeInfo.customer.picture.length() > 0) {
                    ImageLoader.getInstance().displayImage(likeInfo.customer.picture, holder.ivUser, options
                            , new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    // Makes the avatar visible once its bitmap arrives; the other
                                    // callbacks do nothing.
                                    if (holder.ivUser != null) {
                                        holder.ivUser.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current,
                                                             int total) {
                                }
                            });
                } else {
                    ImageUtils.loadDrawableImage(holder.ivUser, R.drawable.ic_user);
                }
            } else if (isInternet) {
                if (likeInfo.customer != null) {
                    holder.pb_footer.setVisibility(View.GONE);
                } else {
                    holder.pb_footer.setVisibility(View.VISIBLE);
                }
                // The footer hides the row and the error panel, so only the spinner shows while a
                // page loads.
                holder.rowLayout.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
            } else {
                // Offline: only the retry panel shows, and tapping it triggers retryPageLoad
                // through setListener.
                holder.pb_footer.setVisibility(View.GONE);
                holder.rowLayout.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are reattached on every bind, null items included, so a recycled holder always
        // has them.
        setListener(holder, holder.getAdapterPosition(), likeInfo);
    }

    private void setListener(final ViewHolder holder, final int position, LikesInfo likeInfo) {
        holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the reload of the failed page to the hosting screen.
                mCallback.retryPageLoad();
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return likesList.size();
    }

    /**
     * Rebinds every row so the footer switches between spinner and retry panel; rows with a
     * customer look the same either way.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserName;
        private CircleImageView ivUser;
        private RelativeLayout rowLayout;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;


        /**
         * Looks up the row's views once; each id must exist in row_likes_view_items, or the null
         * field makes binding throw.
         */
        public ViewHolder(View v) {
            super(v);
            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            ivUser = (CircleImageView) v.findViewById(R.id.ivUser);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rowLayout);
            pb_footer = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadmore_errorlayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            // Starts hidden; onBindViewHolder shows it only for a footer while offline.
            loadmore_errorlayout.setVisibility(View.GONE);

        }
    }

    /*
        Helpers -
         _________________________________________________________________________________________________
     */

    public void add(LikesInfo r) {
        // Appends and notifies one insert at the new last index, e.g. with 3 items the new one is
        // inserted at 3.
        likesList.add(r);
        notifyItemInserted(likesList.size() - 1);
    }

    /**
     * Adds one item at a time, so RecyclerView gets one insert notification per item; an empty
     * list changes nothing, and a null list throws NullPointerException.
     */
    public void addAll(List<LikesInfo> results) {
        for (LikesInfo result : results) {
            add(result);
        }
    }

    /**
     * Finds the first element equal to r by equals; if there is none, nothing changes and no
     * notification is sent.
     */
    public void remove(LikesInfo r) {
        int position = likesList.indexOf(r);
        if (position > -1) {
            likesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front one item at a time, notifying each removal, until the list is empty;
     * also resets isLoadingAdded.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public LikesInfo getItem(int position) {
        return likesList.get(position);
    }

    /**
     * Appends an empty LikesInfo as the footer; removeLoadingFooter has to run before the next
     * page is added, or the footer stays in the middle of the list.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new LikesInfo());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever element is last, so this must run only while the footer is last; on an
        // empty list getItem(-1) throws IndexOutOfBoundsException.
        int position = likesList.size() - 1;
        LikesInfo result = getItem(position);

        if (result != null) {
            likesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position and never shares recycled views between rows.
        return position;
    }
}
