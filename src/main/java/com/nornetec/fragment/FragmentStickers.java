/*
 * Shows one page of stickers in a grid and passes the tapped sticker to a listener. The
 * constructor keeps the items, the activity and the listener. onCreateView inflates the layout and
 * finds the grid. onActivityCreated, which the framework calls afterwards, builds the adapter from
 * the items and installs the click handler. A tap looks up the adapter's item at that position and
 * hands it to OnGiftSelectedTwo.
 */
package com.nornetec.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nornetec.R;
import com.nornetec.adapter.FragmentGiftGridAdapterTwo;
import com.nornetec.interfaces.OnGiftSelectedTwo;
import com.nornetec.models.GridItemsCopy;

/**
 * One page of the sticker panel of the comment screens (the twin of FragmentGridGiftTwo): a grid
 * of stickers; a tap hands the sticker to the OnGiftSelectedTwo host.
 */
@SuppressLint("ValidFragment")
public class FragmentStickers extends Fragment {

    private GridView mGridView;

    private FragmentGiftGridAdapterTwo mGridAdapter;
    private Activity activity;
    private OnGiftSelectedTwo onGiftSelected;
    private GridItemsCopy[] gridItems = new GridItemsCopy[0];

    public FragmentStickers(GridItemsCopy[] gridItems, Activity activity, OnGiftSelectedTwo onGiftSelected) {
        this.gridItems = gridItems;
        this.activity = activity;
        this.onGiftSelected = onGiftSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the gift grid layout; attachToRoot is false because the fragment manager attaches
        // the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_grid_gift, container, false);
        mGridView = (GridView) view.findViewById(R.id.gv_gift_grid);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGridAdapter = new FragmentGiftGridAdapterTwo(activity, gridItems);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Asks the adapter for the item, so the listener receives a GoLiveGiftsItem, not
                // the GridItemsCopy wrapper.
                onGiftSelected.onGiftSelected(mGridAdapter.getItem(pos));
            }
        });
    }
}
