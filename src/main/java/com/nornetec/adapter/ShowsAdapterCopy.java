/*
 * Backs a RecyclerView grid of bucket items (photos, audio, videos) and routes taps on a cover to
 * a ClickItemPosition callback. Binding picks a cover by type and price: items with a positive
 * coin price show a sharp image if Utils reports them purchased, or a blurred one with an unlock
 * price if not, and free items show a sharp image. While binding, the adapter writes a "true" or
 * "false" locked flag back into the list entry, so the list handed to the click callback carries
 * that state. Pagination appends a placeholder entry with a null _id as a loading footer. That
 * entry is never bound and is removed again by removeLoadingFooter.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.customui.SquareRelativeLayout;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShowsAdapterCopy extends RecyclerView.Adapter<ShowsAdapterCopy.ViewHolder> {

    private Context context;
    private List<BucketContentsData> contentsList;
    private ClickItemPosition clickItemPosition;
    private String screenName;
    private boolean isInternet = true;

    /**
     * Starts with its own empty ArrayList. Like the other constructor, it overwrites the static
     * Appconstants.SHAREDPREFERENCE with the "MyPrefs" preferences of the given context.
     */
    public ShowsAdapterCopy(Context context, ClickItemPosition clickItemPosition) {
        this.contentsList = new ArrayList<>();
        this.context = context;
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(true);
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the caller's list reference as it is, so add, remove and the locked flags written
     * during binding change that same list.
     */
    public ShowsAdapterCopy(Context context, List<BucketContentsData> contentsList, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = contentsList;
        this.clickItemPosition = clickItemPosition;
        // With stable ids on, getItemId returns the position, so an item's id is simply its
        // current index.
        setHasStableIds(true);
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public ShowsAdapterCopy.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shows_card_details, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BucketContentsData data = contentsList.get(position);
        // Entries with a null _id, such as the loading footer, are skipped and their rows stay as
        // inflated.
        if (data != null && data._id != null) {
            initialiseViewHolder(holder, position, data);
        }
    }

    /**
     * Runs the type-specific cover setup first, then the title and album badge. Any exception in
     * these steps is caught, and the launcher icon is shown in place of the cover. The click
     * listener is set after the try block, so it is attached even when setup fails.
     */
    private void initialiseViewHolder(final ViewHolder holder, int position, BucketContentsData data) {
        try {
            if (data.type != null) {
                switch (data.type) {
                    case "photo":
                        setPhotoContent(data, holder);
                        break;
                    case "audio":
                        // Audio items use the same still-image cover path as photos.
                        setPhotoContent(data, holder);
                        break;
                    case "video":
                        setVideoContent(data, holder);
                        break;
                    default:
                        // An unknown type loads no cover, so the progress bar and album icon are
                        // hidden.
                        holder.main_progress.setVisibility(View.GONE);
                        holder.iv_is_album.setVisibility(View.GONE);
                        break;
                }
            }
            if (data.name != null && data.name.length() > 0) {
                holder.tv_country_name.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_country_name, data.name.toUpperCase(Locale.ENGLISH));
            } else {
                // INVISIBLE rather than GONE, so an untitled card keeps the same height as titled
                // ones.
                holder.tv_country_name.setVisibility(View.INVISIBLE);
                ViewUtils.setText(holder.tv_country_name, "");
            }

            // A non-numeric coins value throws in the cover setup. The catch below then shows the
            // launcher icon instead.
            if ("true".equalsIgnoreCase(data.is_album)) {
                holder.iv_is_album.setVisibility(View.VISIBLE);
                holder.tvAlbumCount.setVisibility(View.VISIBLE);
            } else {
                holder.iv_is_album.setVisibility(View.GONE);
                holder.tvAlbumCount.setVisibility(View.GONE);
            }
            if (data.count != null) {
                holder.tvAlbumCount.setText(data.count);
            } else {
                holder.tvAlbumCount.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
            holder.iv_country_photo.setImageResource(R.mipmap.ic_launcher);
        }
        // The position argument is not used by setListener, which reads
        // holder.getAdapterPosition() again at click time.
        setListener(holder, holder.getAdapterPosition());
    }


    /**
     * The adapter position is read on each click, not when binding, so the listener still targets
     * the right entry after inserts or removals. It returns -1 once the holder is detached, and
     * the check skips that case.
     */
    private void setListener(final ViewHolder holder, int position) {

        holder.iv_country_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() > -1 && contentsList.get(holder.getAdapterPosition()).type != null) {
                    switch (contentsList.get(holder.getAdapterPosition()).type) {
                        case "photo":
                        case "audio":
                            // Action code 0 goes to photo and audio items and 1 to videos. Other
                            // types, and a null type, send no callback.
                            clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
                            break;
                        case "video":
                            clickItemPosition.clickOnItem(1, holder.getAdapterPosition(), contentsList);
                            break;
                    }
                }
            }
        });
    }

    private void setVideoContent(BucketContentsData data, ViewHolder holder) {
        // Duration is shown if non-empty. If it is empty but a caption exists, the label is
        // hidden. If both are empty, its visibility is left unchanged.
        if (data.duration != null && data.duration.length() > 0) {
            holder.tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tv_duration, data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            holder.tv_duration.setVisibility(View.GONE);
        }
        // Coins "5" that are not purchased lead to showLockedVideoCover and the text "Unlock
        // premium content for 5 coins.". Coins "0" or null lead to loadFreeVideoCover.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id)) {
                showUnlockedVideoCover(data, holder);
            } else {
                showLockedVideoCover(data, holder);
            }
        } else {
            loadFreeVideoCover(data, holder);
        }
    }

    private void setPhotoContent(BucketContentsData data, ViewHolder holder) {
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id)) {
                showUnlockedImageCover(data, holder);
            } else {
                showLockedImageCover(data, holder);
            }
        } else {
            loadFreeImageCover(data, holder);
        }
    }

    private void showUnlockedVideoCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        // The locked flag is written into the list entry at the holder's current adapter position,
        // not into the data argument.
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        // Missing fields are replaced by defaults before the call: player type "internal", and an
        // empty string for the cover and the embed code.
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo, data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");
        holder.relative_paid_lock.setVisibility(View.GONE);
    }

    private void showLockedVideoCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        // Loads the blurred variant of the video cover, so locked content is hinted at but not
        // shown.
        ImageUtils.loadYouTubeVideoBlurImage(holder.iv_country_photo, data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");
        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        holder.tv_cost.setText("Unlock premium content for " + data.coins + " coins.");
    }

    private void loadFreeVideoCover(final BucketContentsData data, final ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo, data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");
        holder.relative_paid_lock.setVisibility(View.GONE);
        // tv_cost is hidden here, but the locked cover paths set its text without making it
        // visible again.
        holder.tv_cost.setVisibility(View.GONE);
    }

    /**
     * Free photo covers hide both overlays and pass main_progress along, so the image loader can
     * drive the progress bar. The locked flag is left untouched.
     */
    private void loadFreeImageCover(final BucketContentsData data, final ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.relative_paid_lock.setVisibility(View.GONE);
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
    }

    private void showLockedImageCover(final BucketContentsData data, final ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        holder.tv_cost.setText("Unlock premium content for " + data.coins + " coins.");
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        ImageUtils.loadBlurImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
    }

    private void showUnlockedImageCover(final BucketContentsData data, final ViewHolder holder) {
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
    }


    @Override
    public int getItemCount() {
        // A null list gives 0 rows rather than throwing.
        return contentsList == null ? 0 : contentsList.size();
    }

    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        // notifyDataSetChanged rebinds every visible row once the flag changes.
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void add(BucketContentsData item) {
        contentsList.add(item);
        // Each appended item is announced on its own at the new last index, so addAll raises one
        // insert event per item.
        notifyItemInserted(contentsList.size() - 1);
    }

    public void addAll(List<BucketContentsData> items) {
        for (BucketContentsData item : items) {
            add(item);
        }
    }

    public void remove(BucketContentsData item) {
        int position = contentsList.indexOf(item);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes from the front until the list is empty, which raises one notifyItemRemoved(0)
        // per entry.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public BucketContentsData getItem(int position) {
        return contentsList.get(position);
    }

    /**
     * The footer is an empty BucketContentsData with a null _id. That is how removeLoadingFooter
     * recognises it and why onBindViewHolder leaves it unbound.
     */
    public void addLoadingFooter() {
        add(new BucketContentsData());
    }

    public void removeLoadingFooter() {
        // Expects at least one entry: on an empty list, position is -1 and getItem throws. The
        // last entry is removed only if its _id is null, so a real item at the end is kept.
        int position = contentsList.size() - 1;
        BucketContentsData item = getItem(position);
        if (item != null && item._id == null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a recycled holder for
        // the same position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_unlocked;
        private SquareRelativeLayout relative_unlocked;
        private RelativeLayout rv_main;
        private TextView tv_country_name;
        private ImageView iv_country_photo;
        private ProgressBar main_progress;
        private RelativeLayout relative_paid_lock;
        private TextView tv_cost;
        private TextView tvAlbumCount;
        private ImageView iv_is_album;
        private TextView tv_duration;


        public ViewHolder(View view) {
            super(view);
            iv_unlocked = (ImageView) view.findViewById(R.id.iv_unlocked);
            relative_unlocked = (SquareRelativeLayout) view.findViewById(R.id.relative_unlocked);
            rv_main = (RelativeLayout) view.findViewById(R.id.rv_main);
            tv_country_name = (TextView) view.findViewById(R.id.tv_country_name);
            iv_country_photo = (ImageView) view.findViewById(R.id.iv_country_photo);
            main_progress = (ProgressBar) view.findViewById(R.id.main_progress);
            relative_paid_lock = (RelativeLayout) view.findViewById(R.id.relative_paid_lock);
            tv_cost = (TextView) view.findViewById(R.id.tv_content_cost);
            tvAlbumCount = (TextView) view.findViewById(R.id.tv_album_count);
            iv_is_album = (ImageView) view.findViewById(R.id.iv_is_album);
            tv_duration = (TextView) view.findViewById(R.id.tv_duration);
        }
    }
}
