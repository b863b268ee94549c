/*
 * Supplies ViewPager pages that each show one image from a list of ImageInfo, loaded with Picasso.
 * instantiateItem builds and attaches the page view and returns that view as the page key.
 * isViewFromObject matches a page to its view by equality, and destroyItem detaches it again.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornetec.R;
import com.nornetec.models.ImageInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SlidingImagePagerAdapter extends PagerAdapter {

    private List<ImageInfo> imagesList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Overwritten on each instantiateItem call, so it points only to the image of the page built
     * last.
     */
    private ImageView imageView;

    public SlidingImagePagerAdapter(Context context, List<ImageInfo> imagesList) {
        this.context = context;
        this.imagesList = imagesList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View myImageLayout = inflater.inflate(R.layout.slidingmages_layout, view, false);
        imageView = (ImageView) myImageLayout.findViewById(R.id.image);
        // onlyScaleDown together with resize shrinks only images larger than 1280x960, and
        // centerInside keeps the aspect ratio within that box. The transparent placeholder leaves
        // the page blank until loading finishes.
        Picasso.with(imageView.getContext()).load(imagesList.get(position).imageId).placeholder(android.R.color.transparent)
                .resize(1280, 960)
                .onlyScaleDown()
                .centerInside()
                .into(imageView);
        view.addView(myImageLayout, 0);

        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returning null here, and ignoring the state in restoreState, means the pager keeps no
     * adapter state of its own.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
