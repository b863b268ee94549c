/*
 * Shows quick-reply strings in a RecyclerView: a fixed "Hello" entry followed by each emoji built
 * from the given code points that measures wide enough to draw. The constructor filters the codes
 * once through emojiRenderable. Binding sets each row's text and forwards taps to the
 * ClickItemPosition callback with the row index and its string.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.utils.Utils;

import java.util.ArrayList;

public class EmojiChatAdapter extends RecyclerView.Adapter<EmojiChatAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> emoji = new ArrayList<>();
    private ClickItemPosition clickItemPosition;
    Paint mPaint = new Paint();

    public EmojiChatAdapter(Context context, int[] codes, ClickItemPosition clickItemPosition) {

        this.context = context;
        this.clickItemPosition = clickItemPosition;

        // The greeting always sits at position 0, so the first emoji is at index 1.
        emoji.add("Hello");

        for (int i=0; i<codes.length; i++) {
            // Each code is converted twice, once for the width test and once to store the string.
            if (emojiRenderable(Utils.getEmojiByUnicode(codes[i]))) {
                emoji.add(Utils.getEmojiByUnicode(codes[i]));
            }
        }

    }

    private boolean emojiRenderable(String text) {
        // A string that the default Paint measures at 7 pixels wide or less is dropped; zero-width
        // text, for example, fails the test.
        return mPaint.measureText(text) > 7.0f;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emoji_comment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i){

        viewHolder.tvInstantComment.setText(emoji.get(i));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first argument is always 0; i is the position captured when this row was
                // bound.
                clickItemPosition.clickOnItem(0,i,emoji.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return emoji.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvInstantComment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvInstantComment = itemView.findViewById(R.id.tv_instant_comment);
        }
    }
}
