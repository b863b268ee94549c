/*
 * Lists the albums of one bucket by requesting API.getBucketContents pages one after another up to
 * the server's last_page, appending each page to an ArrayAdapter that draws its own row layout.
 * Nothing loads on scroll: the chain of requests started in onCreate fetches every page. Tapping
 * an album starts PodcastDetailViewActivity with the album's fields as extras; the bucket type
 * extra is forwarded under BUCKET_CODE, and the album's _id goes in as PARENT_ID.
 */
package com.nornetec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.MenuBucket;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import retrofit2.Response;

/**
 * The music bucket's albums (extras BUCKET_ID, BUCKET_TYPE, Album_Name), every page of
 * API.getBucketContents; a tap opens the album in PodcastDetailViewActivity.
 */
public class PodcastListActivity extends RazrActivity {
    private final int ITEMS_PER_PAGE = 10;
    private Context context;
    private ArrayAdapter<BucketInnerContent> adapter;
    private String bucketId, bucketCode, screenName = "Music Albums Screen";
    /**
     * The page last requested; loadPage advances it before asking for the next one.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_podcast_list);
        bucketId = getIntent().getStringExtra("BUCKET_ID");
        bucketCode = getIntent().getStringExtra("BUCKET_TYPE");
        // Without the extra, the title view keeps the text from its layout.
        if (getIntent().getStringExtra("Album_Name") != null) {
            ((TextView) findViewById(R.id.tv_album_title)).setText(getIntent().getStringExtra("Album_Name"));
        }
        ListView lv_albums = (ListView) findViewById(R.id.lv_albums);
        // Resource 0 is never inflated, because getView is overridden and inflates
        // item_podcast_album itself.
        adapter = new ArrayAdapter<BucketInnerContent>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one; each field is bound again below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_podcast_album, parent, false);
                }
                BucketInnerContent album = getItem(position);
                ViewUtils.setText((TextView) convertView.findViewById(R.id.tv_album_name), album.name);
                ViewUtils.setText((TextView) convertView.findViewById(R.id.tv_album_count),
                        album.count != null ? getString(R.string.str_music_episodes, album.count) : "");
                ImageUtils.loadImage2((ImageView) convertView.findViewById(R.id.iv_album_cover), album.photo_cover, null);
                return convertView;
            }
        };
        lv_albums.setAdapter(adapter);
        lv_albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that Utils.isDoubleClick flags is dropped, so the album opens once.
                if (!Utils.isDoubleClick()) {
                    BucketInnerContent album = adapter.getItem(position);
                    Intent intent = new Intent(context, PodcastDetailViewActivity.class);
                    intent.putExtra("TITLE_ALBUM", album.name);
                    intent.putExtra("CAPTION_ALBUM", album.caption);
                    intent.putExtra("DATE_ALBUM", album.date_diff_for_human);
                    intent.putExtra("COVER_ALBUM", album.photo_cover);
                    intent.putExtra("COUNT_ALBUM", album.count);
                    intent.putExtra("BUCKET_ID", bucketId);
                    intent.putExtra("BUCKET_CODE", bucketCode);
                    // The album's _id becomes the detail screen's parent id, which together with
                    // this list's bucket id selects its episodes.
                    intent.putExtra("PARENT_ID", album._id);
                    intent.putExtra("content_id", album._id);
                    startActivity(intent);
                }
            }
        });
        // Starts the chain that fetches every page.
        loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    /**
     * Loads the current page and, while the server reports more, the next one.
     */
    private void loadPage() {
        // Example: with last_page 3, pages 1, 2 and 3 are requested in turn, each only after the
        // previous one succeeded; at page 3 currentPage equals last_page and the chain stops.
        ApiClient.get().getBucketContents("YOUR_APP_ID", "android", bucketId, currentPage,
                ITEMS_PER_PAGE, "1.3.2").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                    adapter.addAll(response.body().data.list);
                    if (currentPage < response.body().data.paginate_data.last_page) {
                        currentPage++;
                        loadPage();
                    }
                } else {
                    // A non-200 body shows the server's message, and a missing body shows the
                    // generic error. Either one ends the chain and leaves the pages already added
                    // in the list.
                    Toast.makeText(context, response.body() != null ? response.body().message : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // A failed request also ends the chain, with no retry.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
