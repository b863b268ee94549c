/*
 * Lists the answer videos of one bucket page by page and sends a typed question to the server.
 * PaginationScrollListener asks for the next page through the shared fields currentPage, lastPage
 * and isLoading. Each response updates those fields and the adapter's loading footer. A tapped
 * locked video opens a purchase dialog, whose result comes back in contentPurchaseResponse and
 * unlocks that row. Any other tapped video is opened.
 */
package com.nornetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.adapter.FragmentVideosAdapter;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.Comment;
import com.nornetec.models.MenuBucket;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.Utils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Ask the artist (extra BUCKET_ID): the ask bucket's answer videos, paged in FragmentVideosAdapter
 * (a free one plays, a locked one is offered for its coins), and a question box that sends the
 * question with API.postAskComment and shows the server's answer.
 */
public class AskPoonamActivity extends RazrActivity implements PaginationAdapterCallback, ClickItemPosition,
        ContentPurchaseResponse, View.OnClickListener {
    /**
     * Page size sent with every bucket request.
     */
    private final int ITEMS_PER_PAGE = 10;
    private Context context;
    private FragmentVideosAdapter adapter;
    private EditText ed_question;
    private Button btn_send;
    /**
     * screenName is reported to analytics each time the screen resumes.
     */
    private String bucketId, screenName = "Ask Celeb Screen";
    /**
     * With both at 1, isLastPage is true until the first response sets lastPage, so scrolling
     * cannot request page 2 before page 1 has arrived.
     */
    private int currentPage = 1, lastPage = 1;
    /**
     * Set true before each request and back to false only on a good response, so after a failure
     * the listener does not ask for more pages.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_ask_poonam);
        bucketId = getIntent().getStringExtra("BUCKET_ID");
        ed_question = (EditText) findViewById(R.id.ed_question);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        RecyclerView rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rcv_list.setLayoutManager(layoutManager);
        adapter = new FragmentVideosAdapter(this, context, this);
        rcv_list.setAdapter(adapter);
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // The page number is raised before the request; for example after page 1 of 3 this
                // asks for page 2.
                isLoading = true;
                currentPage++;
                loadVideos();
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
        // The first page is requested with isLoading already true, so a scroll cannot start a
        // second request while it loads.
        isLoading = true;
        loadVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    private void loadVideos() {
        // Always asks for currentPage; retryPageLoad relies on this to ask for the same page
        // again.
        ApiClient.get().getBucketContents("YOUR_APP_ID", "android", bucketId, currentPage,
                ITEMS_PER_PAGE, "1.3.2").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                    // From page 2 on, the footer added by the page before is last.
                    if (currentPage > 1) {
                        adapter.removeLoadingFooter();
                    }
                    isLoading = false;
                    // Taken from every response; for example last_page 3 on page 1 keeps
                    // isLastPage false and adds a loading footer below the rows.
                    lastPage = response.body().data.paginate_data.last_page;
                    adapter.addAll(response.body().data.list);
                    if (currentPage < lastPage) {
                        adapter.addLoadingFooter();
                    }
                } else {
                    // A refused page leaves isLoading true, so no further pages are requested from
                    // scrolling.
                    Toast.makeText(context, response.body() != null ? response.body().message : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // currentPage is not moved back, so a retry asks for the page that failed.
                adapter.updateNoInternet(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void retryPageLoad() {
        // Updates the adapter's no-internet state again before asking for the same page once more.
        adapter.updateNoInternet(true);
        loadVideos();
    }

    @Override
    public void clickOnItem(int type, int position, Object data) {
        BucketInnerContent content = (BucketInnerContent) data;
        // Rows without an id and quick repeated taps are ignored.
        if (content._id == null || Utils.isDoubleClick()) {
            return;
        }
        // A video is paid only while locked is "true" and it is not recorded as purchased; the
        // dialog gets the row position so the purchase result can unlock that row.
        if ("true".equals(content.locked) && !Utils.isContentPurchased(content._id)) {
            BucketContentsData model = new BucketContentsData();
            model._id = content._id;
            model.coins = content.coins;
            Utils.showDialogPaidContentCopy(context, model, position, this);
        } else {
            Utils.openifVideoCopy(context, Utils.getBucketDataObject(null, "ask", "1", content));
        }
    }

    @Override
    public void contentPurchaseResponse(boolean isPurchased, int position) {
        if (isPurchased) {
            // Unlocks the row locally, so the next tap on it opens the video instead of the
            // dialog.
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String question = ed_question.getText().toString().trim();
            // Checks run in order: logged in, non-empty question, network; only the first failing
            // one is shown.
            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                Utils.AlertDialogTwoButton(context);
            } else if (question.length() == 0) {
                Toast.makeText(context, getString(R.string.str_ask_empty), Toast.LENGTH_SHORT).show();
            } else if (!Utils.isNetworkAvailable(context)) {
                Toast.makeText(context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
            } else {
                sendQuestion(question);
            }
        }
    }

    private void sendQuestion(String question) {
        // Disabled until the answer or failure arrives, which stops a second tap from sending the
        // question twice.
        btn_send.setEnabled(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("comment", question);
        PostApiClient.get().postAskComment(SingletonUserInfo.getInstance().getUserToken(), map, "1.3.2").enqueue(new RestCallBack<Comment>() {
            @Override
            public void onResponseSuccess(Response<Comment> response) {
                btn_send.setEnabled(true);
                if (response.body() != null) {
                    // Only an accepted question comes back with data.
                    if (response.body().data != null) {
                        // Clearing only then keeps a refused question in the box so it can be sent
                        // again.
                        ed_question.getText().clear();
                    }
                    // The server's message is shown whether or not the question was accepted.
                    Utils.singleDialog(context, response.body().message);
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                btn_send.setEnabled(true);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
