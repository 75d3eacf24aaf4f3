/*
 * Shows the detail page of a Q&A notice, including its answers. onCreate parses the QANotice JSON
 * from the fragment arguments, and onCreateView wires pull-to-refresh, binds the views, renders
 * the basic info from the passed notice and then requests the full NoticeDetail. When the detail
 * arrives it is stored in detail, and refreshView redraws the header, content and answer list from
 * it. Only the new-answer list is rendered; the hot-answer label is always hidden.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.TimeParser;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.biz.UserHeadRender;
import com.zalvonix.carclub.loader.QANoticeDetailLoader;
import com.zalvonix.carclub.model.bean.Comment;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.NoticeDetail;
import com.zalvonix.carclub.model.bean.QANotice;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.NoticeOpBar;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QANoticeDetShow extends NoticeDetailShow {
	private static final Logger LOG = LoggerFactory
			.getLogger(QANoticeDetShow.class);
	public static final String KEY_QA_NOTICE = "key_qa_notice";
	public static final String KEY_COMMENT = "key_comment";

	private QANotice mQANotice;
	private TextView divider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notice is parsed before super.onCreate, so notice and mQANotice are already set when
		// the parent's onCreate runs.
		getNoticeFromBundle(this.getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_qa_notice_detail, container,
				false);

		// init others
		vScroll = (PullToRefreshScrollView) rootView
				.findViewById(R.id.ntc_scroll);
		// A pull bypasses the cache and asks loadData to report the outcome and end the refresh
		// animation.
		vScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadData(false, true);
			}
		});

		initView();

		// show
		showBasicInfo(notice, NoticeType.QA);
		// The first load may use cached data and shows no refresh toasts.
		loadData(true, false);

		return rootView;
	}

	@Override
	protected void initView() {
		noticeTime = (TextView) rootView.findViewById(R.id.notice_time);
		groupName = (TextView) rootView.findViewById(R.id.notice_groupname);
		noticeTypeLogo = (TextView) rootView.findViewById(R.id.notice_type);

		txtContent = (TextView) rootView.findViewById(R.id.notice_content);
		grpImages = (LinearLayout) rootView.findViewById(R.id.notice_imgs);

		uhRender.setGroup(rootView.findViewById(R.id.notice_userhead));
		lblRcmd = (TextView) rootView.findViewById(R.id.lbl_recomment);
		vRecommend = (LinearLayout) rootView
				.findViewById(R.id.notice_recommend);
		txtCity = (TextView) rootView.findViewById(R.id.notice_location);

		vComments = (LinearLayout) rootView.findViewById(R.id.comment_layout);
		vCommentNew = (LinearLayout) rootView.findViewById(R.id.new_answers);

		lblHot = (TextView) vComments.findViewById(R.id.hot_label);
		lblNew = (TextView) vComments.findViewById(R.id.new_label);

		btnCommentMore = (TextView) rootView.findViewById(R.id.comment_more);
		btnCommentTip = (TextView) rootView.findViewById(R.id.comment_empty);
		opBar = (NoticeOpBar) rootView.findViewById(R.id.notice_operation);
		UiTool.listenClick(this, btnCommentMore);

		groupName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loaded detail's group takes priority, with the passed notice as fallback;
				// with neither, the click does nothing.
				Group group = null;
				if (detail != null) {
					group = detail.getGroup();
				} else if (notice != null) {
					group = notice.getGroup();
				}

				if (group != null) {
					ActivitySwitcher.jumpToGroup(act, group);
				}
			}
		});
	}

	@Override
	public void loadData(boolean acceptCache, final boolean isReflash) {
		// Without a notice from the arguments there is no nid, so nothing is requested.
		if (mQANotice == null) {
			return;
		}
		new QANoticeDetailLoader().load(mQANotice.getNid(), acceptCache,
				new QANoticeDetailLoader.QALoadReactor() {

					@Override
					public void onError(String errDesc) {
						// notice is non-null here because it is the same object as the mQANotice
						// checked above.
						LoggerUtil.t(LOG, "ERROR when get detail for nid:{}",
								notice.getNid());
						ToastUtil
								.show(StringUtil.isEmpty(errDesc) ? getString(R.string.load_err_retry)
										: errDesc);
						// On a failed pull-refresh, the error toast is followed by a failure toast
						// and the pull animation is closed.
						if (isReflash) {
							ToastUtil.show("刷新失败");
							vScroll.onRefreshComplete();
						}
					}

					@Override
					public void onLoaded(NoticeDetail newdetail) {
						LoggerUtil.t(LOG, "get normal_notice_detail:{}",
								newdetail);
						detail = newdetail;
						refreshView();

						if (isReflash) {
							ToastUtil.show("刷新成功");
							vScroll.onRefreshComplete();
						}
					}
				});
	}

	@Override
	protected void refreshView() {
		// judgeCreator runs first so that the views drawn after it see the creator check for the
		// new detail.
		judgeCreator(detail);
		showBasicInfo(detail, NoticeType.QA);
		showContent();
		showComments();
		scrollIfNeed();
	}

	@Override
	public void getNoticeFromBundle(Bundle bundle) {
		if (bundle != null) {
			String strNotice = bundle.getString(KEY_QA_NOTICE);
			if (!StringUtil.isEmpty(strNotice)) {
				// notice and mQANotice point to the same parsed object, and focusId is read only
				// when a notice was present.
				notice = mQANotice = JSONObject.parseObject(strNotice, QANotice.class);
				LoggerUtil.t(LOG, "init notice-detail-page with notice:{}",
						notice);

				focusId = bundle.getString(KEY_COMMENT);
			}
		}
	}

	@Override
	protected void showComments() {
		ArrayList<Comment> hotAnswer = detail.getHotAnswer();
		ArrayList<Comment> newAnswers = detail.getNewAnswer();

		// With no answers at all, the list is hidden and a tip is shown that opens the comment
		// editor for this notice's nid.
		if (ListUtil.isEmpty(hotAnswer) && ListUtil.isEmpty(newAnswers)) {
			vComments.setVisibility(View.GONE);
			btnCommentTip.setVisibility(View.VISIBLE);

			btnCommentTip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != notice) {
						ActivitySwitcher.showCommentEditor(act,
								notice.getNid());
					}
				}
			});
		} else {
			vComments.setVisibility(View.VISIBLE);
			btnCommentTip.setVisibility(View.GONE);

			// The hot answers are fetched but not drawn; only newAnswers fill vCommentNew.
			lblHot.setVisibility(View.GONE);
			addComments(vCommentNew, newAnswers, lblNew);
		}
	}

	@Override
	protected void addComments(LinearLayout cmtLayout,
			ArrayList<Comment> commends, TextView lbl) {
		// Clearing first keeps a reload or refresh from appending duplicate answer cells.
		cmtLayout.removeAllViews();
		if (ListUtil.isEmpty(commends)) {
			lbl.setVisibility(View.GONE);
			cmtLayout.setVisibility(View.GONE);
		} else {
			// The label stays hidden even when answers exist.
			lbl.setVisibility(View.GONE);
			cmtLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < commends.size(); i++) {
				cmtLayout.addView(makeCommentView(commends.get(i), i));
			}
		}
	}

	@Override
	protected View makeCommentView(Comment cmt, int i) {
		View view;
		// A null entry still gets an empty TextView, so the indexes of the following cells are
		// kept.
		if (cmt == null) {
			view = new TextView(act);
		} else {
			view = View.inflate(act, R.layout.cell_answer, null);
			// The divider of the first cell (i == 0) is hidden so the list does not start with a
			// line. The field is overwritten for each cell.
			divider = (TextView) view.findViewById(R.id.answer_divider);
			if (i == 0) {
				divider.setVisibility(View.INVISIBLE);
			}

			UserHeadRender uhr = makeHeadRender();
			uhr.setGroup(view.findViewById(R.id.comment_userhead));

			Safer.text((TextView) view.findViewById(R.id.comment_content),
					cmt.getContent());

			Safer.text((TextView) view.findViewById(R.id.comment_time),
					TimeParser.getPassed(act, cmt.getCreateTime()));

			// The praise text comes from praiseKeeper's state for this comment's nid. The praise
			// view and the item are both tagged with the Comment so the fragment's click handler
			// can tell which answer was tapped.
			commentPraise = (TextView) view.findViewById(R.id.comment_praise);
			setPraiseText(praiseKeeper.isPraised(cmt.getNid()),
					cmt.getCountPraise(), commentPraise);
			commentPraise.setTag(cmt);

			View cmtItem = view.findViewById(R.id.comment_item);
			cmtItem.setTag(cmt);
			UiTool.listenClick(QANoticeDetShow.this, cmtItem, commentPraise);

			uhr.setUser(cmt.getUser());
		}
		return view;
	}
}
