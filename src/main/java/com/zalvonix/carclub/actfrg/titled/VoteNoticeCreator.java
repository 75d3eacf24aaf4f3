/*
 * Builds a vote notice: the layout holds two fixed option fields, more option rows can be added
 * and removed up to MAX_OPTION, and groups picked elsewhere are shown in a horizontal list. title,
 * optionContent and delOption hold each option's views in display order, with the fixed options
 * first; adding or deleting a row updates all three and renumbers the labels. publish checks the
 * options, then uploads them with the notice's content, location and tags, its own gid and the
 * picked groups' gids, showing a progress dialog until the answer arrives.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.adapter.AddGroupImgAdapter;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.loader.GroupInfoLoader;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.VoteNoticeUpLoder;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.NoticeCreate;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.widget.hlv.HListView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteNoticeCreator extends NoticeCreatorBase implements AddGroupImgAdapter.DelGroupListencer {
	private static final Logger LOG = LoggerFactory
			.getLogger(VoteNoticeCreator.class);
	
	/**
	 * Upper bound on the option count, including the fixed ones; the add control is hidden once
	 * the count reaches it.
	 */
	private final static int MAX_OPTION = 5;
	ProgressDialog dialog;

	/**
	 * Request code handed to the group picker.
	 */
	private final static int PICK_GROUP = 101;
	private NaviActivity act;
	private View rootView;
	private View addOptionView;
	private TextView addGroup;
	private ImageView myGroup;
	private String gid;
	private HListView hlv;
	private List<Group> groupData;
	private AddGroupImgAdapter groupImgListAdapter;
	/**
	 * Gids of the picked groups, rebuilt from groupData after every change so both stay in the
	 * same order.
	 */
	private ArrayList<String> gidList;
	private List<TextView> title;
	private List<EditText> optionContent;
	private VoteNoticeUpLoder voteNoticeUpLoder;
	private LinearLayout optionHolder;
	private View addOptionContainer;
	private List<TextView> delOption;
	private ArrayList<String> optionList;

	/**
	 * The lists are created here so initView can register the fixed options in them.
	 */
	public VoteNoticeCreator(NaviActivity act,String gid) {
		this.act = act;
		this.gid = gid;
		voteNoticeUpLoder = new VoteNoticeUpLoder();
		gidList = new ArrayList<String>();
		title = new ArrayList<TextView>();
		optionContent = new ArrayList<EditText>();
		delOption = new ArrayList<TextView>();
	}

	private void addSubOption() {
		Holder holder = new Holder();
		final View view = View.inflate(act, R.layout.cell_option, null);
		holder.tvTitle = (TextView) view.findViewById(R.id.option_title);
		holder.edContent = (EditText) view
				.findViewById(R.id.option_editText);
		holder.tvDel = (TextView) view.findViewById(R.id.del_option_txt);
		// Labels count from the current number of options, so with the two fixed ones present, the
		// first added row is numbered 3.
		holder.tvTitle.setText("选项" + (title.size() + 1));
		title.add(holder.tvTitle);
		optionContent.add(holder.edContent);
		delOption.add(holder.tvDel);

		// The row's holder and root view are stored on the delete button's tags, so the listener
		// knows which row to remove.
		holder.tvDel.setTag(R.id.tag_first, holder);
		holder.tvDel.setTag(R.id.tag_second, view);

		holder.tvDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Holder holder = (Holder) v.getTag(R.id.tag_first);
				View optionView = (View) v.getTag(R.id.tag_second);

				removeOption(holder, optionView);
				refreshAddBtn(title.size());

			}
		});
		// After the add, title.size()-1 is the new row's index; for example, 2 for the third
		// option, so rows stay in creation order in the holder.
		optionHolder.addView(view, title.size()-1);

		refreshAddBtn(title.size());

	}

	private void refreshAddBtn(int count) {
		if (count >= MAX_OPTION) {
			addOptionContainer.setVisibility(View.GONE);
		} else {
			addOptionContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the row's views from all three lists, then renumbers so the labels run 1..n after a
	 * middle row goes. The caller then shows the add control again if the count fell below the
	 * limit.
	 */
	protected void removeOption(Holder holder, View optionView) {
		optionHolder.removeView(optionView);

		title.remove(holder.tvTitle);
		optionContent.remove(holder.edContent);
		delOption.remove(holder.tvDel);
		refreshTitle();
	}

	private void refreshTitle() {
		for (int i = 0; i < title.size(); i++) {
			if (title.get(i) != null) {
				title.get(i).setText("选项" + (i + 1));
			}

		}

	}

	/**
	 * Groups the views of one option row.
	 */
	public class Holder {
		TextView tvTitle, tvDel;
		EditText edContent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_vote_notice_creator,
				container, false);
		initView();
		return rootView;
	}

	@Override
	public void publish(NoticeCreate newNotice) {

		// Reads the current text of every option, and any blank one stops publishing with a toast
		// before the count check; for example, options "Yes" and "" stop at the blank check.
		getOptionList();
		for (String options : optionList) {
			if (StringUtil.isEmpty(options)) {
				ToastUtil.show("有选项未填写哦~");
				return;
			}

		}
		if (optionList == null || optionList.size() < 2) {
			ToastUtil.show("最少两个选项哦~");
		} else {
			uploadVoteNotice(newNotice);
		}

	}

	private void uploadVoteNotice(NoticeCreate newNoticeBase) {
		showProgressDialog("正在发布投票...");
		// Options are read again here, so the upload carries their texts as they stand at this
		// moment.
		voteNoticeUpLoder.load(newNoticeBase.getContent(),

        newNoticeBase.getLocation(), getOptionList(), gidList,
				newNoticeBase.getTagList(), gid,
				new VoteNoticeUpLoder.VoteCreatLoadReactor() {

					@Override
					public void onLoad(boolean succeed) {
						if (succeed) {
							// Success closes the activity; failure logs and keeps the screen open
							// for another try. Either way the dialog is dismissed.
							ToastUtil.show("成功");
							act.finish();
						} else {
							LOG.error("FAILED creating VOTE");
							ToastUtil.show("发布失败");
						}
						dismissDialog();
					}
				});

	}

	/**
	 * A single dialog is reused. Later calls change its message and show it again, as a failed
	 * publish has dismissed it.
	 */
	private void showProgressDialog(String msg) {
		if (dialog == null) {
			dialog = ProgressDialog.show(act, "发布投票", msg);
		} else {
			dialog.setMessage(msg);
			dialog.show();
		}

	}

	private void dismissDialog() {
		// Any exception from dismiss is swallowed, so it does not escape the upload callback.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	private ArrayList<String> getOptionList() {
		// One list is reused and refilled in optionContent order, so every call returns the same
		// instance with fresh contents.
		if (optionList == null) {
			optionList = new ArrayList<String>();
		}
		optionList.clear();
		for (int i = 0; i < optionContent.size(); i++) {
			optionList.add(optionContent.get(i).getText().toString());
 
		}
		return optionList;

	}

	public void initView() {
		Holder holderFst = new Holder();
		Holder holderSec = new Holder();
		optionHolder = (LinearLayout) rootView
				.findViewById(R.id.option_holder);
		holderFst.tvTitle = (TextView) rootView.findViewById(R.id.option_1);
		holderSec.tvTitle = (TextView) rootView.findViewById(R.id.option_2);
		title.add(holderFst.tvTitle);
		title.add(holderSec.edContent);

		holderFst.edContent = (EditText) rootView
				.findViewById(R.id.option_editText);
		holderSec.edContent = (EditText) rootView
				.findViewById(R.id.option_editText2);
		optionContent.add(holderFst.edContent);
		optionContent.add(holderSec.edContent);

		hlv = (HListView) rootView.findViewById(R.id.vote_notice_group);

		addGroup = (TextView) rootView.findViewById(R.id.pick_group_button);
		myGroup = (ImageView) rootView.findViewById(R.id.my_group);
		// Loads the image of the notice's own group into myGroup; nothing changes if the group or
		// its bitmap does not arrive.
		new GroupInfoLoader().load(gid, new GroupInfoLoader.LoadReactor() {
			@Override
			public void onLoaded(Group data) {
				if (data != null) {
					loadImg(data.getGroupImg());
				}
			}
		});
		addGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySwitcher.pickGroup(act, PICK_GROUP, groupData);
			}
		});
		addOptionContainer = rootView.findViewById(R.id.option_add_layout);
		addOptionContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addSubOption();
			}
		});

	}

	protected void loadImg(String url) {
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {

			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				if (bitmap != null) {
					myGroup.setImageBitmap(bitmap);
				}
			}
		});

	}

	public void onGroupChose(String groupInfo) {
		// Replaces the picks with the JSON array from the picker. The adapter and list binding are
		// made on the first call only; later calls reuse them over the same groupData list.
		List<Group> groupList = JSONObject.parseArray(groupInfo, Group.class);

		if (groupData != null)
			groupData.clear();

		if (groupData == null) {
			groupData = new ArrayList<Group>();
			groupImgListAdapter = new AddGroupImgAdapter(act, groupData);
			groupImgListAdapter.setDelGroupListencer(this);
			hlv.setAdapter(groupImgListAdapter);
		}

		groupData.addAll(groupList);
		refreshGid(groupData);
		groupImgListAdapter.notifyDataSetChanged();

	}

	@Override
	public void delGroupAtPostion(int postion) {
		// Removes the group at the tapped position and rebuilds gidList to match.
		groupData.remove(postion);
		refreshGid(groupData);
		groupImgListAdapter.notifyDataSetChanged();
	}

	private void refreshGid(List<Group> groupData) {
		gidList.clear();
		for (Group g : groupData) {
			gidList.add(g.getGid());
		}

	}

}
