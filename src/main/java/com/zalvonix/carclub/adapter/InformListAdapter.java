/*
 * Renders a paged list of inform boxes. Each box carries a two-character type code that selects
 * one of three row layouts and one payload getter. getItemViewType maps the code to a view type,
 * makeItemView inflates the matching layout with a holder in its tag, and bandData fills that
 * holder from the box's payload. Rows are reused across codes that share a layout, so each binder
 * resets the visibility it changes. Unknown codes map to type 0, which gets an empty TextView and
 * no binding, and typeFilter can strip such boxes beforehand; onItemClick reads the same code to
 * open a notice or group, or to finish the activity.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.TimeParser;
import com.zalvonix.carclub.biz.UserHeadRender;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.InformAnswered;
import com.zalvonix.carclub.model.bean.InformBox;
import com.zalvonix.carclub.model.bean.InformCmt;
import com.zalvonix.carclub.model.bean.InformFollowed;
import com.zalvonix.carclub.model.bean.InformGrp;
import com.zalvonix.carclub.model.bean.InformGrpNtc;
import com.zalvonix.carclub.model.bean.InformPrs;
import com.zalvonix.carclub.model.bean.InformUsr;
import com.zalvonix.carclub.model.bean.InformVoted;
import com.zalvonix.carclub.model.bean.NormalNotice;
import com.zalvonix.carclub.model.bean.NoticeBase;
import com.zalvonix.carclub.model.bean.QANotice;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.model.bean.VoteNotice;
import com.zalvonix.carclub.utils.HtmlUtil;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InformListAdapter extends PagableAdapter{
    
    private static final Logger         LOG                 = LoggerFactory.getLogger(InformListAdapter.class);
    
    /**
     * Backing list, stored by reference, so changes the caller makes to it are seen here; null
     * counts as empty.
     */
    private List<InformBox>             data;
    
    /**
     * View types for the three row layouts; 0 marks an unknown code, and TYPE_FOOT for the paging
     * footer comes from the parent.
     */
    private static final int            TYPE_COUNT          = 3;
    private static final int            TYPE_NTC            = 1;
    private static final int            TYPE_GRP            = 2;
    private static final int            TYPE_USR            = 3;
    
    /**
     * Colours handed to HtmlUtil sections: user names, highlighted values, and the surrounding
     * template text.
     */
    private static final String         COLOR_NAME          = "#576B95";
    private static final String         COLOR_MAIN          = "#333333";
    private static final String         COLOR_SECOND        = "#7C7C7C";
    
    /**
     * Type codes as returned by InformBox.getInformType; each pairs with the getInformNN of the
     * same number in bandData and onItemClick.
     */
    private static final String         DATA_CMT_NTC        = "01";                               //评论(我的)
    private static final String         DATA_CMT_CMT        = "02";                               //评论(我的)
    private static final String         DATA_PRS_NTC        = "03";                               //点赞(我的车友圈)
    private static final String         DATA_PRS_CMT        = "04";                               //点赞(我的评论)
    private static final String         DATA_GRP_NTC        = "05";                               //群组车友圈
    private static final String         DATA_GRP_ACT        = "06";                               //群组活动
    private static final String         DATA_USR_CAR        = "07";                               //车辆
    private static final String         DATA_USR_LVL        = "08";                               //等级
    
    private static final String         DATA_ANS_QA         = "15";                               //问答
    private static final String         DATA_ANS_FOL        = "16";                               //回复
    private static final String         DATA_FOL_NTC        = "13";                               //关注
    private static final String         DATA_VOT_NTC        = "14";                               //投票
    
    /**
     * Notice kinds compared in jumpNtc to pick the target screen; any other value makes a click do
     * nothing.
     */
    private static final String         NORMAL_NOTICE           = "1";                             //普通通知
    private static final String         VOTE_NOTICE             = "2";                             //投票通知
    private static final String         QA_NOTICE               = "3";                             //问答通知
    
    
    /**
     * Shared by this adapter's image loads and by every NtcHolder's UserHeadRender; customBitmap
     * and bitmapCache come from the application object.
     */
    protected final ImageLoader         imgLoader;
    protected final CustomBitmap        customBitmap;
    protected final BitmapCache         bitmapCache;
    
    public InformListAdapter(Activity act, List<InformBox> list) {
        super(act);
        data = list;
        imgLoader = new ImageLoader();
        customBitmap = HcbApp.getSelf().getCustomBitmap();
        bitmapCache = HcbApp.getSelf().getBitmapCache();
    }
    
    @Override
    protected int getRealCount() {
        return data == null ? 0 : data.size();
    }
    
    @Override
    public int getViewTypeCount() {
        // Extends the parent's count by TYPE_COUNT - 1, so the row layouts are counted on top of
        // what the parent reports.
        return super.getViewTypeCount() + TYPE_COUNT - 1;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Footer positions take TYPE_FOOT; other positions are classified by their box, and a
        // position with no box gives 0.
        return isFoot(position) ? TYPE_FOOT : getViewType(getInformIn(position));
    }
    
    /**
     * Comment, praise and answer codes share the notice layout with a user head; the two group
     * codes share the group layout; car, level, vote and follow codes share the system layout. A
     * null box or an unknown code gives 0, which makeItemView and typeFilter both treat as
     * unsupported.
     */
    private int getViewType(InformBox info) {
        int viewType = 0;
        if (info != null) {
            String dataType = info.getInformType();
            if (DATA_CMT_NTC.equals(dataType) || DATA_CMT_CMT.equals(dataType)
                    || DATA_PRS_NTC.equals(dataType) || DATA_PRS_CMT.equals(dataType)
                    || DATA_ANS_QA.equals(dataType) || DATA_ANS_FOL.equals(dataType)) {
                viewType = TYPE_NTC;
            } else if (DATA_GRP_NTC.equals(dataType) || DATA_GRP_ACT.equals(dataType)) {
                viewType = TYPE_GRP;
            } else if (DATA_USR_CAR.equals(dataType) || DATA_USR_LVL.equals(dataType)
                    || DATA_VOT_NTC.equals(dataType) || DATA_FOL_NTC.equals(dataType)) {
                viewType = TYPE_USR;
            }
        }
        return viewType;
    }
    
    @Override
    protected View makeItemView(int pos) {
        // The layout is chosen from the same type used for recycling, so the holder class created
        // here matches the cast in the binder for that type.
        int type = getItemViewType(pos);
        View view;
        switch (type) {
            case TYPE_NTC:
                view = makeNtcItem(pos);
                break;
            case TYPE_GRP:
                view = makeGrpItem(pos);
                break;
            case TYPE_USR:
                view = makeUsrItem(pos);
                break;
            default:
                // Unknown codes get a bare TextView with no holder; bandData matches no branch for
                // them, so the missing tag is never read.
                view = new TextView(act);
                break;
        }
        return view;
    }
    
    private View makeNtcItem(int pos) {
        View view = View.inflate(act, R.layout.cell_inform_ntc, null);
        // initUhRender must run before the head view is attached, because it creates the
        // UserHeadRender used on the next line.
        NtcHolder holder = new NtcHolder().initUhRender();
        holder.uhRender.setHeadImgViewWithJump((ImageView) view.findViewById(R.id.user_image));
        holder.txtTop = (TextView) view.findViewById(R.id.txt_top);
        holder.txtMiddle = (TextView) view.findViewById(R.id.txt_middle);
        holder.txtTime = (TextView) view.findViewById(R.id.inform_time);
        holder.txtNotice = (TextView) view.findViewById(R.id.notice_title);
        holder.imgNotice = (ImageView) view.findViewById(R.id.notice_img);
        view.setTag(holder);
        return view;
    }
    
    private View makeGrpItem(int pos) {
        View view = View.inflate(act, R.layout.cell_inform_grp, null);
        Holder holder = new Holder();
        holder.imgInform = (ImageView) view.findViewById(R.id.group_head);
        holder.txtInform = (TextView) view.findViewById(R.id.inform_breif);
        view.setTag(holder);
        return view;
    }
    
    /**
     * The system layout serves car, level, follow and vote rows; the follow and vote rows also use
     * the time and notice slots.
     */
    private View makeUsrItem(int pos) {
        // Both side slots start hidden. Car and level items hide them again (bandUsr); the follow
        // and vote binders reveal one of them.
        View view = View.inflate(act, R.layout.cell_inform_sys, null);
        Holder holder = new Holder();
        holder.txtInform = (TextView) view.findViewById(R.id.inform_sys_breif);
        holder.content = (TextView) view.findViewById(R.id.sys_head_txt);
        holder.txtTime = (TextView) view.findViewById(R.id.inform_time);
        holder.sysHead = (ImageView) view.findViewById(R.id.sys_head);
        holder.content.setVisibility(View.GONE);
        holder.sysHead.setVisibility(View.GONE);
        view.setTag(holder);
        return view;
    }
    
    @Override
    protected void bandData(int position, View convertView, ViewGroup parent) {
        InformBox box = getInformIn(position);
        if (box != null) {
            String dataType = box.getInformType();
            if (DATA_CMT_NTC.equals(dataType)) {
                // The payload is read from data directly; the position was already range-checked
                // by getInformIn above.
                bandCmt(position, convertView, data.get(position).getInform01(),
                    R.string.inform_cmt_ntc);
            } else if (DATA_CMT_CMT.equals(dataType)) {
                bandCmt(position, convertView, data.get(position).getInform02(),
                    R.string.inform_cmt_cmt);
            } else if (DATA_PRS_NTC.equals(dataType)) {
                bandPrs(position, convertView, data.get(position).getInform03(),
                    R.string.inform_prs_ntc);
            } else if (DATA_PRS_CMT.equals(dataType)) {
                bandPrs(position, convertView, data.get(position).getInform04(),
                    R.string.inform_prs_cmt);
            } else if (DATA_GRP_NTC.equals(dataType)) {
                bandGrp(position, convertView, data.get(position).getInform05(),
                    R.string.inform_grp_ntc);
            } else if (DATA_GRP_ACT.equals(dataType)) {
                bandGrp(position, convertView, data.get(position).getInform06(),
                    R.string.inform_grp_act);
            } else if (DATA_USR_CAR.equals(dataType)) {
                bandUsr(position, convertView, data.get(position).getInform07());
            } else if (DATA_USR_LVL.equals(dataType)) {
                bandUsr(position, convertView, data.get(position).getInform08());
            }  else if (DATA_FOL_NTC.equals(dataType)) {
                bandSysInfo(position, convertView, data.get(position).getInform13(),
                    R.string.inform_fol_qa);
            }  else if (DATA_VOT_NTC.equals(dataType)) {
                bandSysInfoForVote(position, convertView, data.get(position).getInform14(),
                    R.string.inform_vote_ntc);
            }  else if (DATA_ANS_QA.equals(dataType)) {
                bandAns(position, convertView, data.get(position).getInform15(),
                    R.string.inform_ans_qa);
            }  else if (DATA_ANS_FOL.equals(dataType)) {
                bandAns(position, convertView, data.get(position).getInform16(),
                    R.string.inform_ans_fol);
            }
        }
    }
    
    /**
     * Vote rows have no picture, so the image slot is made INVISIBLE (keeping its space) and the
     * notice content is shown as text. The headline is the vote count via bandInfoNum, or the
     * deleted-notice text when the count is 0.
     */
    private void bandSysInfoForVote(int position, View convertView, InformVoted informVoted, int tipTxtIp) {
        Holder holder = (Holder) convertView.getTag();
        
        if (informVoted == null || holder == null) {
            return;
        }
        
        holder.txtTime.setText(TimeParser.getPassed(act, informVoted.getCreateTime()));
        bandInfoNum(holder.txtInform, informVoted.getVoteNum(), tipTxtIp);
        holder.sysHead.setVisibility(View.INVISIBLE);
        holder.content.setVisibility(View.VISIBLE);
        
        Safer.text(holder.content, informVoted.getNoticeContent());
    }

    /**
     * Follow rows show the time, the follower-count headline, and either the notice picture or its
     * text, as chosen by bandNoticeForSys.
     */
    private void bandSysInfo(int position, View convertView, InformFollowed informFol, int tipTxtIp) {
        Holder holder = (Holder) convertView.getTag();
        if (informFol == null || holder == null) {
            return;
        }
        
        holder.txtTime.setText(TimeParser.getPassed(act, informFol.getCreateTime()));
        bandInfoNum(holder.txtInform, informFol.getFollowNum(), tipTxtIp);
        bandNoticeForSys(holder, informFol.getNoticeImage(), informFol.getNoticeContent());
    }
    
	/**
	 * Uses the same layout as bandCmt: the answering user's name and the tip string go on the top
	 * line, the answer prefixed with "答：" goes in the middle line, and the notice thumbnail or
	 * content fills the notice slot.
	 */
	private void bandAns(int position, View convertView, InformAnswered informAns, int tipTxtIp) {
		NtcHolder holder =  (NtcHolder) convertView.getTag();
		if (informAns == null || holder == null) {
            return;
        }
		
        Safer.text(holder.txtMiddle, "答：" + informAns.getAnswerContent());
        holder.txtTime.setText(TimeParser.getPassed(act, informAns.getCreateTime()));
        holder.txtTop.setVisibility(View.VISIBLE);
        
        User user = informAns.getUserInfo();
        if (user != null) {
        	bandUserName(holder.txtTop, user.getUserName(), tipTxtIp);
        	holder.uhRender.setUser(user);
        }
        
        bandNotice(holder, informAns.getNoticeImage(), informAns.getNoitceContent());
	}

	/**
	 * Comment rows put the comment text in the middle line and the commenter's name plus the tip
	 * string on the top line.
	 */
	private void bandCmt(final int position, final View convertView, InformCmt informCmt, int tipTxtIp) {
        final NtcHolder holder = (NtcHolder) convertView.getTag();
        if (informCmt == null || holder == null) {
            return;
        }
        
        Safer.text(holder.txtMiddle, informCmt.getCommnetContent());
        holder.txtTime.setText(TimeParser.getPassed(act, informCmt.getCreateTime()));
        // Shown again because bandPrs hides txtTop on the same recycled layout; bandAns does the
        // same.
        holder.txtTop.setVisibility(View.VISIBLE);
        
        User user = informCmt.getUserInfo();
        if (user != null) {
            bandUserName(holder.txtTop, user.getUserName(), tipTxtIp);
            holder.uhRender.setUser(user);
        }
        
        bandNotice(holder, informCmt.getNoticeImage(), informCmt.getNoticeTitle());
    }
    
    /**
     * Praise rows have no message body, so the top line is hidden and the praising user's name
     * with the tip string moves into the middle line.
     */
    private void bandPrs(int position, View convertView, InformPrs informPrs, int tipTxtIp) {
        NtcHolder holder = (NtcHolder) convertView.getTag();
        if (informPrs == null || holder == null) {
            return;
        }
        
        holder.txtTime.setText(TimeParser.getPassed(act, informPrs.getCreateTime()));
        holder.txtTop.setVisibility(View.GONE);
        
        User user = informPrs.getUserInfo();
        if (user != null) {
            bandUserName(holder.txtMiddle, user.getUserName(), tipTxtIp);
            holder.uhRender.setUser(user);
        }
        
        bandNotice(holder, informPrs.getNoticeImage(), informPrs.getNoticeTitle());
    }
    
    /**
     * Group rows build one styled sentence from the tip resource, split on '$': piece 0, the group
     * name, piece 1, and for InformGrpNtc also the bold unread count and piece 2. A group item
     * without group info is left unbound.
     */
    private void bandGrp(int position, View convertView, InformGrp informGrp, int tipTxtIp) {
        Holder holder = (Holder) convertView.getTag();
        if (informGrp == null || holder == null || informGrp.getGroupInfo() == null) {
            return;
        }
        
        // The small-size URL goes into the tag first, because loadImageForView reads it from there
        // and compares against it when the load returns.
        holder.imgInform.setTag(ImageUrlWraper.makeUrlS(informGrp.getGroupInfo().getGroupImg()));
        loadImageForView(holder.imgInform, CustomBitmap.Type.ROUND);
        
        // String.split drops trailing empty pieces. For example, "a$b$c" gives three pieces,
        // enough for InformGrpNtc, while "a$b" gives two, which is only enough for plain group
        // items.
        String[] tip = act.getString(tipTxtIp).split("\\$");
        List<HtmlUtil.Section> param = new ArrayList<HtmlUtil.Section>();
        param.add(new HtmlUtil.Section(tip[0]).setColor(COLOR_SECOND));
        param.add(new HtmlUtil.Section(informGrp.getGroupInfo().getGroupName()).setColor(COLOR_MAIN));
        param.add(new HtmlUtil.Section(tip[1]).setColor(COLOR_SECOND));
		if (informGrp instanceof InformGrpNtc) {
			param.add(new HtmlUtil.Section(String.valueOf(((InformGrpNtc) informGrp).getUnreadNoticNum()))
					.setColor(COLOR_MAIN).setBold());
			param.add(new HtmlUtil.Section(tip[2]).setColor(COLOR_SECOND));
		}
        holder.txtInform.setText(HtmlUtil.formatString(param));
    }
    
    /**
     * Car and level rows show only their text content.
     */
    private void bandUsr(int position, View convertView, InformUsr informUsr) {
        Holder holder = (Holder) convertView.getTag();
        if (informUsr == null || holder == null) {
            return;
        }
        
        Safer.text(holder.txtInform, informUsr.getContent());
        // A recycled follow or vote row showed its notice slot and a time; car and level items
        // have neither.
        holder.content.setVisibility(View.GONE);
        holder.sysHead.setVisibility(View.GONE);
        holder.txtTime.setText("");
    }
    
    /**
     * A count of 0 means the notice is gone: the text turns grey (the same value as COLOR_SECOND)
     * and shows notice_deleted. Otherwise, followNum 12 gives the inform_sys_num text, then "人12"
     * in COLOR_MAIN, then the tip text.
     */
    private void bandInfoNum(TextView txtInform, int followNum, int tipTxtIp) {
        if (txtInform == null) {
            return;
        }

        if (followNum == 0) {
            txtInform.setTextColor(0xFF7C7C7C);
            txtInform.setText(R.string.notice_deleted);
        } else {
            List<HtmlUtil.Section> param = new ArrayList<HtmlUtil.Section>();
            param.add(new HtmlUtil.Section(act.getString(R.string.inform_sys_num)).setColor(COLOR_SECOND));
            param.add(new HtmlUtil.Section("人" + followNum).setColor(COLOR_MAIN));
            param.add(new HtmlUtil.Section(act.getString(tipTxtIp)).setColor(COLOR_SECOND));
            txtInform.setText(HtmlUtil.formatString(param));
        }
    }
    
    /**
     * Writes the name in COLOR_NAME followed by the tip text; a null view or an empty name leaves
     * the view untouched.
     */
    private void bandUserName(TextView tv, String name, int tipTxtIp) {
        if (tv == null || StringUtil.isEmpty(name)) {
            return;
        }
        
        List<HtmlUtil.Section> param = new ArrayList<HtmlUtil.Section>();
        param.add(new HtmlUtil.Section(name).setColor(COLOR_NAME));
        param.add(new HtmlUtil.Section(act.getString(tipTxtIp)).setColor(COLOR_SECOND));
        tv.setText(HtmlUtil.formatString(param));
    }
    
    /**
     * Shows the notice picture when there is an image URL, otherwise the title text. The unused
     * slot is made INVISIBLE rather than GONE, so the row keeps its size in both cases.
     */
    private void bandNoticeForSys(final Holder holder, String noticeImage, String noticeTitle) {
        if (holder == null) {
            return;
        }
        
        if (!StringUtil.isEmpty(noticeImage)) {
            holder.content.setVisibility(View.INVISIBLE);
            holder.sysHead.setVisibility(View.VISIBLE);
            holder.sysHead.setTag(ImageUrlWraper.makeUrlS(noticeImage));
            loadImageForView(holder.sysHead, null);
        } else {
            holder.sysHead.setVisibility(View.INVISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            Safer.text(holder.content, noticeTitle);
        }
    }

	/**
	 * Makes the same picture-or-title choice as bandNoticeForSys, on the notice layout's views.
	 */
	private void bandNotice(final NtcHolder holder, String noticeImage, String noticeTitle) {
        if (holder == null) {
            return;
        }
        
        if (!StringUtil.isEmpty(noticeImage)) {
            holder.txtNotice.setVisibility(View.INVISIBLE);
            holder.imgNotice.setVisibility(View.VISIBLE);
            holder.imgNotice.setTag(ImageUrlWraper.makeUrlS(noticeImage));
            loadImageForView(holder.imgNotice, null);
        } else {
            holder.imgNotice.setVisibility(View.INVISIBLE);
            holder.txtNotice.setVisibility(View.VISIBLE);
            Safer.text(holder.txtNotice, noticeTitle);
        }
    }
    
    /**
     * Dispatches on the same codes as bandData. Codes 01, 02 and 04 open the notice with the
     * comment id, and the other notice codes open it with null; group codes open the group, and
     * car or level codes pass the activity to ActivitySwitcher.finish.
     */
    public void onItemClick(int position) {
        InformBox box = data.get(position);
        String dataType = box.getInformType();
        if (DATA_CMT_NTC.equals(dataType)) {
            jumpNtc(box.getInform01().getNid(), box.getInform01().getCommentId(), box.getInform01().getNoitceType());
        } else if (DATA_CMT_CMT.equals(dataType)) {
            jumpNtc(box.getInform02().getNid(), box.getInform02().getCommentId(), box.getInform02().getNoitceType());
        } else if (DATA_PRS_NTC.equals(dataType)) {
            jumpNtc(box.getInform03().getNid(), null, box.getInform03().getNoitceType());
        } else if (DATA_PRS_CMT.equals(dataType)) {
            jumpNtc(box.getInform04().getNid(), box.getInform04().getCommentId(), box.getInform04().getNoitceType());
        } else if (DATA_GRP_NTC.equals(dataType)) {
            jumpGrp(box.getInform05().getGroupInfo());
        } else if (DATA_GRP_ACT.equals(dataType)) {
            jumpGrp(box.getInform06().getGroupInfo());
        } else if (DATA_USR_CAR.equals(dataType)) {
            jumpUsrTab();
        } else if (DATA_USR_LVL.equals(dataType)) {
            jumpUsrTab();
        } else if (DATA_FOL_NTC.equals(dataType)) {
            jumpNtc(box.getInform13().getNid(), null, box.getInform13().getNoitceType());
        } else if (DATA_VOT_NTC.equals(dataType)) {
            jumpNtc(box.getInform14().getNid(), null, box.getInform14().getNoitceType());
        } else if (DATA_ANS_QA.equals(dataType)) {
            jumpNtc(box.getInform15().getNid(), null, box.getInform15().getNoitceType());
        } else if (DATA_ANS_FOL.equals(dataType)) {
            jumpNtc(box.getInform16().getNid(), null, box.getInform16().getNoitceType());
        }
        
    }
    
    /**
     * An empty nid shows the deleted-notice toast instead of navigating. Otherwise a new notice
     * object of the matching class, holding only the nid, goes to ActivitySwitcher together with
     * cid, which may be null.
     */
    private void jumpNtc(String nid, String cid, String noticeType) {
		if (StringUtil.isEmpty(nid)) {
			ToastUtil.show(act.getString(R.string.notice_deleted));
		}else if(noticeType.equals(NORMAL_NOTICE)){
			NormalNotice notice = new NormalNotice();
			setNid(notice, nid);
			ActivitySwitcher.jumpToNormalNotice(act, notice, cid);
		}else if(noticeType.equals(VOTE_NOTICE)){
			VoteNotice notice = new VoteNotice();
			setNid(notice, nid);
			ActivitySwitcher.jumpToVoteNotice(act, notice, cid);
		}else if(noticeType.equals(QA_NOTICE)){
			QANotice notice = new QANotice();
			setNid(notice, nid);
			ActivitySwitcher.jumpToQANotice(act, notice, cid);
		}
    }
    private void setNid(NoticeBase notice, String nid){
		notice.setNid(nid);
	}
    private void jumpGrp(Group group) {
        ActivitySwitcher.jumpToGroup(act,group);
    }
    
    private void jumpUsrTab() {
        ActivitySwitcher.finish(act);
    }
    
    /**
     * Reads the URL from the view's tag, so callers set the tag first. A non-null type selects the
     * group-head stub and null selects the plain stub; a missing or non-String tag shows the stub
     * at once without loading.
     */
    private void loadImageForView(final ImageView iv, final CustomBitmap.Type type) {
        
        int stubId = type == null ? R.drawable.stub_image : R.drawable.stub_head_grp;
        
        if (iv == null || iv.getTag() == null || !(iv.getTag() instanceof String)) {
            fillImage(iv, null, stubId);
            return;
        }
        
        final String url = (String) iv.getTag();
        imgLoader.load(url, new ImageLoader.BitmapReactor() {
            
            @Override
            public void onResult(Bitmap bitmap) throws Exception {
                // skip if the view was rebound to another url meanwhile
                if (url.equals(iv.getTag())) {
                    if (type != null) {
                        // The loader's bitmap is replaced by customBitmap's shaped version for the
                        // same URL; a null result falls back to the stub in fillImage.
                        bitmap = customBitmap.get(url, type);
                        fillImage(iv, bitmap, stubId);
                    } else {
                        fillImage(iv, bitmap, stubId);
                    }
                }
            }
        });
    }
    
    /**
     * A null or recycled bitmap shows the stub resource instead, so a recycled bitmap is never set
     * on the view.
     */
    private void fillImage(final ImageView iv, final Bitmap bitmap, final int defRedId) {
        if (bitmap == null || bitmap.isRecycled()) {
            iv.setImageResource(defRedId);
        } else {
            iv.setImageBitmap(bitmap);
        }
    }
    
    /**
     * Negative or past-the-end indexes, such as the footer position, and a null list all give
     * null.
     */
    InformBox getInformIn(int idx) {
        return data != null && idx >= 0 && idx < data.size() ? data.get(idx) : null;
    }
    
    /**
     * Removes in place every box whose code maps to no layout, and returns the same list; a null
     * or empty list is returned as is. Iterating from the end keeps the indexes still to visit
     * valid after each removal; for example, removing index 3 of 5 leaves indexes 0 to 2
     * unchanged.
     */
    public List<InformBox> typeFilter(List<InformBox> list) {
        if (!ListUtil.isEmpty(list)) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (getViewType(list.get(i)) == 0) {
                    LOG.warn("Unsupport item in informlist at index:{}", i);
                    list.remove(i);
                }
            }
        }
        return list;
    }
    
    
    /**
     * Holder for the group and system layouts. The group layout fills imgInform and txtInform, the
     * system layout fills the other four fields, and the rest stay null.
     */
    protected class Holder{
        TextView content;
        ImageView sysHead;
        
        TextView txtInform;
        ImageView imgInform;
        TextView txtTime;
    }
    
    /**
     * Holder for the notice layout; uhRender draws the user head into the view passed to
     * setHeadImgViewWithJump.
     */
    protected class NtcHolder extends Holder{
        UserHeadRender uhRender;
        TextView txtTop;
        TextView txtMiddle;
        TextView txtNotice;
        ImageView imgNotice;
        
        NtcHolder initUhRender() {
            uhRender = new UserHeadRender(act, imgLoader, bitmapCache, customBitmap);
            return this;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
