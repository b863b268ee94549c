/*
 * Shows one album's episodes, fetched page by page from API.getSecondLevelBucketContents with the
 * bucket and parent ids taken from the launching Intent. Each page's contents go into
 * contentsList, and getMediaMetaData converts them into mediaList, which the adapter redraws in
 * full after every page. The scroll listener asks for the next page while currentPage is below
 * lastPage and no load is running. A tap on a locked episode goes through the paid-content dialog
 * and then to playEpisode, which opens the player dialog over the playable episodes only. As a
 * subscriber of the shared AudioStreamingManager, the screen marks the playing row until onDestroy
 * unsubscribes.
 */
package com.nornetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.adapter.PodcastDetailViewAdapter;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.MenuBucket;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.network.MusicLoaderListener;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.BroadCastPlayerPreviewDialog;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * An album of the music bucket: its cover, title and count, and its episodes (the album's
 * children, API.getSecondLevelBucketContents, paged) in PodcastDetailViewAdapter. A free or bought
 * episode plays in BroadCastPlayerPreviewDialog; a locked one is offered for its coins first. The
 * rows follow the player's state.
 */
public class PodcastDetailViewActivity extends RazrActivity implements PaginationAdapterCallback,
        PodcastDetailViewAdapter.ListItemListener, MusicLoaderListener, ContentPurchaseResponse, CurrentSessionCallback {
    /**
     * Sent as the page size of every request; the lastPage from each response then bounds paging.
     */
    private final int ITEMS_PER_PAGE = 10;
    private Context context;
    private PodcastDetailViewAdapter adapter;
    private AudioStreamingManager streamingManager;
    private BroadCastPlayerPreviewDialog playerDialog;
    /** The episodes as loaded (the player's input) and as MediaMetaData (the adapter's rows), index for index. */
    private ArrayList<BucketInnerContent> contentsList = new ArrayList<>();
    private ArrayList<MediaMetaData> mediaList = new ArrayList<>();
    private String bucketId, parentId, screenName = "Music Screen";
    /**
     * lastPage stays 1 until the first response sets it, so isLastPage holds and the scroll
     * listener asks for nothing before page 1 arrives.
     */
    private int currentPage = 1, lastPage = 1;
    /**
     * True from the moment a request is sent until onLoadSuccess; while it is true the scroll
     * listener requests no further page.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_podcast_detail);
        // The album's extras, also the adapter's share fields.
        HashMap<String, String> album = new HashMap<>();
        for (String key : new String[]{"TITLE_ALBUM", "CAPTION_ALBUM", "DATE_ALBUM", "COVER_ALBUM", "COUNT_ALBUM", "BUCKET_ID", "BUCKET_CODE", "PARENT_ID"}) {
            album.put(key, getIntent().getStringExtra(key));
        }
        bucketId = album.get("BUCKET_ID");
        parentId = album.get("PARENT_ID");
        // Puts the album title into the screen name that onResume passes to Utils.setFirebaseAndGA
        // each time.
        screenName = "Music Screen : " + album.get("TITLE_ALBUM");
        ViewUtils.setText((TextView) findViewById(R.id.tv_album_title), album.get("TITLE_ALBUM"));
        ViewUtils.setText((TextView) findViewById(R.id.tv_album_count),
                album.get("COUNT_ALBUM") != null ? getString(R.string.str_music_episodes, album.get("COUNT_ALBUM")) : "");
        ImageUtils.loadImage2((ImageView) findViewById(R.id.iv_album_cover), album.get("COVER_ALBUM"), null);

        ArrayList<HashMap<String, String>> shareContentList = new ArrayList<>();
        shareContentList.add(album);
        adapter = new PodcastDetailViewAdapter(this, context, shareContentList);
        adapter.setScreenName(screenName);
        adapter.setListItemListener(this);
        RecyclerView rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rcv_list.setLayoutManager(layoutManager);
        rcv_list.setAdapter(adapter);
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marks the load before advancing the page, so further scrolling cannot request
                // the same page twice; only the success path clears it.
                isLoading = true;
                currentPage++;
                loadEpisodes(PodcastDetailViewActivity.this);
            }

            @Override
            public int getTotalPageCount() {
                return lastPage;
            }

            @Override
            public boolean isLastPage() {
                return currentPage >= lastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        streamingManager = AudioStreamingManager.getInstance(context);
        streamingManager.subscribesCallBack(this);
        // Set by hand for page 1, as loadMoreItems does for later pages.
        isLoading = true;
        loadEpisodes(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes first so the streaming manager's updates stop reaching this screen, then
        // closes any player dialog still showing.
        streamingManager.unSubscribeCallBack();
        if (playerDialog != null && playerDialog.isShowing()) {
            playerDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads page currentPage of the album's episodes and hands them to the listener as
     * MediaMetaData.
     */
    private void loadEpisodes(final MusicLoaderListener listener) {
        // currentPage is read when the request is sent: loadMoreItems has already advanced it,
        // while retryPageLoad sends the same page again.
        ApiClient.get().getSecondLevelBucketContents("YOUR_APP_ID", "android", bucketId, parentId, currentPage,
                ITEMS_PER_PAGE, "1.3.2").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                // Only a 200 status with data counts as a page; any other body goes to
                // onLoadError. lastPage is refreshed from every page, and each content is appended
                // to contentsList in the same order its MediaMetaData takes in the page list,
                // which keeps the two lists index-aligned.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                    lastPage = response.body().data.paginate_data.last_page;
                    List<MediaMetaData> list = new ArrayList<>();
                    for (BucketInnerContent content : response.body().data.list) {
                        contentsList.add(content);
                        list.add(getMediaMetaData(content));
                    }
                    listener.onLoadSuccess(list);
                } else {
                    listener.onLoadError();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // A request that got no usable response, as opposed to an error body.
                listener.onLoadFailed();
            }
        });
    }

    private MediaMetaData getMediaMetaData(BucketInnerContent content) {
        MediaMetaData media = new MediaMetaData();
        media.mediaId = content._id;
        media.mediaName = content.name;
        media.mediaTitle = content.name;
        media.mediaAlbum = content.caption;
        media.mediaDuration = content.duration;
        media.mediaDateDifference = content.date_diff_for_human;
        // Without audio, the art and url stay null; without stats, the like and comment counts
        // keep their defaults.
        if (content.audio != null) {
            media.mediaArt = content.audio.cover;
            media.mediaUrl = content.audio.url;
        }
        media.coins = content.coins;
        media.islocked = content.locked;
        if (content.stats != null) {
            media.mediaLikeCount = content.stats.likes;
            media.mediaCommentCount = content.stats.comments;
        }
        return media;
    }

    @Override
    public void onLoadSuccess(List<MediaMetaData> list) {
        isLoading = false;
        // The adapter gets the whole accumulated list each time, not just the new page.
        mediaList.addAll(list);
        adapter.refresh(mediaList);
        // Example: after page 2 of 3 the footer is added; after page 3 of 3 it is not, matching
        // isLastPage.
        if (currentPage < lastPage) {
            adapter.addLoadingFooter();
        }
    }

    @Override
    public void onLoadError() {
        Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadFailed() {
        // The footer is told of the failure with false; retryPageLoad passes true before sending
        // the same page again.
        adapter.updateNoInternet(false);
        Toast.makeText(context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void retryPageLoad() {
        adapter.updateNoInternet(true);
        loadEpisodes(this);
    }

    @Override
    public void onItemClickListener(MediaMetaData item, int position) {
        // The loading footer is a row without an id.
        if (item.mediaId == null || Utils.isDoubleClick()) {
            return;
        }
        // locked is a string flag; only exactly "true" opens the paid-content dialog, which
        // reports back to contentPurchaseResponse with this position.
        if ("true".equals(item.islocked)) {
            BucketContentsData model = new BucketContentsData();
            model._id = item.mediaId;
            model.coins = item.coins;
            Utils.showDialogPaidContentCopy(context, model, position, this);
        } else {
            playEpisode(position);
        }
    }

    @Override
    public void contentPurchaseResponse(boolean isPurchased, int position) {
        if (isPurchased) {
            // Redraws all rows, then plays the bought episode at the position handed to the
            // dialog; if it was not bought, nothing happens.
            adapter.notifyDataSetChanged();
            playEpisode(position);
        }
    }

    /**
     * Plays the episode in the player over the album's playable episodes (free or bought), so that
     * next and previous skip the locked ones.
     */
    private void playEpisode(int position) {
        // Example: contents A (free), B (locked, not bought), C (free); tapping C at position 2
        // builds [A, C] and starts the dialog at index 1. The position can index contentsList
        // because it is aligned with the adapter's mediaList; indexOf matches by equals, which
        // BucketInnerContent does not override, so it matches by identity.
        ArrayList<BucketInnerContent> playable = new ArrayList<>();
        for (BucketInnerContent content : contentsList) {
            if (!"true".equals(content.locked) || Utils.isContentPurchased(content._id)) {
                playable.add(content);
            }
        }
        playerDialog = new BroadCastPlayerPreviewDialog(context, playable, playable.indexOf(contentsList.get(position)));
        playerDialog.show();
    }

    /**
     * The playing episode's row shows the player's state; every other row shows none.
     */
    @Override
    public void updatePlaybackState(int state) {
        // With no current audio, every row is reset and playing stays null.
        MediaMetaData current = streamingManager.getCurrentAudio();
        MediaMetaData playing = null;
        for (MediaMetaData item : mediaList) {
            if (current != null && item.mediaId.equals(current.mediaId)) {
                // A stopped or failed episode shows no state, so its row looks idle.
                item.setPlayState(state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_ERROR
                        ? PlaybackStateCompat.STATE_NONE : state);
                playing = item;
            } else {
                item.setPlayState(PlaybackStateCompat.STATE_NONE);
            }
        }
        // Receives the playing row, or null when no row matched.
        adapter.notifyPlayState(playing);
    }

    /**
     * The remaining session callbacks are left empty; only updatePlaybackState changes the rows.
     */
    @Override
    public void playSongComplete() {
    }

    @Override
    public void currentSeekBarPosition(int progress) {
    }

    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {
    }

    @Override
    public void playNext(int indexP, MediaMetaData currentAudio) {
    }

    @Override
    public void playPrevious(int indexP, MediaMetaData currentAudio) {
    }
}
