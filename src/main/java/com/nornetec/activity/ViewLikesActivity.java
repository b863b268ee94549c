/*
 * Loads the likes list page by page into LikesViewAdapter. The scroll listener and the request
 * callbacks share three values: currentPage, isLoading and isLastPage. When the listener asks for
 * more items, it raises currentPage and calls loadPage. The success callback clears isLoading,
 * swaps the loading footer for the new rows and decides whether to add another footer. A failed
 * later page leaves a retry row in the footer, and retryPageLoad, reached through
 * PaginationAdapterCallback, requests currentPage again.
 */
package com.nornetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.adapter.LikesViewAdapter;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.GetLikes;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.Utils;

import retrofit2.Response;

/**
 * Who liked a content (extra "_id"): the users of API.getLikes, a page at a time. The answer has
 * no page count, so a page shorter than the page size is the last one.
 */
public class ViewLikesActivity extends RazrActivity implements PaginationAdapterCallback {
    private Context context;
    private RecyclerView rcv_list;
    private LikesViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProgressBar main_progress;
    private TextView tvNoLikes;
    private String contentId;
    /**
     * Set only in loadMoreItems and cleared only in the success callback. After a failure it stays
     * true, so the listener keeps seeing a load in progress until a retry succeeds.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = 1;
    /**
     * Page size sent with each request, and also the threshold: a page with at least this many
     * rows is not treated as the last one.
     */
    private int ITEMS_PER_PAGE = 10;
    private String screenName = "View Likes Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_view_likes);
        contentId = getIntent().getStringExtra("_id");
        initView();
        loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    private void initView() {
        main_progress = (ProgressBar) findViewById(R.id.main_progress);
        tvNoLikes = (TextView) findViewById(R.id.tvNoLikes);
        rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        layoutManager = new LinearLayoutManager(context);
        rcv_list.setLayoutManager(layoutManager);
        adapter = new LikesViewAdapter(this, context);
        rcv_list.setAdapter(adapter);
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                loadPage();
            }

            @Override
            public int getTotalPageCount() {
                // Reports the page already requested as the total, so the count grows with each
                // load instead of coming from the server.
                return currentPage;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPage() {
        // With no network no request is sent and currentPage keeps its raised value, so a retry
        // asks for that same page.
        if (!Utils.isNetworkAvailable(context)) {
            main_progress.setVisibility(View.GONE);
            if (currentPage > 1) {
                // The footer shows its retry row; retryPageLoad asks for the same page again.
                adapter.updateNoInternet(false);
            } else {
                Toast.makeText(context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        ApiClient.get().getLikes("YOUR_APP_ID", "android", contentId, currentPage, ITEMS_PER_PAGE, "1.3.2")
                .enqueue(new RestCallBack<GetLikes>() {
                    @Override
                    public void onResponseSuccess(Response<GetLikes> response) {
                        main_progress.setVisibility(View.GONE);
                        isLoading = false;
                        // Each page after the first was preceded by a loading footer, which is
                        // removed before the new rows are appended so it does not sit between
                        // them.
                        if (currentPage > 1) {
                            adapter.removeLoadingFooter();
                        }
                        if (response.body() != null && response.body().status_code == 200 && response.body().data != null
                                && response.body().data.list != null) {
                            adapter.addAll(response.body().data.list);
                            // For example, with 10 per page, a reply of 10 rows adds a footer for
                            // the next page, while a reply of 7 rows marks this page as the last.
                            if (response.body().data.list.size() >= ITEMS_PER_PAGE) {
                                adapter.addLoadingFooter();
                            } else {
                                isLastPage = true;
                            }
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                        } else {
                            // A bad reply also ends pagination. The toast shows the body's message
                            // when there is a body, otherwise the generic error text.
                            isLastPage = true;
                            Toast.makeText(context, response.body() != null ? response.body().message : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        // Checked after every successful reply, so the empty text appears only
                        // while the adapter still holds no rows.
                        tvNoLikes.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        main_progress.setVisibility(View.GONE);
                        // Only later pages get the retry row; a failed first page leaves just a
                        // toast.
                        if (currentPage > 1) {
                            adapter.updateNoInternet(false);
                        }
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                    }
                });
    }

    @Override
    public void retryPageLoad() {
        adapter.updateNoInternet(true);
        loadPage();
    }
}
