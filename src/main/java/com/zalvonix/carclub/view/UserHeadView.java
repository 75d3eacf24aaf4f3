/*
 * Shows a user's avatar above an optional row of three honor icons. The constructor reads the
 * showHonor attribute (default true) and then calls the overridable addSubViews, so subclasses can
 * lay out the same parts differently. Callers supply an ImageLoader and a CustomBitmap cache
 * through the chained setters before setUser; if either is missing, the stub avatar is shown.
 * setUser lights each honor from the user's fields and builds the avatar URL. setImageUrl tries
 * the cache first and otherwise loads asynchronously, filling the view only if its tag has not
 * changed since the request.
 */
package com.zalvonix.carclub.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 只有用户头像的视图，选择是否显示标签。
 * 整体上是一个竖式列，头像在上，标签在下。
 */
public class UserHeadView extends LinearLayout {

    private static final Logger LOG = LoggerFactory.getLogger(UserHeadView.class);

    /**
     * Pixel sizes for 2 and 4 dp, computed once when the class loads.
     */
    protected static final int dp2 = FormatUtil.pixOfDip(2);
    protected static final int dp4 = FormatUtil.pixOfDip(4);

    protected ImageView headImg;
    protected LinearLayout honors;
    protected ImageLoader imgLoader;
    protected CustomBitmap customBitmap;
    private ImageView honorCar;
    private ImageView honorGroup;
    private ImageView honorLevel;
    /**
     * Overwritten from the showHonor attribute in the constructor before addSubViews reads it.
     */
    protected boolean showHonors = true;

    public UserHeadView(Context context) {
        this(context, null);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setWillNotDraw(false);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserHeadView);
        // If the attribute is absent, the default of true is kept.
        showHonors = typedArray.getBoolean(R.styleable.UserHeadView_showHonor,showHonors);
        typedArray.recycle();
        
        // Runs inside the constructor, so subclass overrides execute before the subclass's own
        // field initializers.
        addSubViews();
    }
    
    /**
     * 添加控件，可在子类中覆写，以实现特别的布局
     */
    protected void addSubViews() {
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 头像
        headImg = new ImageView(getContext());
        headImg.setBackgroundResource(R.drawable.head_circle);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // A weight of 4 against the honor row's 1 gives the avatar four fifths of the height.
        lp1.weight = 4;
        headImg.setLayoutParams(lp1);
        headImg.setPadding(dp2, dp2, dp2, dp2);
        addView(headImg);

        if (showHonors) {
            // 标签
            honors = new LinearLayout(getContext());
            honors.setBackgroundResource(R.drawable.honor_bg);
            LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            lp2.weight = 1;
            lp2.topMargin = 4;
            honors.setLayoutParams(lp2);
            honors.setPadding(dp4, dp2, dp4, dp2);
            honors.setOrientation(LinearLayout.HORIZONTAL);
            addView(honors);
            // Called after honors is created and added, since addHonors puts its icons into
            // honors.
            addHonors();
        }
    }

    /**
     * Builds the icons in the fixed order car, group, level; each has zero width and weight 1, so
     * the three share the row equally and start unlit.
     */
    protected void addHonors() {
        honorCar = createHonorView();
        honorCar.setImageResource(R.drawable.honor_car);
        honors.addView(honorCar);

        honorGroup = createHonorView();
        honorGroup.setImageResource(R.drawable.honor_group);
        honors.addView(honorGroup);

        honorLevel = createHonorView();
        honorLevel.setImageResource(R.drawable.honor_level);
        honors.addView(honorLevel);
    }

    private ImageView createHonorView() {
        ImageView iv = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return iv;
    }

    /**
     * 设置图片加载器
     */
    public UserHeadView setImageLoader(ImageLoader imgLoader) {
        this.imgLoader = imgLoader;
        return this;
    }

    /**
     * 设置缓存
     */
    public UserHeadView setCustomBitmapCache(CustomBitmap customBitmap) {
        this.customBitmap = customBitmap;
        return this;
    }

    /**
     * 设置对应的用户信息
     */
    public void setUser(User user) {
        if (null != user) {
            // Each icon lights from its own user field; the level icon lights only above zero, so
            // level 0 stays dim and 1 lights.
            lightCar(Safer.getBoolean(user.getOwnCar()));
            lightGroup(Safer.getBoolean(user.getGroupManager()));
            lightLevel(Safer.getInt(user.getLevel()) > 0);
            setImageUrl(ImageUrlWraper.makeUrlS(user.getAvatarUrl()));
        }
    }

    /**
     * 设置标签的可见性，
     * 
     * 若控件指定不显示标签，本方法便无效。
     */
    @Deprecated
    public void setHonorVisibility(int visibility) {
        // honors is null when the honor row was never built, hence the guard.
        if (showHonors) {
            honors.setVisibility(visibility);
        }
    }

    /**
     * 点亮车标
     */
    private void lightCar(boolean light) {
        // The icon fields are null when showHonors is false, so the call returns before touching
        // them.
        if (!showHonors) {
            return;
        }
        honorCar.setImageResource(light ? R.drawable.honor_car_light : R.drawable.honor_car);
    }

    /**
     * 点亮群组
     */
    private void lightGroup(boolean light) {
        if (!showHonors) {
            return;
        }
        honorGroup.setImageResource(light ? R.drawable.honor_group_light : R.drawable.honor_group);
    }

    /**
     * 点亮等级
     */
    private void lightLevel(boolean light) {
        if (!showHonors) {
            return;
        }
        honorLevel.setImageResource(light ? R.drawable.honor_level_light : R.drawable.honor_level);
    }

    /**
     * 设置头像
     */
    public void setImageUrl(final String url) {
        // A missing loader or cache, or an empty URL, logs a warning and shows the stub avatar.
        if (null == imgLoader || null == customBitmap || StringUtil.isEmpty(url)) {
            LOG.warn("NULL param in setImageUrl. imgLoader={}, customBitmap={}, url={}", imgLoader, customBitmap, url);
            fillImage(null);
            return;
        }

        // On a cache miss, setUserHeadImage has already shown the stub, which stays until the load
        // completes.
        if (!setUserHeadImage(url)) {
            loadUserHeadImage(url);
        }
    }

    /**
     * 从缓存获取图片
     * 
     * @return true取缓存成功，否则false
     */
    private boolean setUserHeadImage(String url) {
        // Looked up by URL in its circle form; fillImage runs even on a miss, so the stub acts as
        // a placeholder.
        Bitmap bm = customBitmap.get(url, CustomBitmap.Type.CIRCLE);
        fillImage(bm);
        return bm != null;
    }

    /**
     * 异步加载头像
     */
    private void loadUserHeadImage(final String url) {
        // The tag at request time is kept and later compared by reference.
        final Object ctx = getTag();
        imgLoader.load(url, new ImageLoader.BitmapReactor() {
            @Override
            public void onResult(Bitmap bitmap) throws Exception {
                // 仅当视图的tag未变时才填充头像
                if (ctx == getTag()) {
                    // The delivered bitmap is not used; the avatar is read again from the cache by
                    // URL, and if it is not there the stub stays.
                    setUserHeadImage(url);
                }
            }
        });
    }

    /**
     * 填充头像
     * 
     * @param bitmap
     *            传null则取默认头像
     */
    private void fillImage(Bitmap bitmap) {
        // A null bitmap selects the stub_head drawable.
        if (bitmap != null) {
            headImg.setImageBitmap(bitmap);
        } else {
            headImg.setImageResource(R.drawable.stub_head);
        }
    }
}
