/*
 * Drives a feed list of notices of three kinds (normal, vote, Q&A) plus rows that show a package
 * of four tags, building each row in makeItemView and filling it in bandData. All rows read the
 * shared data list directly, and the adapter changes those same Notice objects in place when
 * comment events arrive or a vote succeeds, then redraws. The constructor registers for
 * comment-created and comment-deleted events, and destroy must be called to unregister them.
 * Clicks on rows, tags, cities, brands and images lead to detail, tag-group or picture screens
 * through ActivitySwitcher and PictureActivity. Votes go from VoteOptions to onVoteClicked, then
 * to VoteUploader, and the result is written back into data.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.PictureActivity;
import com.zalvonix.carclub.actfrg.titled.NoticeDetailShow;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.TimeParser;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.biz.UserHeadRender;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.VoteUploader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.NormalNotice;
import com.zalvonix.carclub.model.bean.Notice;
import com.zalvonix.carclub.model.bean.NoticeBase;
import com.zalvonix.carclub.model.bean.Option;
import com.zalvonix.carclub.model.bean.QANotice;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.model.bean.VoteNotice;
import com.zalvonix.carclub.multiactiontextview.InputObject;
import com.zalvonix.carclub.multiactiontextview.MultiActionTextView;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.HtmlUtil;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.ContentTextView;
import com.zalvonix.carclub.view.NoticeOpBar;
import com.zalvonix.carclub.widget.VoteOptions;
import com.zalvonix.carclub.widget.hlv.AbsHListView;
import com.zalvonix.carclub.widget.hlv.AdapterView;
import com.zalvonix.carclub.widget.hlv.HListView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeListAdapter extends PagableAdapter implements View.OnClickListener,
		AbsListView.OnScrollListener, VisibleListener, EventCenter.EventListener,
		VoteOptions.VoteListener {
	/**
	 * Colors for the hot-answer line in bandAsk: COLOR_NAME for the answerer's name and COLOR_MAIN
	 * for the answer text.
	 */
	private static final String COLOR_MAIN = "#262626";
	private static final String COLOR_NAME = "#576B95";
	/**
	 * Thumbnail edge in dp, converted to pixels by FormatUtil.pixOfDip when HlvAdapter builds an
	 * image cell.
	 */
	private static final int IMG_SMALL = 90;
	/**
	 * Values of Notice.getNoticetype(); each switch over notice kinds in this adapter branches on
	 * them.
	 */
	protected static final int NORMAL = 1;
	protected static final int VOTE = 2;
	protected static final int QA = 3;
	
	/**
	 * View-type codes returned by getItemViewType and checked in makeItemView.
	 */
	static final int NORMAL_NOTICE = 1;
	static final int TAG_NOTICE = 2;
	
	/**
	 * Kind codes passed to ActivitySwitcher.jumpToTagGroup along with the key text (tag, city or
	 * brand name).
	 */
	public static final int TYPE_TAG = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_BRAND = 3;
	private static final Logger LOG = LoggerFactory.getLogger(NoticeListAdapter.class);
	
	/**
	 * The caller's list itself, not a copy, so the in-place edits made by changeCmtCount and
	 * keepVoteData show in the caller's list too.
	 */
	protected List<Notice> data;
	protected ListView listView;
	protected int tagCount;
    /**
     * Scratch array that bandVote overwrites on every bind, one entry per vote group by index.
     */
    private TextView[] groupListTv = new TextView[3];
	
	protected final HcbApp app = HcbApp.getSelf();
	protected final ImageLoader imgLoader = new ImageLoader();
	protected final BitmapCache originBitmap = app.getBitmapCache();
	protected final CustomBitmap customBitmap = app.getCustomBitmap();
	protected final EventCenter eventCenter;
	protected final VoteUploader voteUploader;
	
	/**
	 * Registration here is undone only in destroy; an adapter that is never destroyed stays
	 * registered with the app-wide EventCenter.
	 */
	public NoticeListAdapter(Activity act) {
		super(act);
		
		eventCenter = app.getEventCenter();
		eventCenter.registEvent(this, EventCenter.EventType.EVT_COMMENT_CREATED);
		eventCenter.registEvent(this, EventCenter.EventType.EVT_COMMENT_DELETED);
		
		voteUploader = new VoteUploader();
	}
	
	/**
	 * 销毁方法，注销事件监听
	 */
	public void destroy() {
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_COMMENT_CREATED);
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_COMMENT_DELETED);
	}
	
	/**
	 * Both event types carry the notice id under the "nid" key; an event without params is
	 * ignored.
	 */
	@Override
	public void onEvent(EventCenter.HcbEvent e) {
		if (e.params == null) {
			return;
		}
		String nid = (String)e.params.get("nid");
		switch (e.type) {
			case EVT_COMMENT_CREATED:
				changeCmtCount(nid, 1, true);
				break;
			case EVT_COMMENT_DELETED:
				changeCmtCount(nid, -1, false);
				break;
			default : break;
		}
	}
	
	/**
	 * Walks every notice and, for each one whose nid matches, adds delta to its comment count and
	 * sets the commented flag. For example, a count of 4 becomes 5 on a created event and 3 on a
	 * deleted one. Every matching notice is updated, not just the first, and a single
	 * notifyDataSetChanged at the end redraws the list.
	 */
	private void changeCmtCount(String nid, int delta, boolean isCommented) {
		if (ListUtil.isEmpty(data)) {
			return;
		}
		for (Notice n : data) {
			switch (n.getNoticetype()) {
				case NORMAL:
					if(n.getNormalNotice().getNid().equals(nid)){
						n.getNormalNotice()
						.setCountComment(Safer.getInt(n.getNormalNotice().getCountComment()) + delta);
						n.getNormalNotice().setCommented(isCommented);
					}
					break;
				case VOTE:
					if(n.getVoteNotice().getNid().equals(nid)){
						n.getVoteNotice()
						.setCountComment(Safer.getInt(n.getVoteNotice().getCountComment()) + delta);
						n.getVoteNotice().setCommented(isCommented);
					}
					break;
				case QA:
					if(n.getQaNotice().getNid().equals(nid)){
						n.getQaNotice()
						.setCountComment(Safer.getInt(n.getQaNotice().getCountComment()) + delta);
						n.getQaNotice().setCommented(isCommented);
					}
					break;
				default : break;
			}
		}
		notifyDataSetChanged();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Stores the reference only; the adapter does not redraw here.
	 */
	public void setData(List<Notice> noticeList) {
		this.data = noticeList;
	}
	
	/**
	 * A null list counts as zero rows.
	 */
	@Override
	protected int getRealCount() {
		return data == null ? 0 : data.size();
	}
	
	/**
	 * Returns null for a position outside 0 to getCount()-1, which lets bandData skip the row.
	 */
	protected Notice getNotice(int position){
		return position < 0 || position >= getCount() ? null : data.get(position);
	}
	
	/**
	 * Rows read data directly by position, so no item object or id is provided.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Layout used for every non-tag row of all three notice kinds; it is protected so a subclass
	 * can supply another layout.
	 */
	protected int getVoteCellRes() {
		return R.layout.cell_vote_notice;
	}
	
	/**
	 * Factory hook so a subclass can supply its own Holder.
	 */
	protected Holder genHolder() {
		return new Holder();
	}
	
	@Override
	protected View makeItemView(int pos) {
	    if(getItemViewType(pos) == TAG_NOTICE){
	        return makeTagItem(pos);
	    }else{
	        return makeItemViewForType(pos);
	    }
	}
	
	/**
	 * A notice that carries a tag package is a tag row even where isFoot would also match. A
	 * position at or past data.size(), or an empty list, gives NORMAL_NOTICE.
	 */
	@Override
	public int getItemViewType(int position) {
	    if(!ListUtil.isEmpty(data)){
	        if(data.size()> position){
	            if(data.get(position).getTagPackage() != null){
	                return TAG_NOTICE;
	            }
	            if (isFoot(position))
	                return TYPE_FOOT;
	        }
	    }
		return NORMAL_NOTICE;
	}
	
	/**
	 * Each of the four tag views gets the string tag "cell_tag", which is how onClick tells a tag
	 * tap apart and turns the text into a tag-group jump.
	 */
	private View makeTagItem(int pos){
	    TagHolder tagHolder = new TagHolder();
	    View view = View.inflate(act, R.layout.cell_notice_tag_packge, null);
	    tagHolder.outCelltag1 = (TextView) view.findViewById(R.id.tag1);
	    tagHolder.outCelltag2 = (TextView) view.findViewById(R.id.tag2);
	    tagHolder.outCelltag3 = (TextView) view.findViewById(R.id.tag3);
	    tagHolder.outCelltag4 = (TextView) view.findViewById(R.id.tag4);
	    tagHolder.outCelltag1.setTag("cell_tag");
	    tagHolder.outCelltag2.setTag("cell_tag");
	    tagHolder.outCelltag3.setTag("cell_tag");
	    tagHolder.outCelltag4.setTag("cell_tag");
	    view.setTag(tagHolder);
        UiTool.listenClick(this,tagHolder.outCelltag1, tagHolder.outCelltag2, tagHolder.outCelltag3, tagHolder.outCelltag4);
        return view;
	}
	
	/**
	 * The root view and the content text both carry the Holder as their tag, so onClick can find
	 * the row's position from either. The brand and city listeners read holder.position when
	 * tapped rather than capturing pos, so they follow whatever row the recycled view shows at
	 * that moment.
	 */
	protected View makeItemViewForType(final int pos){
		final Holder holder = genHolder();
		View view = View.inflate(act, getVoteCellRes(), null);
		holder.uhRender.setGroup(view.findViewById(R.id.notice_userhead));
		holder.txtGroupName = (TextView)view.findViewById(R.id.notice_groupname);
		holder.txtCity = (TextView)view.findViewById(R.id.notice_location);
		holder.txtTime = (TextView)view.findViewById(R.id.notice_time);
        holder.btnGroup = view.findViewById(R.id.notice_group);
        holder.imgSingle = (ImageView)view.findViewById(R.id.img_single);
        holder.imgMulti = (HListView)view.findViewById(R.id.img_multi);
        holder.imgContainer = (FrameLayout)view.findViewById(R.id.notice_list_imgs);
        holder.hotAnswer = (TextView)view.findViewById(R.id.hot_answer);
        holder.optionContainer = (LinearLayout)view.findViewById(R.id.show_option_container);
        holder.groupInfoListHolder = (LinearLayout)view.findViewById(R.id.show_vote_group);
        
        holder.options = (VoteOptions)view.findViewById(R.id.vote_notice_options_list);
        holder.options.setListener(this);
        
        holder.txtContent = (ContentTextView)view.findViewById(R.id.notice_list_content);
        holder.opBar = (NoticeOpBar)view.findViewById(R.id.notice_operation);
        UiTool.listenClick(this, view, holder.txtContent);
        holder.txtContent.setTag(holder);

		holder.txtGroupName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySwitcher.jumpToTagGroup(act,getKeyInfo(holder.position,TYPE_BRAND),TYPE_BRAND);
			}
		});
		holder.txtCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySwitcher.jumpToTagGroup(act,getKeyInfo(holder.position,TYPE_CITY),TYPE_CITY);
			}
		});
		
		view.setTag(holder);
        
        return view;
	}
	
	/**
	 * An unknown notice kind falls back to an empty NoticeBase. A notice without a brand gives
	 * null, which jumpToTagGroup ignores.
	 */
	protected String getKeyInfo(int pos, int type){
		// Any type other than TYPE_CITY, including TYPE_TAG, yields the brand name.
		NoticeBase temNotice = new NoticeBase();
		switch(data.get(pos).getNoticetype()){
		case NORMAL:
			temNotice = data.get(pos).getNormalNotice();
			break;
		case VOTE:
			temNotice = data.get(pos).getVoteNotice();
			break;
		case QA:
			temNotice = data.get(pos).getQaNotice();
			break;
		default:
			break;
		}
		if(type == TYPE_CITY){
			return temNotice.getKeyCity();
		}else{
			return temNotice.getKeyBrand() == null ? null : temNotice.getKeyBrand().getName();
		}
	}
	
	/**
	 * A tag row needs at least four entries in its tag list, because indexes 0 to 3 are read
	 * unconditionally. For other rows, holder.position is written before the null check, so the
	 * click listeners always see the current row.
	 */
	@Override
	protected void bandData(int position, View view, ViewGroup parent) {
	        if(view.getTag() instanceof TagHolder){
	            TagHolder tagHolder = (TagHolder) view.getTag();
	            tagHolder.outCelltag1.setText("#" + data.get(position).getTagPackage().getTagList().get(0) + "#");
	            tagHolder.outCelltag2.setText("#" + data.get(position).getTagPackage().getTagList().get(1) + "#");
	            tagHolder.outCelltag3.setText("#" + data.get(position).getTagPackage().getTagList().get(2) + "#");
	            tagHolder.outCelltag4.setText("#" + data.get(position).getTagPackage().getTagList().get(3) + "#");
	        }else{
	            Holder holder = (Holder) view.getTag();
	            holder.position = position;
	            Notice notice = getNotice(position);
	            if (notice == null) {
	                return;
	            }
	            
	            switch(notice.getNoticetype()){
	            case NORMAL:
	                NormalNotice normal = notice.getNormalNotice();
	                // Only the normal branch guards against a missing sub-notice.
	                if (normal == null) {
	                    break;
	                }
	                bandNormal(normal, holder,true,position);
	                bandUser(normal, holder);
	                Log.d("tag12", "---2222group_namebandData");
	                bandGroup(normal, holder);
	                holder.txtTime.setText(TimeParser.getPassed(act, normal.getCreateTime()));
	                holder.txtCity.setText(normal.getKeyCity());
	                UiTool.tagViews(normal, holder.btnGroup);
	                break;
	            case VOTE:
	                VoteNotice vote = notice.getVoteNotice();
	                bandVote(vote, holder,true,position);
	                bandUser(vote, holder);
	                Log.d("tag12", "---2222group_namebandData");
	                bandGroup(vote, holder);
	                holder.txtTime.setText(TimeParser.getPassed(act, vote.getCreateTime()));
	                holder.txtCity.setText(vote.getKeyCity());
	                UiTool.tagViews(vote, holder.btnGroup);
	                break;
	            case QA:
	                QANotice qa = notice.getQaNotice();
	                bandAsk(qa, holder,true,position);
	                bandUser(qa, holder);
	                Log.d("tag12", "---2222group_namebandData");
	                bandGroup(qa, holder);
	                holder.txtTime.setText(TimeParser.getPassed(act, qa.getCreateTime()));
	                holder.txtCity.setText(qa.getKeyCity());
	                UiTool.tagViews(qa, holder.btnGroup);
	                break;
	            default: break;
	            }
	        }
		
	}

	
	/**
	 * Shows the image area, hides the vote parts, and shows the first hot answer as "name :
	 * content" in two colors. The line is hidden when the answer list is null or empty, or when
	 * the first answer's content is empty.
	 */
	protected void bandAsk(final QANotice qaNotice, Holder holder, boolean ifAddLogo, int position) {
		addImages(holder, qaNotice);
		holder.opBar.setNotice(qaNotice, NoticeDetailShow.NoticeType.QA);
		holder.imgContainer.setVisibility(View.VISIBLE);
		holder.optionContainer.setVisibility(View.GONE);
		holder.groupInfoListHolder.setVisibility(View.GONE);
		if (qaNotice.getHotAnswer() == null || qaNotice.getHotAnswer().size() == 0 ) {
			holder.hotAnswer.setVisibility(View.GONE);
		} else {
			if (StringUtil.isEmpty(qaNotice.getHotAnswer().get(0).getContent())) {
				holder.hotAnswer.setVisibility(View.GONE);
			} else {
				holder.hotAnswer.setVisibility(View.VISIBLE);
				// An anonymous ArrayList subclass filled in an instance initializer; it declares
				// serialVersionUID because ArrayList is Serializable.
				CharSequence hotAnwser = HtmlUtil.formatString(new ArrayList<HtmlUtil.Section>() {
					private static final long serialVersionUID = 3L;
				{
					add(new HtmlUtil.Section(qaNotice.getHotAnswer().get(0).getUser().getUserName() + " : ").setColor(COLOR_NAME));
					add(new HtmlUtil.Section(qaNotice.getHotAnswer().get(0).getContent()).setColor(COLOR_MAIN));
				}
				});
				holder.hotAnswer.setText(hotAnwser);
			}
		}
       setTextOrGone(holder.txtContent, qaNotice.getContent(),qaNotice.getTagList());
	}
	
	/**
	 * Shows the options either as already voted or as open for voting. The voted form is chosen
	 * when myOptionId is non-empty, and each option's color is then collected in list order.
	 * Otherwise setOptions receives the fresh, empty colors list.
	 */
	protected void bandVote(VoteNotice voteNotice, Holder holder, boolean ifAddLogo, final int pos) {
		holder.opBar.setNotice(voteNotice, NoticeDetailShow.NoticeType.VOTE);
		ArrayList<Option> optionList = voteNotice.getOptionList();
		int optionListSize = optionList.size();
		colors = new ArrayList<String>();
        holder.imgContainer.setVisibility(View.GONE);
        holder.hotAnswer.setVisibility(View.GONE);
        holder.groupInfoListHolder.setVisibility(View.GONE);
        holder.optionContainer.setVisibility(View.VISIBLE);
        if (voteNotice.getMyOptionId() != null && voteNotice.getMyOptionId().length() != 0) {
        	for (int i = 0; i < optionListSize; i++) {
        		colors.add(optionList.get(i).getOptionColor());
			}
        	holder.options.setOptionsVoted(optionList, colors, voteNotice.getMyOptionId()); 
        } else {
        	holder.options.setOptions(optionList, colors);
        }
	
        setTextOrGone(holder.txtContent, voteNotice.getContent(),voteNotice.getTagList());
        // Clears the group area before inflating one clickable TextView per group in the notice's
        // group list.
        holder.groupInfoListHolder.removeAllViews();

        for (int i = 0; i < voteNotice.getGroupInfoList().size(); i++) {
        	groupListTv[i] = (TextView)View.inflate(act, R.layout.cell_vote_group_list, null);
        	groupListTv[i].setTextColor(act.getResources().getColor(R.color.tag_color));
        	groupListTv[i].setText(voteNotice.getGroupInfoList().get(i).getGroupName()+"  ");
        	groupListTv[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        	
        	setOnGroupJump(groupListTv[i], voteNotice, i);
		}
        
   }
	
	/**
	 * Captures the notice and group index, so the group is looked up from the notice's list when
	 * the view is tapped.
	 */
	private void setOnGroupJump(TextView textView, final VoteNotice voteNotice, final int pos) {

		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ActivitySwitcher.jumpToGroup(act, voteNotice.getGroupInfoList().get(pos));
			}
		});

		
	}

	/**
	 * Reassigned on each bandVote and used only within that call.
	 */
	private   List<String> colors;
	/**
	 * Same visibility pattern as bandAsk but without a hot answer: images shown, vote options and
	 * group list hidden.
	 */
	protected void bandNormal(NormalNotice normalNotice, Holder holder, boolean ifAddLogo, int position) {
		addImages(holder, normalNotice);
		holder.opBar.setNotice(normalNotice, NoticeDetailShow.NoticeType.NORMAL);
		holder.imgContainer.setVisibility(View.VISIBLE);
		holder.hotAnswer.setVisibility(View.GONE);
	    holder.groupInfoListHolder.setVisibility(View.GONE);
	    holder.optionContainer.setVisibility(View.GONE);
	    setTextOrGone(holder.txtContent, normalNotice.getContent(),normalNotice.getTagList());
	}

	/**
	 * Tags the options view with a guard string, then uploads after 100 ms. The result is dropped
	 * if the upload failed or if the view's tag no longer equals the guard by the time the
	 * callback runs. On success, per-option percentages and colors are copied out in list order
	 * (for example percents 60 and 40 give {60, 40}), drawn, and written back into data.
	 */
	@Override
	public void onVoteClicked(final VoteOptions v, final String optId) {
		final String guard = "voteUploader";
		v.setTag(guard);
		v.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				voteUploader.upload(optId, new VoteUploader.VoteReactor() {
					
					@Override
					public void onVote(boolean succeed, ArrayList<Option> optionList) {
						if (!succeed || !guard.equals(v.getTag())) {
							return;
						}
						int[] percent = new int[optionList.size()];
						ArrayList<String> colors = new ArrayList<String>();
							for (int i = 0; i < optionList.size(); i++) {
								percent[i] = optionList.get(i).getVotePercent();
								colors.add(optionList.get(i).getOptionColor());
							}
						v.showResult(optId, percent,colors);
						keepVoteData(optionList,optId);
					}
				});
				
			}
		}, 100L);
	}
	/**
	 * For each option returned by the server, walks every vote notice's options. It copies color
	 * and percent onto the option with the same id, and remembers the nid of the option matching
	 * myOptId. A second pass sets myOptionId on that notice, so a later bind draws it as voted. If
	 * no option matches myOptId, myNid stays null, no equals call matches it, and no notice is
	 * marked.
	 */
	private void keepVoteData(ArrayList<Option> optionList, String myOptId) {
		String myNid = null;
		for (Option option : optionList) {
			for (Notice notice : data) {
				if (notice.getNoticetype() == VOTE) {
					
					for ( Option newOptionData: notice.getVoteNotice().getOptionList()) {
						if (newOptionData.getOptionId().equals(myOptId)) {
							myNid = newOptionData.getNid();
						}
						if (newOptionData.getOptionId().equals(option.getOptionId())) {
							newOptionData.setOptionColor(option.getOptionColor());
							newOptionData.setVotePercent(option.getVotePercent());
						}
					}
				}
			}
		}
		for (Notice notice : data) {
			if (notice.getNoticetype() == VOTE ) {
				if (notice.getVoteNotice().getNid().equals(myNid)) {
					notice.getVoteNotice().setMyOptionId(myOptId);
				}
			}
		}
		Log.d("tag", "keep_vote_data" + data);
	}
	
    /**
     * Empty text hides the view. Otherwise a fresh MultiActionClickListener replaces the field
     * before spans are built, so the spans made in this call get this listener. Tags are turned
     * into spans only when the notice has a non-empty tag list; otherwise the text is set as is.
     */
    private void setTextOrGone(ContentTextView tv, String text,ArrayList<String> tagList) {
		if (StringUtil.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
		    mMultiActionClickListener = new MultiActionClickListener();
			tv.setVisibility(View.VISIBLE);
		    if(!ListUtil.isEmpty(tagList)){
                multiActionTextViewWithClickable(text, tagList, tv);
		    }else{
		        tv.setText(text);
		    }
		}
		
	}
	/**
	 * The operation type of a clicked span is the tag text itself, set in
	 * multiActionTextViewWithClickable; it opens that tag's group and shows it in a toast.
	 */
	class MultiActionClickListener implements
	            MultiActionTextView.MultiActionTextviewClickListener {
	
	        @Override
	        public void onTextClick(InputObject inputObject) {
	            String operation = inputObject.getOperationType();
	            Log.d("TAG", "MyTextView---" + operation);
	            ActivitySwitcher.jumpToTagGroup(act,operation,TYPE_TAG);
	            ToastUtil.show(operation);
	        }
	}
	
	protected MultiActionClickListener mMultiActionClickListener;
	
	/**
	 * Views for the four tags of a tag-package row, built in makeTagItem and filled in bandData.
	 */
	class TagHolder{
	    TextView outCelltag1;
	    TextView outCelltag2;
	    TextView outCelltag3;
	    TextView outCelltag4;
	}
	
	private void multiActionTextViewWithClickable(String text, ArrayList<String> tagList , ContentTextView tv){
	    // Spans are added to this builder, which is then handed to the view as one piece by
	    // setSpannableText.
	    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
	      ArrayList<Integer> tagLengths = new ArrayList<Integer>();  
	      String[] textSplited = text.split("#");
	      // collect every "#"-separated segment that matches a known tag
	      for(int i = 0; i < textSplited.length; i++) { 
	          for(int j = 0; j < tagList.size(); j++) { 
	          if(textSplited[i].equals(tagList.get(j).toString()))
	          { 
	              tagLengths.add(textSplited[i].length());
	          } 
	        } 
	      }
	      // spans are only applied when every tag was found exactly once
	      if(tagLengths.size() == tagList.size()) {
	          ArrayList<InputObject> tagHoldeir = new ArrayList<InputObject>();
	          int nextStart = 0;
	            // i walks the tags and t walks the split segments, while nextStart tracks a
	            // running offset in the text. Each span covers the tag plus its two "#"
	            // characters, hence +2. When segment t is not the tag, its length is skipped first
	            // and t jumps past both it and the tag segment. Example: "#car#hello" with tag
	            // "car" splits into "", "car", "hello". For i=0 and t=0 the segment "" differs
	            // from "car", so start = 0+0 = 0, end = 0+3+2 = 5, and the span covers "#car#".
	            for (int i = 0,t = 0; i < tagList.size(); i++) {
	                tagHoldeir.add(new InputObject());
	                // When the segment itself equals the tag, the span starts right at nextStart
	                // and only that one segment is consumed.
	                if(textSplited[t].equals(tagList.get(i))){
	                    int startSpan = nextStart;
	                    int endSpan = startSpan + tagList.get(i).length() + 2;
	                    nextStart = startSpan + tagList.get(i).length() + 2;
	                    tagHoldeir.get(i).setStartSpan(startSpan);
	                    tagHoldeir.get(i).setEndSpan(endSpan);
	                    tagHoldeir.get(i).setStringBuilder(stringBuilder);
	                    tagHoldeir.get(i).setMultiActionTextviewClickListener(mMultiActionClickListener);
	                    tagHoldeir.get(i).setOperationType(tagList.get(i));
	                    MultiActionTextView.addActionOnTextViewWithoutLink(tagHoldeir.get(i));
	                    t++;
	                }else{
	                    int startSpan = nextStart + textSplited[t].length();
	                    int endSpan = startSpan + tagList.get(i).length() + 2;
	                    nextStart = endSpan;
	                    tagHoldeir.get(i).setStartSpan(startSpan);
	                    tagHoldeir.get(i).setEndSpan(endSpan);
	                    tagHoldeir.get(i).setStringBuilder(stringBuilder);
	                    tagHoldeir.get(i).setMultiActionTextviewClickListener(mMultiActionClickListener);
	                    tagHoldeir.get(i).setOperationType(tagList.get(i));
	                    MultiActionTextView.addActionOnTextViewWithoutLink(tagHoldeir.get(i));
	                    t += 2;
	                }   
	            }
	            // Applies the built spans to the view in the tag color resource.
	            MultiActionTextView.setSpannableText(tv, stringBuilder,R.color.tag_color);
	      }else{
	          tagLengths.clear();
	      }
	}
	
	/**
	 * One image uses the single ImageView with the medium-size URL, and a tap opens the viewer at
	 * index 0. More than one image uses the horizontal list. Null or empty hides both.
	 */
	private void addImages(Holder holder, NoticeBase notice) {
		UiTool.clearAllTags(holder.imgSingle);
		UiTool.clearAllTags(holder.imgMulti);
        final ArrayList<String> images = notice.getImgList();
		if (images != null && images.size() == 1) {
			holder.imgMulti.setVisibility(View.GONE);
            holder.imgSingle.setVisibility(View.VISIBLE);
            final ImageView iv = holder.imgSingle;
            String url = ImageUrlWraper.makeUrlM(images.get(0));
            // The URL is set as the tag before loading, because loadImageForView compares the tag
            // when the bitmap arrives.
            iv.setTag(url);
            loadImageForView(iv, url);
            iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showBigPicture(images);
				}
			});
		} else {
			holder.imgSingle.setVisibility(View.GONE);
	        if (images != null && images.size() > 1) {
	            holder.imgMulti.setVisibility(View.VISIBLE);
	            fillHlv(holder.imgMulti, images);
	        } else {
	            holder.imgMulti.setVisibility(View.GONE);
	        }
		}
	}
	
	/**
	 * A new HlvAdapter is set on every bind, and a tapped thumbnail opens the viewer at that
	 * image's index.
	 */
	private void fillHlv(HListView hlv, final ArrayList<String> images) {
		hlv.setAdapter(new HlvAdapter().resetData(0, images));
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBigPicture(images, position);
            }
        });
	}

	/**
	 * 填写用户信息
	 * @param notice
	 * @param holder
	 */
	protected void bandUser(NoticeBase notice, Holder holder) {
		User user = notice.getUser();
		if (user != null) {
			holder.uhRender.setUser(user);
		}
	}

	/**
	 *填写群组信息 
	 */
	protected void bandGroup(NoticeBase notice, Holder holder) {
		if (notice.getKeyBrand() != null) {
			holder.txtGroupName.setText(notice.getKeyBrand().getName());
			Log.d("tag", "---2222group_name"+notice.getKeyBrand().getName());
		} 
	}
	
	/**
	 * The visibility and scroll callbacks from the implemented interfaces do nothing here.
	 */
	@Override
	public void onVisibleChange(boolean visible) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Per-row view references built by makeItemViewForType. position is rewritten on every bind
	 * and read by click handlers. Each holder gets its own UserHeadRender, which shares the
	 * adapter's image loader and bitmap caches.
	 */
	protected class Holder {
		int position;
		FrameLayout imgContainer;
		HListView imgMulti;
		ImageView imgSingle;
		TextView txtGroupName, hotAnswer, txtCity, txtTime, noticeTypeLogo;
		ContentTextView txtContent;
		LinearLayout groupInfoListHolder,optionContainer;
		TextView[] optionContent = new TextView[5];
		VoteOptions options;
		NoticeOpBar opBar;
		View btnGroup;
		UserHeadRender uhRender = new UserHeadRender(act, imgLoader, originBitmap, customBitmap);

		Holder() {
		}
	}
	
	/**
	 * Precondition: the view's tag must already be set and non-null, since the callback calls
	 * equals on it. The callback sets the bitmap only while the view still carries the same tag,
	 * so a recycled view that was re-tagged for another URL ignores a late result. An empty URL
	 * clears the image immediately.
	 */
	protected void loadImageForView(final ImageView iv, String url) {
		if (StringUtil.isEmpty(url)) {
			iv.setImageBitmap(null);
		} else {
			final Object ctx = iv.getTag();
			imgLoader.load(url, new ImageLoader.BitmapReactor() {

				@Override
				public void onResult(Bitmap bitmap) throws Exception {
					if (ctx.equals(iv.getTag())) {
	                    iv.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
	
	private void showBigPicture(ArrayList<String> urls) {
		showBigPicture(urls, 0);
	}
	
	/**
	 * PictureActivity receives the full URL list under "img_urls" and the start index under
	 * "init_index".
	 */
	private void showBigPicture(ArrayList<String> urls, int pos) {
		Intent intent = new Intent(act, PictureActivity.class);
		intent.putExtra("img_urls", urls);
		intent.putExtra("init_index", pos);
		act.startActivity(intent);
	}
	
	/**
	 * A null tag ends handling. A Holder tag opens the detail screen for the notice at
	 * holder.position by kind. The tag "cell_tag" turns the view's text, with every "#" removed
	 * (for example "#car#" becomes "car"), into a tag-group jump. A NoticeBase tag is passed to
	 * dispatchClick.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag() == null) {
			return;
		}
		if (v.getTag() instanceof Holder  || v.getId() == R.id.notice_list_content) {
			switch(data.get(((Holder)v.getTag()).position).getNoticetype()){
			case NORMAL:
				 goNoticeDetail( data.get(((Holder)v.getTag()).position).getNormalNotice(), NORMAL);
				break;
			case VOTE:
				 goNoticeDetail( data.get(((Holder)v.getTag()).position).getVoteNotice(), VOTE);
				break;
			case QA:
				 goNoticeDetail( data.get(((Holder)v.getTag()).position).getQaNotice(), QA);
				break;
			default:
				break;
			}
			
		}
        if (v.getTag().equals("cell_tag")) {
        	String tag = ((TextView)v).getText().toString().replaceAll("#", "");
        	ActivitySwitcher.jumpToTagGroup(act,tag,TYPE_TAG);
        }
		if(v.getTag() instanceof NoticeBase) 
			dispatchClick(v, (NoticeBase) v.getTag());
	}

	/**
	 * Casts the notice to the concrete class matching type, so the type must agree with the
	 * notice's actual kind.
	 */
	private void goNoticeDetail(NoticeBase notice, int type){
		switch (type) {
		case NORMAL:
			ActivitySwitcher.jumpToNormalNotice(act, (NormalNotice)notice);
			break;
		case VOTE:
			ActivitySwitcher.jumpToVoteNotice(act, (VoteNotice)notice);
			break;
		case QA:
			ActivitySwitcher.jumpToQANotice(act, (QANotice)notice);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * In this class it has no effect beyond reading the id; subclasses can override it to handle
	 * views tagged with a notice.
	 */
	protected void dispatchClick(View v, NoticeBase n) {
	    v.getId();
	}
	/**
	 * Opens the group screen for the given group through ActivitySwitcher.
	 */
	protected void jumpToGroup(Group g) {
		ActivitySwitcher.jumpToGroup(act, g);
	}

	/**
	 * Backs the horizontal thumbnail strip. It keeps the list reference given to resetData, builds
	 * a fixed-size center-cropped cell with a stub background when no view is recycled, and loads
	 * each cell's small-size URL through loadImageForView after tagging the cell with that URL.
	 */
	private class HlvAdapter extends BaseAdapter {
	    private ArrayList<String> images;
	    public HlvAdapter resetData(int index, ArrayList<String> imgs) {
	        images = imgs;
	        return this;
	    }
	
	    @Override
	    public int getCount() {
	        // A null list gives an empty strip.
	        return images != null ? images.size() : 0;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            convertView = inflateView();
	        }
	        fillContent(position, (ImageView) convertView);
	        return convertView;
	    }
	
	    protected View inflateView() {
	        ImageView iv = new ImageView(act);
	        iv.setLayoutParams(new AbsHListView.LayoutParams(FormatUtil.pixOfDip(IMG_SMALL), FormatUtil.pixOfDip(IMG_SMALL)));
	        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        iv.setBackgroundResource(R.drawable.stub_image);
	        return iv;
	    }
	
	    public void fillContent(int position, ImageView view) {
	        String url = ImageUrlWraper.makeUrlS(images.get(position));
	        view.setTag(url);
	        loadImageForView(view, url);
	    }
	
	    @Override
	    public Object getItem(int position) {
	        return images.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	}
}
