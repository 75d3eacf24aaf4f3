/*
 * Shows one user's profile header on top of a timeline of that user's notices. Callers set the
 * user and the initial visibility with the chained setters before the view is built. onCreateView
 * inflates the list, adds the header and resolves uid, falling back to the signed-in user's id.
 * Becoming visible fills the header from the known User, fetches the full user info and starts the
 * inherited list loading, while doLoad pages older notices for uid. Image and user-info replies
 * reach the views only while isVisible is true. Subclasses change the header through its layout
 * id, its height and whether the name shows.
 */
package com.zalvonix.carclub.actfrg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.adapter.TimeLineAdapter;
import com.zalvonix.carclub.adapter.VisibleListener;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.UserHeadRender;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.NoticeListLoader;
import com.zalvonix.carclub.loader.UserLoader;
import com.zalvonix.carclub.model.UserInBody;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.view.CarPlate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFragment extends NoticesBase {
	private static final Logger LOG = LoggerFactory.getLogger(UserFragment.class);
	
	protected ImageView imgHeadBg;
	protected TextView txtLocation;

	protected UserHeadRender uhRender;
	
	protected boolean hasTitle = true;

	/**
	 * Tracks whether the page is showing. Async callbacks check it before touching views, and
	 * onViewCreated uses the value given by setVisible to start loading at once.
	 */
	private boolean isVisible = false;
	protected String uid;
	/**
	 * The user passed in by the caller, used to fill the header before the full info arrives;
	 * userInfo holds the loaded result.
	 */
	protected User userInit;
	protected UserInBody userInfo;
	private TextView empty;

	protected final UserLoader userLoader = new UserLoader();
	protected final ImageLoader imgLoader = new ImageLoader();
	protected final BitmapCache bitmapCache = HcbApp.getSelf().getBitmapCache();
	protected final CustomBitmap customBitmap = HcbApp.getSelf().getCustomBitmap();

	/**
	 * Hook for subclasses to supply another header renderer. It is called from onCreate, so the
	 * renderer exists before initHeader wires views into it.
	 */
	protected UserHeadRender makeUserRender() {
		return new UserHeadRender(getActivity(), imgLoader, bitmapCache, customBitmap);
	}
	
	public UserFragment setUser(User userInit) {
		this.userInit = userInit;
		return this;
	}
	
	public UserFragment setVisible(boolean v) {
		isVisible = v;
		return this;
	}
	
	/**
	 * Example: a passed user with uid "u1" gives "u1"; no passed user, or one whose uid is null,
	 * gives the app's own uid.
	 */
	private void initUid() {
		if(userInit != null)
			uid = userInit.getUid();
		if(null == uid)
			uid = HcbApp.getSelf().getUid();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uhRender = makeUserRender();
	}

	@Override
	protected TimeLineAdapter makeAdapter() {
		return new TimeLineAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_info, container, false);
		refreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.time_list_container);
		refreshLayout.setColorScheme(
				android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
		
		listView = (ListView) v.findViewById(R.id.time_line_notice_list);
		empty = (TextView) v.findViewById(R.id.notice_empty);

		listView.addHeaderView(initHeader(inflater));
		
		initUid();
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Loading starts here only when setVisible(true) was called before the view existed;
		// otherwise it waits for a later onVisible call.
		if(isVisible) {
			onVisible(true);
		}
	}
	
	protected void onVisible(boolean visible) {
		LoggerUtil.t(LOG, "onVisible:{}", visible);
		isVisible = visible;
		if(visible) {
			prepareHead();
			prepareList();
		}
		// The adapter hears about both showing and hiding, while loading happens only on showing.
		notifyVisibility(adapter, visible);
	}
	
	protected int getHeadLayoutId() {
		return R.layout.user_header;
	}
	
	protected boolean showNameBelowHead() {
		return false;
	}
	
	protected int getHeaderHight() {
		return FormatUtil.pixOfDip(160);
	}

	protected View initHeader(LayoutInflater inflater) {
		View header = inflater.inflate(getHeadLayoutId(), null);
		
		imgHeadBg = (ImageView)header.findViewById(R.id.user_header_bg);
		
		TextView name = (TextView)header.findViewById(R.id.user_name);
		// When the name is hidden, the renderer never receives the name view.
		if(showNameBelowHead()) {
			uhRender.setNameView(name);
		} else {
			name.setVisibility(View.GONE);
		}
		uhRender.setHeadImgView((ImageView)header.findViewById(R.id.user_image))
			.setCarView((TextView)header.findViewById(R.id.user_car))
			.setPlateView((CarPlate)header.findViewById(R.id.user_plate));
		
		txtLocation = (TextView)header.findViewById(R.id.user_location);
		
        // ListView 的 HeaderView 使用 AbsListView.LayoutParams 设定固定高度
		header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, getHeaderHight()));
		
		return header;
	}

	@Override
	public void doLoad() {
		if(uid == null) {
			LOG.error("loadlistView() uid is NULL!");
			return;
		}
		LoggerUtil.t(LOG, "loading listView. user id:{}", uid);
		// Asks for notices older than the last one held. The last argument is the inverse of the
		// base class isReload flag.
		loader.loadTimeLine(uid, NoticeListLoader.LoadDirection.older, getLastNoticeId(), 
				!isReload, this);
	}
	
	@Override
	protected String genRefreshKey() {
		// Uses the user id as the refresh key, so pages for different users get different keys.
		return uid;
	}

	@Override
	protected void showEmpty() {
		empty.setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideEmpty() {
		empty.setVisibility(View.GONE);
	}

	protected void prepareHead() {
		// Both branches fetch the full info again. Only while no reply has arrived yet is the
		// passed user shown to fill the header in the meantime.
		if(userInfo == null) {
			showBasicInfo(userInit);
			loadUserInfo();
		} else {
			loadUserInfo();
		}
	}

	private void notifyVisibility(VisibleListener adapter, boolean isVisible) {
		if(adapter != null)
			adapter.onVisibleChange(isVisible);
	}

	protected void showBasicInfo(final User info) {
		if(info != null) {
			Safer.textNotNull(txtLocation, info.getLocation());
			uhRender.setUser(info);
			String bgUrl = info.getBgImgUrl();
			if(bgUrl != null) {
				LoggerUtil.t(LOG, "load user[{}]'s bg image:{}",info.getUid(),bgUrl);
				// The URL is stored as the tag before loading, so loadImageForView can check on
				// reply that the view still wants this image.
				imgHeadBg.setTag(bgUrl);
				loadImageForView(imgHeadBg, bgUrl);
			} else {
				LoggerUtil.t(LOG, "got NULL user[{}]'s bg image",info.getUid());
			}
		}
	}
	
    private void loadImageForView(final ImageView iv, String url) {
    	if(StringUtil.isEmpty(url)) return;
    	
    	// 仅当 View 的 tag 未变时才设置图片，避免错位
    	final Object tag = iv.getTag();
        imgLoader.load(url, new ImageLoader.BitmapReactor() {
			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				// Drops the bitmap if the fragment has been hidden, or if a later showBasicInfo
				// call has set a different URL tag on the view since the request.
				if(UserFragment.this.isVisible && tag.equals(iv.getTag())) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
    }
	
	protected void loadUserInfo() {
		if(uid == null) {
			LOG.error("loadUserInfo() uid is NULL!");
			return;
		}
		LoggerUtil.t(LOG, "loading info. user id:{}", uid);
		// A null body means the load failed. userInfo then keeps its previous value and the header
		// is left as it was.
		userLoader.load(uid, false, new UserLoader.LoadReactor() {
			@Override
			public void onLoaded(UserInBody body) {
				if(body != null) {
					LoggerUtil.t(LOG, "got user-info:{}", body);
					UserFragment.this.userInfo = body;
					onUserInfo();
				} else {
					LoggerUtil.t(LOG, "FAILED to get user-info of uid:{}", uid);
				}
			}
		});
	}
	
	protected void onUserInfo() {
		// While hidden, the info is only stored. The next onVisible(true) goes through
		// prepareHead, fetches again and shows it then.
		if(isVisible) {
			showBasicInfo(userInfo.getUser());
		}
	}
}
