/*
 * Fills a set of optional widgets (head image, name, car text with flag icon, plate) from one
 * User, and can open that user's page on click. Widgets are bound first, through setGroup or the
 * chained setters. setUser then pushes each field into whichever widgets are bound and skips the
 * unbound ones, except the head image. Head images are circle-cropped bitmaps from CustomBitmap
 * and car flags are raw bitmaps from the BitmapCache. On a cache miss each is fetched through
 * ImageLoader, and the view's tag drops late results for a view that has since been given another
 * url.
 */
package com.zalvonix.carclub.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ScreenUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.view.CarPlate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户头像+附加信息的UI布局；
 * 包括：用户头像、用户名、用户车标、用户车牌、用户车型
 * 通过setXxxView指定widget对加载内容进行填充；
 * 不指定或指定为null则不进行填充；
 *
 */
public class UserHeadRender implements View.OnClickListener {
	private static final Logger LOG = LoggerFactory.getLogger(UserHeadRender.class);
	
	private final Activity act;
	
	private final ImageLoader imgLoader;
	/**
	 * Source of the uncropped car-flag bitmaps; head images go through customBitmap instead.
	 */
	private final BitmapCache originBitmap;
	private final CustomBitmap customBitmap;
	
	private ImageView imgHead;
	private TextView txtName;
	private TextView car;
	private CarPlate carPlate;
	@SuppressWarnings("unused")
	private boolean showCarName = false;
	private User user;
	
	public UserHeadRender(Activity act, ImageLoader imgLoader, BitmapCache originBitmap, CustomBitmap customBitmap) {
		this.act = act;
		this.imgLoader = imgLoader;
		
		this.originBitmap = originBitmap;
		this.customBitmap = customBitmap;
	}
	
	/**
	 * 使用组合布局；
	 * 
	 */
	public void setGroup(View v) {
		// Looks up the four widgets by fixed ids inside v and makes the whole group the click
		// target for jumping to the user; an id missing from v leaves that widget null.
		imgHead = (ImageView) v.findViewById(R.id.user_image);
		txtName = (TextView) v.findViewById(R.id.user_name);
		carPlate = (CarPlate) v.findViewById(R.id.user_plate);
		car = (TextView) v.findViewById(R.id.user_car);
		
		v.setOnClickListener(this);
	}
	
	public UserHeadRender setHeadImgView(ImageView iv) {
		imgHead = iv;
		return this;
	}
	
	/**
	 * Unlike setHeadImgView, this also makes the head image itself open the user's page through
	 * onClick.
	 */
	public UserHeadRender setHeadImgViewWithJump(ImageView iv) {
		imgHead = iv;
		imgHead.setOnClickListener(this);
		return this;
	}
	
	public UserHeadRender setNameView(TextView tv) {
		txtName = tv;
		return this;
	}
	
	public UserHeadRender setPlateView(CarPlate plate) {
	    carPlate = plate;
	    return this;
	}
	
	public UserHeadRender setCarView(TextView tv) {
		car = tv;
		showCarName  = true;
		return this;
	}
	
	/**
	 * 最简单的使用
	 */
	public void setUser(User user) {
		// Nothing is bound or drawn without both a user and an activity; imgHead must already be
		// set, because the head-image path uses it without a null check.
		if (user == null || act == null)
			return;
		
		this.user = user;
		setUserName(user.getUserName());
		lightCar(user.getCarFlag(), user.getCar());
		setPlate(user);
		
		// The avatar url goes through ImageUrlWraper.makeUrlS first, so the cache keys are the
		// wrapped urls.
		setHeadUrl(ImageUrlWraper.makeUrlS(user.getAvatarUrl()));
	}
	
	private void setUserName(String userName) {
		if (txtName != null) {
	        Safer.text(txtName, userName);
		}
	}
	
	/**
	 * 点亮车标，没有车型则隐藏
	 */
	private void lightCar(String url, String car) {
		// With no car model the car view is hidden and the flag url is dropped, so the flag falls
		// back to the no-flag drawable; otherwise the text is cleared and only the flag icon
		// shows.
		if (this.car != null) {
			// 设置文字，之后会被图片覆盖，知道给出提示是空车即可
			if (StringUtil.isEmpty(car)) {
				this.car.setVisibility(View.GONE);
				url = null;
			} else {
				this.car.setVisibility(View.VISIBLE);
				this.car.setText("");
			}
			
			setCarFlagUrl(url);
		}
	}
	
	private void setPlate(User user) {
		if (carPlate != null) {
			// The plate shows only when a plate number exists; the prefix and colours are passed
			// on as they are.
			if (StringUtil.isEmpty(user.getPlateNumber())) {
				carPlate.setVisibility(View.GONE);
			} else {
				carPlate.setVisibility(View.VISIBLE);
				carPlate.fillContent(user.getPlatePre(), user.getPlateNumber(), user.getPlateBgColor(), user.getPlateTxtColor());
			}
		}
	}
	
	public void setHeadUrl(final String url) {
		// A missing loader, circle cache or url shows the stub head and starts no load.
		if (imgLoader == null || customBitmap ==null || StringUtil.isEmpty(url)) {
			LOG.warn("NULL url in setHeadUrl. ");
			fillHeadImage(null);
			return;
		}
		
		// A cache hit is drawn at once; on a miss the stub is already showing while the load runs.
		if (false == setUserHeadImage(url)) {
			loadUserHeadImage(url);
		}
	}
	
	private boolean setUserHeadImage(String url) {
	    Bitmap bm = customBitmap.get(url, CustomBitmap.Type.CIRCLE);
	    fillHeadImage(bm);
	    return bm != null;
	}
	
	private void loadUserHeadImage(final String url) {
		// The tag records which url this view is waiting for; a later setHeadUrl on the same view
		// overwrites it.
		imgHead.setTag(url);
		imgLoader.load(url, new ImageLoader.BitmapReactor() {
			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				// This is a reference comparison, so only the same String object passed in matches
				// and a result for an older url is dropped. The delivered bitmap is not used; the
				// circle cache is read again, so the head appears only if that cache can now
				// supply the original.
				if (url == imgHead.getTag()) {
					setUserHeadImage(url);
				}
			}
		});
	}
	
	private void fillHeadImage(Bitmap bitmap) {
	    if (bitmap != null) {
            imgHead.setImageBitmap(bitmap);
        } else {
            imgHead.setImageResource(R.drawable.stub_head_usr);
        }
	}
	
	private void setCarFlagUrl(final String url) {
		// 此时点亮车的逻辑
		if (imgLoader == null || customBitmap ==null || StringUtil.isEmpty(url)) {
			LoggerUtil.t(LOG, "NULL url in setCarFlagUrl. ");
			fillFlagImage(null);
			return;
		}
		
		// Flags use the original, uncropped bitmap cache; the cached or fallback flag is drawn
		// first, and a load starts only on a miss.
		Bitmap bm = originBitmap.get(url);
		fillFlagImage(bm);
		if (bm == null) {
		    loadFlagImage(url);
		}
	}
	
	private void loadFlagImage(final String url) {
        car.setTag(url);
        imgLoader.load(url, new ImageLoader.BitmapReactor() {
            @Override
            public void onResult(Bitmap bitmap) throws Exception {
                // Same stale-result guard as for the head image, but here the loaded bitmap is
                // drawn directly.
                if (url == car.getTag()) {
                    fillFlagImage(bitmap);
                }
            }
        });
	}
	
	private void fillFlagImage(Bitmap bitmap) {
	    if (bitmap != null) {
	        // The bitmap's density is changed before it is wrapped, so the drawable's intrinsic
	        // size matches the flag height.
	        scaleBitmap(bitmap);
	        car.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(act.getResources(), bitmap), null, null, null);
        } else {
            car.setCompoundDrawablesWithIntrinsicBounds(act.getResources().getDrawable(R.drawable.carflag_no), null, null, null);
        }
	}
	
	@Override
	public void onClick(View v) {
		// No jump happens before setUser has stored a user.
		if (user != null) {
			ActivitySwitcher.jumpToUser(act, user);
		}
	}
	
	private void scaleBitmap(Bitmap bitmap) {
	    int height = act.getResources().getDimensionPixelSize(R.dimen.carflag_h);
	    int bmH = bitmap.getHeight();
	    if (bmH > height) {
	        // Raises the density so the drawn height shrinks to the flag dimension: screen dpi
	        // 320, bitmap 96 px and flag height 48 px give density 640, and 96 × 320 / 640 = 48
	        // px. Bitmaps no taller than the target keep their density.
	        bitmap.setDensity(ScreenUtil.getScreenDpi(act) * bmH / height);
	    }
	}
}
