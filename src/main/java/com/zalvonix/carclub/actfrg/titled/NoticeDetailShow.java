/*
 * Base screen for one notice (a post): it fills the header, image list and hot/new comment
 * sections from `detail`, lets the user praise or delete comments, and offers a menu that reports
 * the notice or deletes it if the user wrote it. Subclasses supply the notice and `loadData`, and
 * `refreshView` redraws everything from `detail`. The fragment listens on the shared
 * `EventCenter`. Comment created or deleted events for this notice trigger a reload, and a notice
 * deleted event closes the activity. `focusId`, `focusView` and `scrollY` are one-shot scroll
 * targets that the next `scrollIfNeed` call consumes. A non-null `loader` blocks further praise
 * taps until the running request answers.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actdlg.ConfirmDialog;
import com.zalvonix.carclub.actdlg.ConfirmDialog.SureListener;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.EventCenter.EventListener;
import com.zalvonix.carclub.biz.EventCenter.EventType;
import com.zalvonix.carclub.biz.EventCenter.HcbEvent;
import com.zalvonix.carclub.biz.EventStat;
import com.zalvonix.carclub.biz.PraiseKeeper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.TimeParser;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.biz.UserHeadRender;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.NoticeDelete;
import com.zalvonix.carclub.loader.NoticeDelete.DeleteReactor;
import com.zalvonix.carclub.loader.PraiseLoader;
import com.zalvonix.carclub.loader.PraiseLoader.LoadReactor;
import com.zalvonix.carclub.loader.ReportLoader;
import com.zalvonix.carclub.loader.ReportLoader.ReportReactor;
import com.zalvonix.carclub.model.bean.Comment;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.NoticeBase;
import com.zalvonix.carclub.model.bean.NoticeDetail;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.multiactiontextview.InputObject;
import com.zalvonix.carclub.multiactiontextview.MultiActionTextView;
import com.zalvonix.carclub.multiactiontextview.MultiActionTextView.MultiActionTextviewClickListener;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.NoticeOpBar;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公共的帖子显示
 * 
 */
public abstract class NoticeDetailShow extends TitleFragment implements OnClickListener,
		NaviRightListener, EventListener {
	
	public static final String KEY_NOTICE = "key_notice";
	public static final String KEY_COMMENT = "key_comment";
	
	private static final Logger LOG = LoggerFactory.getLogger(NoticeDetailShow.class);
	
	/**
	 * `TYPE_TAG` is passed to `ActivitySwitcher.jumpToTagGroup` when a tag inside the content text
	 * is tapped.
	 */
	public static final int TYPE_TAG = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_BRAND = 3;
	public static final int FOR_TAG = 4;

	// 帖子头部
	protected TextView noticeTime;
	protected TextView noticeTypeLogo;
	protected TextView groupName;
	protected TextView txtCity;
	protected TextView txtContent;
	protected LinearLayout grpImages;
	protected LinearLayout vRecommend;
	protected TextView lblRcmd;
	// 帖子底部
	protected LinearLayout vComments;
	protected TextView lblHot;
	protected TextView lblNew;
	protected LinearLayout vCommentHot;
	protected LinearLayout vCommentNew;
	protected NoticeOpBar opBar;
	protected TextView btnCommentMore;
	protected TextView btnCommentTip;
	
	// loader
	protected ImageLoader imgLoader;
	/**
	 * Non-null only while a praise request is in flight, so at most one praise request runs at a
	 * time across all comments.
	 */
	protected PraiseLoader loader;
	
	// 图片缓存 
	protected BitmapCache originBitmap;
	protected CustomBitmap customBitmap;
	
	protected PraiseKeeper praiseKeeper;
	protected UserHeadRender uhRender;
	protected PullToRefreshScrollView vScroll;
	
	// 关联的帖子
	protected NoticeDetail detail;
	/**
	 * May be null; `onEvent`, `goCommentList`, `report` and `delete` fall back to `detail` by
	 * assigning it here before reading the notice id.
	 */
	protected NoticeBase notice;
	// 是否是本人发布的
	private boolean isCreator;
	
	// 要关注的区域
	protected String focusId;
	/**
	 * One-shot scroll targets read by `scrollIfNeed` in the order `focusId`, then `focusView`,
	 * then `scrollY`; each is cleared when used.
	 */
	protected View focusView;
	protected int scrollY;
	// multiActionTextLink
	protected MultiActionClickListener mMultiActionClickListener;
	
	// 评论赞显示
	protected TextView commentPraise;
	// delete comment
	protected NoticeDelete commentDelLoader;
	// 通知广播
	private EventCenter eventCenter;
	
	/**
	 * Built lazily by `popMenu` and reused; `judgeCreator` dismisses and drops it whenever the
	 * creator status changes, because its label is fixed when it is built.
	 */
	protected PopupWindow popMenu;
	
	@Override
	public int getTitleId() {
		return R.string.notice;
	}
	
	@Override
	public int rightText() {
		return R.string.more;
	}

	@Override
	public void onRightClicked(View more) {
		// The "more" text in the title bar opens the report/delete popup anchored under it.
		popMenu(more);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs with whatever `notice` holds at this point; with null, `isCreator` ends up false.
		judgeCreator(notice);
		originBitmap = app.getBitmapCache();
		customBitmap = app.getCustomBitmap();
		praiseKeeper = app.getPraiseKeeper();
		imgLoader = new ImageLoader();
		uhRender = makeHeadRender();
		commentDelLoader = new NoticeDelete();
		eventCenter = app.getEventCenter();
		// The three registrations are paired with the unregistrations in `onDestroy`; the two
		// lists must stay in step or the event center keeps a reference to a destroyed fragment.
		eventCenter.registEvent(this, EventType.EVT_COMMENT_CREATED);
		eventCenter.registEvent(this, EventType.EVT_NOTICE_DELETED);
		eventCenter.registEvent(this, EventType.EVT_COMMENT_DELETED);
	}
	
	/**
	 * Each call builds a new renderer, so every comment view gets its own. It must run after
	 * `onCreate` has set `imgLoader`, `originBitmap` and `customBitmap`, since those are passed
	 * in.
	 */
	protected UserHeadRender makeHeadRender() {
		return new UserHeadRender(act, imgLoader, originBitmap, customBitmap);
	}
	
	@Override
	public void onDestroy() {
		eventCenter.unregistEvent(this, EventType.EVT_COMMENT_CREATED);
		eventCenter.unregistEvent(this, EventType.EVT_NOTICE_DELETED);
		eventCenter.unregistEvent(this, EventType.EVT_COMMENT_DELETED);
		super.onDestroy();
	}
	
	@Override
	public void onEvent(HcbEvent e) {
		// Events without parameters are ignored; the parameters carry the id of the notice the
		// event concerns.
		if(e.params == null)
			return;
		if(notice == null)
			notice = detail;
		String nid = (String) e.params.get("nid");
		// Events about other notices are ignored, so several open detail screens react only to
		// their own notice.
		boolean isSelf = notice.getNid().equals(nid);
		switch (e.type) {
		case EVT_COMMENT_CREATED:
			if(isSelf) {
				// After the reload, `scrollIfNeed` scrolls to the new-comments label so the fresh
				// comment is in view.
				focusView = lblNew;
				loadData(false, false);
			}
			break;
		case EVT_NOTICE_DELETED:
			if(isSelf) {
				act.finish();
			}
			break;
		case EVT_COMMENT_DELETED:
			if(isSelf) {
				// Remembers the current offset so the reload returns to the same place instead of
				// jumping to the top.
				scrollY = vScroll.getRefreshableView().getScrollY();
				loadData(false, false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called at the end of `refreshView`. If `focusId` is set but no comment view matches, it is
	 * still cleared and nothing scrolls; `focusView` and `scrollY` then wait for the next call.
	 */
	public void scrollIfNeed() {
		if(!StringUtil.isEmpty(focusId)) {
			final View vCmt = findCmtView(focusId);
			focusId = null;
			if(vCmt != null) {
				delayScroll(new ScrollYProvider() {
					@Override
					public int getY() {
						// Subtracts the title bar height so the comment ends up just below it
						// rather than under it. The window position moves with the current
						// scroll, so that offset is added back.
						return getViewTopInWindow(vCmt) - getTitleHeight() + vScroll.getRefreshableView().getScrollY();
					}
				}, true);
			} 
		} else if(focusView != null) {
			final View v = focusView;
			focusView = null;
			delayScroll(new ScrollYProvider() {
				@Override
				public int getY() {
					// Same computation as for a comment: a label at 900 in the window, a title bar
					// of 48 and a current scroll of 300 give 900 - 48 + 300 = 1152.
					return getViewTopInWindow(v) - getTitleHeight() + vScroll.getRefreshableView().getScrollY();
				}
			}, true);
		} else if(scrollY > 0) {
			// Copied to a final local because `scrollY` is reset before the delayed runnable reads
			// it.
			final int y = scrollY;
			scrollY = 0;
			delayScroll(new ScrollYProvider() {
				@Override
				public int getY() {
					return y;
				}
			}, true);
		}
	}
	
	/**
	 * `getY` runs inside the posted runnable, so positions are read after the 60 ms delay rather
	 * than when the scroll is requested. All shown callers pass `smooth` as true.
	 */
	private void delayScroll(final ScrollYProvider yProvider, final boolean smooth) {
		vScroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				int y = yProvider.getY();
				if(smooth) {
					vScroll.getRefreshableView().smoothScrollTo(0, y);
				} else {
					vScroll.getRefreshableView().scrollTo(0, y);
				}
			}
		}, 60);
	}
	
	/**
	 * Hot comments are searched first, so a comment listed in both sections resolves to its hot
	 * view. The list index equals the child index because `addComments` adds exactly one view per
	 * comment in list order. It returns null when the id is in neither list.
	 */
	private View findCmtView(String cid) {
		// 热评
		View v = null;
		int pos = findCmtIn(detail.getHotComments(), cid);
		if(pos >= 0) {
			v = vCommentHot.getChildAt(pos);
		} else {
			pos = findCmtIn(detail.getNewComments(), cid);
			if(pos >= 0) {
				v = vCommentNew.getChildAt(pos);
			}
		}
		return v;
	}

	/**
	 * Returns the index of the first comment whose `getNid` equals `cid`, or -1 for an empty list
	 * or no match.
	 */
	private int findCmtIn(List<Comment> comments, String cid) {
		if(!ListUtil.isEmpty(comments)) {
			for (int i = 0; i < comments.size(); i ++) {
				if(comments.get(i).getNid().equals(cid)) {
					return i;
				}
			}
		}
		return -1;
	}

	private int getTitleHeight() {
		return getResources().getDimensionPixelSize(R.dimen.title_h);
	}

	/**
	 * Returns the y coordinate of the view's top edge within the window, in pixels.
	 */
	private static int getViewTopInWindow(View focusView) {
		int[] location = new int[2];
		focusView.getLocationInWindow(location);
		return location[1];
	}
	
	private interface ScrollYProvider {
		int getY();
	}
	
	/**
	 * Creator only when the notice, its user and a matching app uid all exist. For example, a menu
	 * built as "report" while `notice` was null is dropped once `detail` shows the user wrote the
	 * notice, so the next tap builds a "delete" menu.
	 */
	protected void judgeCreator(NoticeBase notice) {
		boolean isCreate = notice != null 
				&& notice.getUser() != null 
				&& app.getUid().equals(notice.getUser().getUid());
		if(isCreator != isCreate) {
			isCreator = isCreate;
			if(popMenu != null)
				popMenu.dismiss();
			popMenu = null;
		}
	}
	
	/**
	 * 从Bundle获取帖子
	 * */
	public abstract void getNoticeFromBundle(Bundle bundle);
	
/**
 * Must run before any show method, since they all write to these views. Only `btnCommentMore` gets
 * this fragment as its click listener here; comment rows and praise buttons get it in
 * `makeCommentView`.
 */
protected void initView() {
	    noticeTime = (TextView) rootView.findViewById(R.id.notice_time);
		groupName = (TextView) rootView.findViewById(R.id.notice_groupname);
		noticeTypeLogo = (TextView) rootView.findViewById(R.id.notice_type);
		txtContent = (TextView) rootView.findViewById(R.id.notice_content);
		grpImages = (LinearLayout) rootView.findViewById(R.id.notice_imgs);
		txtCity = (TextView) rootView.findViewById(R.id.notice_location);
		uhRender.setGroup(rootView.findViewById(R.id.notice_userhead));
		lblRcmd = (TextView) rootView.findViewById(R.id.lbl_recomment);
		vRecommend = (LinearLayout) rootView.findViewById(R.id.notice_recommend);
		vComments = (LinearLayout) rootView.findViewById(R.id.comment_layout);
		vCommentHot = (LinearLayout) rootView.findViewById(R.id.hot_comment);
		vCommentNew = (LinearLayout) rootView.findViewById(R.id.new_comment);
		lblHot = (TextView)vComments.findViewById(R.id.hot_label);
		lblNew = (TextView)vComments.findViewById(R.id.new_label);
		btnCommentMore = (TextView) rootView.findViewById(R.id.comment_more);
		btnCommentTip = (TextView) rootView.findViewById(R.id.comment_empty);
		opBar = (NoticeOpBar) rootView.findViewById(R.id.notice_operation);
		UiTool.listenClick(this, btnCommentMore);
	}
	
public void onClick(View v) {
// Comment rows and praise buttons carry their `Comment` as a tag, set in `makeCommentView`.
// Tapping a row asks to delete it only when the current user wrote that comment; other rows do
// nothing.
switch (v.getId()) {
	case R.id.comment_item:	// 评论删除
		final Comment cmtToDel = (Comment)v.getTag();
		if(!isCmtDeletable(cmtToDel))
			break;
		showCommentDelDialog(cmtToDel.getNid());
		break;
	case R.id.comment_praise:
		praise((Comment)v.getTag(), v);
		break;
	case R.id.comment_more:
		goCommentList();
		break;
}
}

private boolean isCmtDeletable(Comment cmtToDel) {
	return HcbApp.getSelf().getUid().equals(cmtToDel.getUser().getUid());
}

/**
 * The delete runs only after the user confirms; "del-comment" is the tag the dialog gets in the
 * child fragment manager.
 */
private void showCommentDelDialog(final String nid) {
	new ConfirmDialog()
		.setDesc(getString(R.string.tip_delcmt))
		.setSureListener(new SureListener() {
			@Override
			public void onSure() {
				deleteComment(nid);
			}
		})
		.show(getChildFragmentManager(), "del-comment");
}

	/**
	 * On success, the event carries the notice id rather than the comment id. The
	 * `EVT_COMMENT_DELETED` case in `onEvent` then matches this notice and reloads at the saved
	 * scroll offset.
	 */
	protected void deleteComment(final String nid) {
		commentDelLoader.delete(nid, new DeleteReactor() {
			@Override
			public void onResult(boolean succeed) {
				ToastUtil.show(getString(R.string.delete) + getString(succeed ? R.string.succeed : R.string.failed));
				if(succeed)
					eventCenter.evtCmtDeleted(notice.getNid());
			}
		});
	}

	private void goCommentList() {
		
		if(notice == null)
			notice = detail;
		Bundle bundle = new Bundle();
		// `CommentList` receives the notice id under the key "notice_id".
		bundle.putString("notice_id", notice.getNid());
		ActivitySwitcher.startFragment(act, CommentList.class, bundle);
	}

	// 显示基本信息
	protected void showBasicInfo(NoticeBase info, NoticeType noticeType) {
		// A null `info` leaves all views as they were. The group only decides whether the brand
		// name and city get filled; their text comes from `getKeyBrand` and `getKeyCity`, not from
		// the group. `refreshView` passes a null `noticeType` to the operation bar.
		if(info != null) {
			setTextOrGone(txtContent, info.getContent(), info.getTagList()); // 内容
			Group group = info.getGroup();
			if(group != null) {
				groupName.setVisibility(View.VISIBLE);
				Safer.text(groupName, info.getKeyBrand().getName());
				Safer.text(txtCity, info.getKeyCity());
			}
			Safer.text(noticeTime, TimeParser.getPassed(act, info.getCreateTime()));// 时间
			User user = info.getUser();// 头像
			if(user != null)
				uhRender.setUser(user);
			opBar.setNotice(info, noticeType);
		}
	}

	/**
	 * Empty text hides the view. A null tag list shows plain text; otherwise the tags become
	 * tappable spans.
	 */
	private void setTextOrGone(TextView tv, String text, ArrayList<String> tagList) {
		if(StringUtil.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
			mMultiActionClickListener = new MultiActionClickListener();
			tv.setVisibility(View.VISIBLE);
			if(tagList == null){
				tv.setText(text);
			}else {
				multiActionTextViewWithClickable(text, tagList, tv);
			}
		}
	}

	/**
	 * The text is split on '#', and `t` walks the pieces. A piece equal to the tag starts its span
	 * at the previous end; otherwise the piece is plain text, so the span starts after it and `t`
	 * skips two pieces. Each span is the tag length + 2 to cover both '#' marks. For
	 * "#car#hello#road#" with tags car and road, the pieces are "", "car", "hello", "road". car
	 * gets 0 to 5, and road gets 5+5=10 to 10+4+2=16.
	 */
	private void multiActionTextViewWithClickable(String text,
			ArrayList<String> tagList, TextView tv) {
		
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
		ArrayList<InputObject> tagHoldeir = new ArrayList<InputObject>();
		ArrayList<Integer> tagLengths = new ArrayList<Integer>();
		String[] textSplited = text.split("#");
		
		for(int j = 0; j < tagList.size(); j ++){
			tagLengths.add(tagList.get(j).length());
		}
		
		int startSpan = 0;
		int endSpan = 0;
		int t = 0;
		for(int i = 0; i < tagList.size(); i++){
			tagHoldeir.add(new InputObject());
			if (textSplited[t].equals(tagList.get(i))) {
				startSpan = endSpan;
				endSpan = startSpan + tagList.get(i).length() + 2;
				tagHoldeir.get(i).setStartSpan(startSpan);
				tagHoldeir.get(i).setEndSpan(endSpan);
				tagHoldeir.get(i).setStringBuilder(stringBuilder);
				tagHoldeir.get(i).setMultiActionTextviewClickListener(
						mMultiActionClickListener);
				tagHoldeir.get(i).setOperationType(tagList.get(i));
				MultiActionTextView
						.addActionOnTextViewWithoutLink(tagHoldeir.get(i));
				t ++;
			} else {
				startSpan = endSpan + textSplited[t].length();
				endSpan = startSpan + tagList.get(i).length() + 2;	
				tagHoldeir.get(i).setStartSpan(startSpan);
				tagHoldeir.get(i).setEndSpan(endSpan);
				tagHoldeir.get(i).setStringBuilder(stringBuilder);
				tagHoldeir.get(i).setMultiActionTextviewClickListener(
						mMultiActionClickListener);
				tagHoldeir.get(i).setOperationType(tagList.get(i));
				MultiActionTextView
						.addActionOnTextViewWithoutLink(tagHoldeir.get(i));	
				t +=2 ;	
			}
		}
		// All spans were added to the one shared builder, which is now set on the view with the
		// tag color.
		MultiActionTextView.setSpannableText(tv, stringBuilder, R.color.tag_color);
	}
	
	class MultiActionClickListener implements MultiActionTextviewClickListener{

			@Override
			public void onTextClick(InputObject inputObject) {
				String operation = inputObject.getOperationType();
				ActivitySwitcher.jumpToTagGroup(act,operation,TYPE_TAG);
				ToastUtil.show(operation);
			}
			
	}
	
	private void safeSetImage(ImageView img, String url) {
		// The URL stored as the view's tag lets the load callback check that the view still wants
		// this image.
		img.setTag(url);
		loadImageForView(img, url);
	}

	private void loadImageForView(final ImageView iv, String url) {
		if(StringUtil.isEmpty(url)) {
			iv.setImageDrawable(null);
		} else {
			// The tag is captured when the request starts; if the view has been given another URL
			// by the time the bitmap arrives, the bitmap is dropped.
			final Object ctx = iv.getTag();
			loadAndFillImage(iv, url, new ViewChecker(){
				@Override
				public boolean isOrigin(ImageView view) {
					return ctx.equals(view.getTag());
				}
			});
		}
	}
	
	private void loadAndFillImage(final ImageView iv, String url, final ViewChecker checker) {
		imgLoader.load(url, new ImageLoader.BitmapReactor() {
			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				// Null bitmaps and stale views are skipped; the height is adjusted before the
				// bitmap is set.
				if(checker.isOrigin(iv) && bitmap != null) {
					resizeImage(iv, bitmap.getWidth(), bitmap.getHeight());
					iv.setImageBitmap(bitmap);
				}
			}
		});
	}
	
	private interface ViewChecker {
		boolean isOrigin(ImageView view);
	}

	protected void resizeImage(ImageView iv, int width, int height) {
		// Keeps the bitmap's aspect ratio at the view's measured width: a width of 1080 and an
		// 800x600 bitmap give 1080 * 600 / 800 = 810.
		iv.getLayoutParams().height = (iv.getMeasuredWidth() * height) / width;
	}
	
	protected void refreshView() {
		// The creator check comes first so the menu matches the loaded detail, and `scrollIfNeed`
		// comes last because it looks up comment views that `showComments` has just created.
		judgeCreator(detail);
		showBasicInfo(detail, null);
		showContent();
		showComments();
		scrollIfNeed();
	}

	protected void showContent() {
		// Old image views are removed first so a reload does not duplicate images; a null list
		// leaves the group empty.
		grpImages.removeAllViews();
		ArrayList<String> imgs = detail.getImgList();
		if(imgs == null) {
				LoggerUtil.t(LOG, "no imgs");
			return;
		} else {
				LoggerUtil.t(LOG, "imgs count:{}", imgs.size());
		}
		for (String img : imgs) {
			// Each image gets a full-width view with a 10 dp top margin and shows a stub until the
			// bitmap arrives and `resizeImage` sets its height.
			ImageView iv = new ImageView(act);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, FormatUtil.pixOfDip(10), 0, 0);
			iv.setLayoutParams(lp);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.stub_image2);
			grpImages.addView(iv);
			safeSetImage(iv, img);
		}
	}
	protected void showComments() {
		ArrayList<Comment> hots = detail.getHotComments();
		ArrayList<Comment> news = detail.getNewComments();
		// With no comments at all, the whole block is replaced by a tip that opens the comment
		// editor; the tip does nothing while `notice` is null.
		if(ListUtil.isEmpty(hots) && ListUtil.isEmpty(news)) {
			vComments.setVisibility(View.GONE);
			btnCommentTip.setVisibility(View.VISIBLE);
			btnCommentTip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(notice != null)
						ActivitySwitcher.showCommentEditor(act, notice.getNid());
				}
			});
		} else {
			vComments.setVisibility(View.VISIBLE);
			btnCommentTip.setVisibility(View.GONE);
			addComments(vCommentHot, hots, lblHot);
			addComments(vCommentNew, news, lblNew);
		}
	}
	
	protected void addComments(LinearLayout cmtLayout, ArrayList<Comment> commends, TextView lbl) {
		// Old views are cleared so each refresh rebuilds the section; an empty list hides both the
		// section and its label.
		cmtLayout.removeAllViews();
		if(ListUtil.isEmpty(commends)) {
			lbl.setVisibility(View.GONE);
			cmtLayout.setVisibility(View.GONE);
		} else {
			lbl.setVisibility(View.VISIBLE);
			cmtLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < commends.size(); i ++) {
				cmtLayout.addView(makeCommentView(commends.get(i), i));
			}
		}
	}
	
	/**
	 * 制作评论view
	 * */
	protected View makeCommentView(Comment cmt, int position) {
		// A null comment still gets an empty placeholder view, so child indexes keep matching list
		// indexes. The praised state comes from `praiseKeeper`, while the first count shown is the
		// comment's own. `commentPraise` ends up holding the button of the last comment built.
		View view;
		if (cmt == null) {
			view = new TextView(act);
		} else {
			view = View.inflate(act, R.layout.cell_comment, null);
			UserHeadRender uhr = makeHeadRender();
			uhr.setGroup(view.findViewById(R.id.comment_userhead));
			Safer.text((TextView)view.findViewById(R.id.comment_content), cmt.getContent());
			Safer.text((TextView)view.findViewById(R.id.comment_time), TimeParser.getPassed(act, cmt.getCreateTime()));
			// 赞评论
			commentPraise = (TextView) view.findViewById(R.id.comment_praise);
			setPraiseText(
					praiseKeeper.isPraised(cmt.getNid()), 
					cmt.getCountPraise(),
					commentPraise);
			commentPraise.setTag(cmt);
			View cmtItem = view.findViewById(R.id.comment_item);
			cmtItem.setTag(cmt);
			UiTool.listenClick(this, cmtItem, commentPraise);
			uhr.setUser(cmt.getUser());
		}
		return view;
	}

	
	private void praise(final Comment cmtForPraise, View v) {
		// While a request is pending, further taps only show a toast.
		if(loader != null) {
			ToastUtil.show("\u70b9\u7684\u597d\u5feb\u5440\uff01");
			return;
		}
		final String nid = cmtForPraise.getNid();
		// The local state and the tapped view flip at once, before the server answers.
		if(!praiseKeeper.isPraised(nid)) {
			praiseKeeper.praise(nid, false);
			setPraiseText(true, getNewCount(cmtForPraise), (TextView) v);
			EventStat.eventPraise(act,nid, true);
		} else {
			praiseKeeper.cancel(nid);
			setPraiseText(false, getNewCount(cmtForPraise), (TextView) v);
			EventStat.eventPraise(act,nid, false);
		}
		loader = new PraiseLoader();
		loader.load(nid, new LoadReactor() {
			@Override
			public void onLoaded(Boolean isInvoke, int newCount) {
				// Cleared first so new taps are accepted again even when there is no result. A
				// null result keeps the local state; otherwise the server's state and count
				// replace it.
				loader = null;
				if(isInvoke == null)
					return;
				if(isInvoke)
					praiseKeeper.praise(nid, true);
				else
					praiseKeeper.cancel(nid);
				praiseKeeper.setCount(nid, newCount);
				refreshPraise(isInvoke, cmtForPraise);
			}
		});
	}
	
	/**
	 * Asks `praiseKeeper` for the count, passing the comment's own count from the loaded detail
	 * along with the id.
	 */
	private int getNewCount(final Comment cmtForPraise) {
		return praiseKeeper.getCount(cmtForPraise.getNid(), cmtForPraise.getCountPraise());
	}
	
	/**
	 * 改变赞的结果
	 * */
	private void refreshPraise(boolean isInvoke,
			final Comment cmtForPraise) {
		// Both sections are updated because the same comment can appear as a hot and as a new
		// comment.
		int count = getNewCount(cmtForPraise);
		// 如果需要的话，遍历热评、新评，更新之
		refreshChildren(vCommentHot, cmtForPraise.getNid(), isInvoke, count);
		refreshChildren(vCommentNew, cmtForPraise.getNid(), isInvoke, count);
	}

	private void refreshChildren(LinearLayout group, String cmtId, boolean isInvoke, int count) {
		if(group != null) {
			// Placeholder views have no praise button, so `findViewById` returns null for them and
			// they are skipped; matching is by the tagged comment's id.
			for (int i = group.getChildCount() - 1; i >= 0; i --) {
				View v = group.getChildAt(i).findViewById(R.id.comment_praise);
				if(v != null && v.getTag() != null) {
					if(((Comment)v.getTag()).getNid().equals(cmtId))
						setPraiseText(isInvoke, count, (TextView) v);
				}
			}
		}
	}

	protected void setPraiseText(boolean isInvoke, int count, TextView tv) {
		if(tv != null) {
			// A praised comment gets the highlighted icon and color. A count of zero or less shows
			// a fixed label in place of the number, and a null view is ignored.
			tv.setCompoundDrawablesWithIntrinsicBounds(isInvoke? R.drawable.praise_h : R.drawable.praise, 0, 0, 0);
			tv.setTextColor(act.getResources().getColor(isInvoke? R.color.cmt_praise_h : R.color.txt_second));
			tv.setText(count>0?String.valueOf(count) : "\u8d5e");
		}
	}
	

	protected void popMenu(View more) {
		if(popMenu == null) {
			View v = makeMenuView();
			// Focusable, outside-touchable and given a background, the popup closes when the user
			// taps outside it.
			popMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popMenu.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
			popMenu.setFocusable(true);
			popMenu.setOutsideTouchable(true);
		}
		popMenu.showAsDropDown(more, -2, 5);
	}

	private View makeMenuView() {
		View view = View.inflate(act, R.layout.menu_notice_more, null);
		TextView tv = (TextView) view.findViewById(R.id.menu_report);
		// The single action's label is fixed here from `isCreator`, which is why `judgeCreator`
		// discards a built menu.
		tv.setText(isCreator ? R.string.delete : R.string.report);
		tv.setOnClickListener(menuListener);
		view.findViewById(R.id.menu_cancel).setOnClickListener(menuListener);
		return view;
	}

	private OnClickListener menuListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes on every tap; the report item then deletes or reports depending on
			// `isCreator` at click time, and cancel does nothing more.
			popMenu.dismiss();
			switch (v.getId()) {
			case R.id.menu_report:
				if(isCreator)
					delete();
				else
					report();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 举报
	 * */
	protected void report(){
		// Without loaded detail there is nothing to report, so the screen closes.
		if(detail == null){
			act.finish();
		}else {
			if(notice == null){
				notice = detail;
			}
			new ReportLoader().reportNotice(notice.getNid(), new ReportReactor() {
				@Override
				public void onResult(boolean succeed) {
					ToastUtil.show(getString(R.string.report) + getString(succeed ? R.string.succeed : R.string.failed));
				}
			});
		}
	}
	
	/**删除*/
	protected void delete() {
		// On success the notice deleted event reaches this fragment's `onEvent`, which finishes
		// the activity.
		if(notice == null){
			notice = detail;
		}
		new NoticeDelete().delete(notice.getNid(), new DeleteReactor() {
			@Override
			public void onResult(boolean succeed) {
				ToastUtil.show(getString(R.string.delete) + getString(succeed ? R.string.succeed : R.string.failed));
				if(succeed)
					eventCenter.evtNtcDeleted(notice.getNid());
			}
		});
	}
	
	/**
	 * `onEvent` sets `focusView` or `scrollY` right before calling this with both flags false;
	 * those values are consumed only by `scrollIfNeed`, which `refreshView` runs.
	 */
	public abstract void loadData(boolean acceptCache, boolean byPull);
	
	/**
	 * 帖子类型
	 * **/
	public static enum NoticeType {
		/**
		 * Passed through `showBasicInfo` to the operation bar; `refreshView` passes null instead
		 * of a value.
		 */
		NORMAL, 	// 普通帖子
		VOTE, 		// 投票帖子
		QA			// 问答帖子
	}
}
