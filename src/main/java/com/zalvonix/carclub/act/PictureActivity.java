/*
 * Full-screen image viewer that pages through a list of image URLs passed as intent extras,
 * starting at a given index. Each page shows a stub image, then a smaller cached version if one is
 * present, then the bitmap from ImageLoader once it arrives. Each ImageView's tag holds its URL so
 * that late load results are dropped for pages already destroyed. Each resume plays a scale-in
 * animation; back or a tap on an image plays a scale-out animation whose end finishes the activity
 * with no window transition.
 */
package com.zalvonix.carclub.act;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.StringUtil;

import java.util.List;

public class PictureActivity extends BaseActivity {

    public static final String EXT_IMGS  = "img_urls";
    public static final String EXT_INDEX = "init_index";

    private ImageLoader        imgLoader;
    private BitmapCache        imgCache;
    private ViewPager          pager;
    private List<String>       imgUrls;
    private int                index     = 0;

    private Animation          inAnim;
    private Animation          outAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes when there are no extras or the URL list is null or empty; the return stops
        // onCreate before any view is built.
        if (!getDataFromBundle(getIntent().getExtras())) {
            finish();
            return;
        }
        imgLoader = new ImageLoader();
        imgCache = HcbApp.getSelf().getBitmapCache();
        initAnims();
        setContentView(R.layout.act_bigpicture);
        initViewPager();
    }

    private boolean getDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            imgUrls = bundle.getStringArrayList(EXT_IMGS);
            // A missing index defaults to 0; ViewPager clamps an index past the end to the last
            // page.
            index = bundle.getInt(EXT_INDEX);
            return !ListUtil.isEmpty(imgUrls);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning re-selects the starting index and replays the in
        // animation.
        pager.setCurrentItem(index);
        pager.startAnimation(inAnim);
    }

    private void initViewPager() {
        pager = (ViewPager) findViewById(R.id.pic_pager);
        // A tap on any image acts like back and starts the out animation.
        pager.setAdapter(new GalleryAdapter(this, imgUrls, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));
    }

    private void loadImageForView(final ImageView iv, final String url) {
        // An empty URL clears the image, replacing the stub.
        if (StringUtil.isEmpty(url)) {
            iv.setImageBitmap(null);
        } else {
            setSmallImage(iv, url);
            // The tag is set before loading so the callback can check that the view still shows
            // this URL.
            iv.setTag(url);
            imgLoader.load(url, new ImageLoader.BitmapReactor() {
                @Override
                public void onResult(Bitmap bitmap) throws Exception {
                    // destroyItem sets the tag to null, so a result arriving after the page was
                    // destroyed is ignored.
                    if (url.equals(iv.getTag())) {
                        iv.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    private void setSmallImage(ImageView iv, String url) {
        String tUrl;
        // Picks which cached size to look up: the S variant when there is more than one image, the
        // M variant for a single image. Only the cache is read here, and recycled bitmaps are
        // skipped.
        if (imgUrls.size() > 1) {
            tUrl = ImageUrlWraper.makeUrlS(url);
        } else {
            tUrl = ImageUrlWraper.makeUrlM(url);
        }
        Bitmap bm = imgCache.get(tUrl);
        if (bm != null && !bm.isRecycled()) {
            iv.setImageBitmap(bm);
        }
    }

    class GalleryAdapter extends PagerAdapter {

        final List<String> imgs;
        final Activity act;
        final View.OnClickListener listener;

        public GalleryAdapter(Activity act, List<String> imgUrls, View.OnClickListener listener) {
            this.act = act;
            this.imgs = imgUrls;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return imgs != null ? imgs.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(act);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            iv.setLayoutParams(params);
            iv.setOnClickListener(listener);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The stub shows until a cached or loaded bitmap replaces it.
            iv.setImageResource(R.drawable.stub_image);
            loadImageForView(iv, imgUrls.get(position));
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView iv = (ImageView) object;
            iv.setTag(null);
            container.removeView(iv);
        }
    }

    private void initAnims() {
        inAnim = AnimationUtils.loadAnimation(this, R.anim.in_scale_out);
        outAnim = AnimationUtils.loadAnimation(this, R.anim.out_scale_in);
        // The activity finishes only when this animation ends.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                // Zero for both resources suppresses the default exit transition, since the
                // scale-out has already played.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishing waits until outAnim ends.
        pager.startAnimation(outAnim);
    }

}
