/*
 * Shows full-screen pages of image URLs passed in the "list" extra, starting at the "position"
 * extra (default 0). Each page inflates a layout, loads its URL into a PhotoView with Glide, and
 * finishes the activity when either the image or its background is tapped. Page views are created
 * and removed on demand by the pager through the inner adapter.
 */
package com.sj33333.yimentong.partybuild;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */

public class PictureShowActivity extends AppCompatActivity {

    @BindView(R.id.vp_picture)
    ViewPager vp_picture;

    private ArrayList<String> pictures;
    private int startPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        ButterKnife.bind(this);
        initData();
        initUI();
    }

    private void initData() {
        // Both extras are read once here and not read again later.
        pictures = getIntent().getStringArrayListExtra("list");
        startPosition = getIntent().getIntExtra("position", 0);
    }

    private void initUI() {
        vp_picture.setAdapter(new PictureAdapter(pictures));
        // Must come after setAdapter, since a ViewPager ignores setCurrentItem while it has no
        // adapter. A position past the end is clamped, so position 5 with 3 pictures opens on the
        // last one.
        vp_picture.setCurrentItem(startPosition);
    }

    public class PictureAdapter extends PagerAdapter {

        /**
         * Holds the same list the activity passes in; getCount and instantiateItem both read it.
         */
        List<String> pictures;
        LayoutInflater inflater;

        public PictureAdapter(List<String> pictures) {
            this.pictures = pictures;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent, then added to the container by hand; destroyItem removes it
            // again.
            View view = inflater.inflate(R.layout.adapter_picture, null);
            RelativeLayout rl = view.findViewById(R.id.rl);
            // Tapping the area around the image closes the preview as well.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureShowActivity.this.finish();
                }
            });

            PhotoView image = view.findViewById(R.id.iv_picture);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureShowActivity.this.finish();
                }
            });
            // Glide loads the image asynchronously into the view that is being returned.
            Glide.with(PictureShowActivity.this).load(pictures.get(position)).into(image);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches each page to its key.
            return view == object;
        }
    }
}
