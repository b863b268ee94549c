/*
 * Shows a scrollable list of greeting-history rows and a close control. onCreate sets the status
 * bar colour and the content view, then calls initializeView. initializeView gives the
 * RecyclerView a vertical LinearLayoutManager, fills a four-entry string list and hands that list
 * to GreetingHistoryAdapter. Tapping the close control steps back one fragment if the back stack
 * holds any, otherwise it finishes the activity.
 */
package com.nornetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.nornetec.R;
import com.nornetec.adapter.GreetingHistoryAdapter;
import com.nornetec.utils.Utils;

import java.util.ArrayList;

public class GreetingHistoryActivity extends RazrActivity implements View.OnClickListener{

    private final String TAG = "GreetingHistoryActivity";
    private Context context;

    private LinearLayout imgDialogClose;
    private RecyclerView rcv_list;
    private GreetingHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<String> contentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =GreetingHistoryActivity.this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_greeting_history);
        initializeView();
    }

    private void initializeView() {
        imgDialogClose = findViewById(R.id.imgDialogClose);
        rcv_list = findViewById(R.id.rcv_list);

        contentsList=new ArrayList<>();

        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change; the
        // list here is filled once, before the adapter is attached.
        rcv_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        rcv_list.setLayoutManager(layoutManager);

        contentsList.add("Data");
        contentsList.add("Data");
        contentsList.add("Data");
        contentsList.add("Data");

        adapter = new GreetingHistoryAdapter(context, contentsList);
        rcv_list.setAdapter(adapter);

        imgDialogClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgDialogClose:
                // A pending fragment transaction is popped first, so the close control steps back
                // inside the activity before it closes the activity itself.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getSupportFragmentManager().popBackStackImmediate();
                else
                    finish();
                break;

            default:
                break;
        }
    }

}
