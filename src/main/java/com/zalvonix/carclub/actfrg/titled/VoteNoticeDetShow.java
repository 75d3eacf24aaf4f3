/*
 * Fragment that shows the detail page of a vote notice. onCreate parses the notice from the
 * fragment arguments before the base class is created. onCreateView shows the header from that
 * notice at once and then asks VoteNoticeDetLoader for the full detail. Each loaded detail goes
 * through refreshView, which renders the header, the vote options, the group list and the
 * comments. A tap on an option comes back through onVoteClicked: VoteUploader sends the vote, the
 * returned percentages are drawn, and an event is broadcast. The inherited notice/detail fields
 * and the local mVoteNotice/mdetail fields point to the same objects.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.loader.VoteNoticeDetLoader;
import com.zalvonix.carclub.loader.VoteUploader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.Option;
import com.zalvonix.carclub.model.bean.VoteNotice;
import com.zalvonix.carclub.model.bean.VoteNoticeDetail;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.NoticeOpBar;
import com.zalvonix.carclub.widget.VoteOptions;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteNoticeDetShow extends NoticeDetailShow implements VoteOptions.VoteListener
{

	/**
	 * Argument key whose value is the notice serialized as a JSON string and parsed by
	 * getNoticeFromBundle.
	 */
	public static final String KEY_VOTE_NOTICE = "key_vote_notice";
	public static final String KEY_COMMENT = "key_comment";
	private static final Logger LOG = LoggerFactory.getLogger(VoteNoticeDetShow.class);
	private VoteNotice mVoteNotice;
	private VoteNoticeDetail mdetail;
	private VoteOptions options;
	private VoteUploader voteUploader;
	private List<Option> mOptions;
	private List<String> color;
	private LinearLayout ContentContianer;
	/**
	 * Holds the group-name views that showContent builds, indexed by the group's position in the
	 * loaded detail's group list.
	 */
	private TextView[] groupListTv = new TextView[3];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Parsing comes first, so notice, mVoteNotice and focusId are already set when
		// super.onCreate runs.
		getNoticeFromBundle(getArguments());
		voteUploader = new VoteUploader();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frg_vote_notice_detail, container, false);
		initView();
		// The header is drawn from the notice passed in the arguments. loadData(true, false) then
		// accepts a cached detail and shows no refresh toast.
		showBasicInfo(mVoteNotice, NoticeType.VOTE);
		loadData(true, false);
		return rootView;
	}

	@Override
	public void initView()
	{
		vScroll = (PullToRefreshScrollView) rootView.findViewById(R.id.ntc_scroll);
		ContentContianer = (LinearLayout) rootView.findViewById(R.id.vote_groupList_contianer);
		// Stays hidden until showContent finds groups in the loaded detail.
		ContentContianer.setVisibility(View.GONE);
		noticeTime = (TextView) rootView.findViewById(R.id.notice_time);
		groupName = (TextView) rootView.findViewById(R.id.notice_groupname);
		noticeTypeLogo = (TextView) rootView.findViewById(R.id.notice_type);
		uhRender.setGroup(rootView.findViewById(R.id.notice_userhead));
		txtCity = (TextView) rootView.findViewById(R.id.notice_location);
		txtContent = (TextView) rootView.findViewById(R.id.vote_notice_content);
		lblRcmd = (TextView) rootView.findViewById(R.id.lbl_recomment);
		vRecommend = (LinearLayout) rootView.findViewById(R.id.notice_recommend);
		vComments = (LinearLayout) rootView.findViewById(R.id.comment_layout);
		vCommentHot = (LinearLayout) rootView.findViewById(R.id.hot_comment);
		vCommentNew = (LinearLayout) rootView.findViewById(R.id.new_comment);
		lblHot = (TextView) vComments.findViewById(R.id.hot_label);
		lblNew = (TextView) vComments.findViewById(R.id.new_label);
		btnCommentMore = (TextView) rootView.findViewById(R.id.comment_more);
		btnCommentTip = (TextView) rootView.findViewById(R.id.comment_empty);
		opBar = (NoticeOpBar) rootView.findViewById(R.id.notice_operation);

		options = (VoteOptions) rootView.findViewById(R.id.vote_notice_options);
		options.setListener(this);
		UiTool.listenClick(this, btnCommentMore);
		groupName.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Prefers the loaded detail's group and falls back to the notice from the
				// arguments. If neither has a group, the tap does nothing.
				Group group = null;
				if (detail != null)
				{
					group = detail.getGroup();
				}
				else if (notice != null)
				{
					group = notice.getGroup();
				}
				if (group != null)
				{
					ActivitySwitcher.jumpToGroup(act, group);
				}
			}
		});

	}

	@Override
	public void onVoteClicked(final VoteOptions v, final String optId)
	{
		// Posting on the options view runs the upload 100 ms later on that view's UI thread.
		v.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				voteUploader.upload(optId, new VoteUploader.VoteReactor()
				{

					@Override
					public void onVote(boolean succeed, ArrayList<Option> optionList)
					{
						// On failure the view is left unchanged. On success percent and colors
						// follow the returned list by index, so three options give percent[0..2]
						// and colors[0..2].
						if (succeed)
						{
							int[] percent = new int[optionList.size()];
							ArrayList<String> colors = new ArrayList<String>();
							for (int i = 0; i < optionList.size(); i++)
							{
								percent[i] = optionList.get(i).getVotePercent();
								colors.add(optionList.get(i).getOptionColor());
							}
							v.showResult(optId, percent, colors);
							// Tells other EventCenter listeners that a vote state changed.
							app.getEventCenter().send(new EventCenter.HcbEvent(EventCenter.EventType.EVT_VOTE_STATE_CHANGE));
					
						}
					}
				});
			}

		}, 100);
	}

	@Override
	public void loadData(final boolean acceptCache, final boolean isReflash)
	{
		// Nothing is loaded when the arguments held no notice.
		if (mVoteNotice != null)
		{
			new VoteNoticeDetLoader().load(mVoteNotice.getNid(), acceptCache, new VoteNoticeDetLoader.LoadReactor()
			{
				@Override
				public void onLoaded(VoteNoticeDetail newdetail)
				{

					LoggerUtil.t(LOG, "get notice_detail:{}", newdetail);
					// The same object goes into the inherited detail, which the group-name click
					// reads, and into mdetail, which this class renders from.
					detail = newdetail;
					mdetail = newdetail;
					refreshView();
					// Only a pull-to-refresh passes isReflash true. That case toasts the result
					// and ends the spinner; the first load passes false.
					if (isReflash)
					{
						ToastUtil.show("刷新成功");
						vScroll.onRefreshComplete();
					}
				}

				@Override
				public void onError(String errDesc)
				{
					LoggerUtil.t(LOG, "ERROR when get detail for nid:{}", notice.getNid());
					// An empty error description from the loader falls back to the generic retry
					// string.
					ToastUtil.show(StringUtil.isEmpty(errDesc) ? getString(R.string.load_err_retry) : errDesc);
					if (isReflash)
					{
						ToastUtil.show("刷新失败");
						vScroll.onRefreshComplete();
					}
				}
			});
		}
	}

	@Override
	protected void refreshView()
	{
		judgeCreator(mdetail);
		showBasicInfo(mdetail, NoticeType.VOTE);
		showContent();
		showComments();
		scrollIfNeed();
	}

	@Override
	protected void showContent()
	{
		// The listener is set again on every render, not only in initView.
		options.setListener(this);
		if (mdetail != null)
		{
			mOptions = new ArrayList<Option>();
			color = new ArrayList<String>();

			// Copies the detail's options into a fresh list, so the list given to the options view
			// is not the detail's own.
			mOptions.addAll(mdetail.getOptionList());

			// A null or empty own-option id renders the options with an empty color list.
			// Otherwise every option's color is gathered in list order, and showResult marks that
			// option id with null percentages and colors.
			if (mdetail.getMyOptionId() == null || mdetail.getMyOptionId().length() == 0)
			{
				options.setOptions(mOptions, color);
			}
			else
			{
				for (int i = 0; i < mdetail.getOptionList().size(); i++)
				{
					color.add(mdetail.getOptionList().get(i).getOptionColor());
				}
				options.setOptions(mOptions, color);
				options.showResult(mdetail.getMyOptionId(), null, null);
			}
			// show group list: cleared first so a reload does not stack the label and groups, and
			// shown only when the notice has groups.
			ContentContianer.removeAllViews();
			ContentContianer.setVisibility(ListUtil.isEmpty(mdetail.getGroupListInfo()) ? View.GONE : View.VISIBLE);
			View groupListLabelTv = View.inflate(act, R.layout.cell_vote_group_list_label, null);
			ContentContianer.addView(groupListLabelTv);
			// Builds one wrap-content TextView per group, labelled with the group name plus two
			// spaces. Each view jumps to the group at the same index.
			for (int i = 0; i < mdetail.getGroupListInfo().size(); i++)
			{
				groupListTv[i] = (TextView) View.inflate(act, R.layout.cell_vote_group_list, null);
				groupListTv[i].setTextColor(act.getResources().getColor(R.color.tag_color));
				groupListTv[i].setText(mdetail.getGroupListInfo().get(i).getGroupName() + "  ");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				groupListTv[i].setLayoutParams(params);
				ContentContianer.addView(groupListTv[i]);
				setOnGroupJump(groupListTv[i], mVoteNotice, i);
			}
		}
	}

	private void setOnGroupJump(TextView textView, final VoteNotice voteNotice, final int pos)
	{
		textView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The group is looked up by pos in the group list of the notice from the
				// arguments, not in the loaded detail.
				ActivitySwitcher.jumpToGroup(act, voteNotice.getGroupInfoList().get(pos));

			}
		});
	}

	@Override
	public void getNoticeFromBundle(Bundle bundle)
	{
		// A null bundle or an empty notice string leaves notice, mVoteNotice and focusId unset.
		if (bundle != null)
		{
			String strNotice = bundle.getString(KEY_VOTE_NOTICE);
			if (!StringUtil.isEmpty(strNotice))
			{
				// fastjson turns the JSON string into a VoteNotice, which is stored in both the
				// inherited field and the local one.
				notice = mVoteNotice = JSONObject.parseObject(strNotice, VoteNotice.class);
				LoggerUtil.t(LOG, "init notice-detail-page with notice:{}", notice);
				// 从这个key里获取要展开的评论
				focusId = bundle.getString(KEY_COMMENT);
			}
		}
	}

}
