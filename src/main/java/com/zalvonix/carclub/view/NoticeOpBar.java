/*
 * A three-slot action bar under a notice that offers share, comment and praise, or a second label
 * and icon set for QA notices. The constructor only reads the text size, color and per-slot
 * backgrounds. setNotice must run before anything shows, because it builds the slots for the given
 * type, fetches the PraiseKeeper and fills in the counts. One listener handles every click and
 * finds the slot by view identity. Praise toggles the keeper at once, then a loader reply sets the
 * final state and count, and only one such request may be pending.
 */
package com.zalvonix.carclub.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.titled.NoticeDetailShow;
import com.zalvonix.carclub.actfrg.titled.NoticeDetailShow.NoticeType;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventStat;
import com.zalvonix.carclub.biz.PraiseKeeper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.ShareHelper;
import com.zalvonix.carclub.loader.PraiseLoader;
import com.zalvonix.carclub.loader.QAFollowedLoader;
import com.zalvonix.carclub.model.bean.NoticeBase;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeOpBar extends LinearLayout {

    private static final Logger LOG = LoggerFactory.getLogger(NoticeOpBar.class);

    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
    private int tabTextSize = 11;
    private ColorStateList tabTextColorStateList = null;
    /**
     * Indexed by SHARE, COMMENT and PRAISE, which also index ops, container and the text and icon
     * arrays; a 0 entry means the slot has no background.
     */
    private int tabBgResId[] = new int[3];
    private PraiseLoader loader;
    private QAFollowedLoader followedLoader;
    private int txtResId[] = new int[] {R.string.share, R.string.comment, R.string.praise};
    private int texResIdForQA[] = new int[] {R.string.share, R.string.answer, R.string.force};
    private int tabImgId[] = new int[] {R.drawable.btn_share, R.drawable.btn_comment_p, R.drawable.btn_praise,};
    private int tabImgIdForQA[] = new int[] {R.drawable.btn_share, R.drawable.answer, R.drawable.force,};

    /**
     * Slot positions from left to right.
     */
    private static final int SHARE = 0;
    private static final int COMMENT = 1;
    private static final int PRAISE = 2;
    private NoticeBase notice;

    /** 用于区分公告类型 */
    private NoticeDetailShow.NoticeType noticeType;
    
    /**
     * ops holds the labels and container holds their clickable RelativeLayout parents; both are
     * refilled on every setNotice.
     */
    private TextView[] ops = new TextView[3];
    private View[] container = new View[3];

    private PraiseKeeper praiseKeeper;

    public NoticeOpBar(Context context) {
        this(context, null);
    }

    public NoticeOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray t = context.obtainStyledAttributes(attrs, ATTRS);
        // In pixels; without the attribute, 11sp.
        tabTextSize = t.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                tabTextSize, getResources().getDisplayMetrics()));
        tabTextColorStateList = t.getColorStateList(1);
        t.recycle();

        t = context.obtainStyledAttributes(attrs, R.styleable.NoticeOpBar);
        tabBgResId[SHARE] = t.getResourceId(R.styleable.NoticeOpBar_bgLeft, 0);
        tabBgResId[COMMENT] = t.getResourceId(R.styleable.NoticeOpBar_bgMiddle, 0);
        tabBgResId[PRAISE] = t.getResourceId(R.styleable.NoticeOpBar_bgRight, 0);
        t.recycle();

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }

    private void addSubViews(NoticeDetailShow.NoticeType noticeType) {
        // Only NoticeType.QA picks the QA text and icon arrays; every other type, including null,
        // gets the default set.
        for (int i = 0; i < 3; i++) {
            if (noticeType == NoticeType.QA) {
                ops[i] = createOpView();
                ops[i].setText(texResIdForQA[i]);
                ops[i].setCompoundDrawablesWithIntrinsicBounds(tabImgIdForQA[i], 0, 0, 0);
            } else {
                ops[i] = createOpView();
                ops[i].setText(txtResId[i]);
                ops[i].setCompoundDrawablesWithIntrinsicBounds(tabImgId[i], 0, 0, 0);
            }

            container[i] = createContainer(ops[i]);
            container[i].setBackgroundResource(tabBgResId[i]);
            addView(container[i]);
        }
    }

    private View createContainer(TextView txt) {
        RelativeLayout g = new RelativeLayout(getContext());
        // Zero width with weight 1 splits the bar into three equal slots.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        p.weight = 1;
        g.setLayoutParams(p);
        g.addView(txt);
        g.setOnClickListener(opListener);

        return g;
    }

    private TextView createOpView() {
        TextView tv = new TextView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The label shows its container's pressed state, so a color state list reacts to taps
        // anywhere in the slot.
        tv.setDuplicateParentStateEnabled(true);
        tv.setLayoutParams(lp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(tabTextColorStateList);
        tv.setCompoundDrawablePadding(FormatUtil.pixOfDip(2));
        return tv;
    }

    private OnClickListener opListener = new OnClickListener() {
        @Override public void onClick(View v) {
            // Clicks before a notice is set do nothing; otherwise the clicked view is compared
            // with each stored container to pick the action.
            if (notice != null) {
                if (container[SHARE] == v) {
                    LoggerUtil.t(LOG, "share: notice-id[{}]", notice.getNid());
                    // The cast requires the bar's context to be an Activity.
                    ShareHelper.shareNotice((Activity) getContext(), notice);
                } else if (container[COMMENT] == v) {
                    LoggerUtil.t(LOG, "comment: notice-id[{}]", notice.getNid());
                    ActivitySwitcher.showCommentEditor((Activity) getContext(), notice.getNid());
                } else if (container[PRAISE] == v) {
                    LoggerUtil.t(LOG, "praise: notice-id[{}]", notice.getNid());
                    praise(noticeType);
                }
            }
        }
    };

    private void initDepend() {
        praiseKeeper = HcbApp.getSelf().getPraiseKeeper();
    }

    public void setNotice(NoticeBase n, NoticeDetailShow.NoticeType noticeType) {
        // Clearing first stops repeated calls from stacking extra slots.
        removeAllViews();
        addSubViews(noticeType);
        // Must come before refreshPraise, which dereferences praiseKeeper.
        initDepend();
        this.notice = n;
        // Both fields are stored before the refreshes, which read notice and return early while it
        // is null.
        this.noticeType = noticeType;
        refreshComment(noticeType);
        refreshPraise(noticeType);
    }

    private void refreshComment(NoticeDetailShow.NoticeType noticeType) {
        if (notice != null) {
            int c = Safer.getInt(notice.getCountComment());
            
            // With a nonzero count the number replaces the label and the icon shows whether this
            // user commented; for QA the text color also changes. For example, 5 comments shows
            // "5", and 0 restores the default label and icon.
            if (noticeType == NoticeType.QA) {
                if (c != 0){
                    ops[COMMENT].setCompoundDrawablesWithIntrinsicBounds(notice.isCommented() ? 
                    		R.drawable.answered 
                    		: R.drawable.answer, 0, 0, 0);
                    ops[COMMENT].setTextColor(getResources().getColor(notice.isCommented() ? R.color.op_bar_txt
                                    : R.color.txt_third));
                    ops[COMMENT].setText(String.valueOf(c));
                }else {
                    ops[COMMENT].setText(R.string.answer);
                    ops[COMMENT].setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.answer, 0, 0, 0);
                }
            } else {
                if (c != 0) {
                    ops[COMMENT].setCompoundDrawablesWithIntrinsicBounds(
                            notice.isCommented() ? R.drawable.commented
                                    : R.drawable.btn_comment_p, 0, 0, 0);
                    ops[COMMENT].setText(String.valueOf(c));
                } else {
                    ops[COMMENT].setText(R.string.comment);
                    ops[COMMENT].setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.btn_comment_p, 0, 0, 0);
                }
            }
        }
    }

    private void refreshPraise(NoticeDetailShow.NoticeType noticeType) {
        if (notice != null) {
            // The keeper is given the notice's own count along with the nid, and setCount in
            // praise updates the keeper after each reply.
            int c = praiseKeeper.getCount(notice.getNid(), notice.getCountPraise());
            if (noticeType == NoticeType.QA) {
                // In the QA branch only the icon and color change and the label text is left as
                // built; a zero count restores the default icon with txt_third.
                if (c != 0){
                    ops[PRAISE].setCompoundDrawablesWithIntrinsicBounds(praiseKeeper.isPraised(notice.getNid())
                            ? R.drawable.forced : R.drawable.force,
                            0, 0, 0);
                    ops[PRAISE].setTextColor(getResources().getColor(
                            praiseKeeper.isPraised(notice.getNid()) ? R.color.op_bar_txt
                                    : R.color.txt_third));
                } else {
                    ops[PRAISE].setCompoundDrawablesWithIntrinsicBounds(tabImgIdForQA[PRAISE], 0, 0, 0);
                    ops[PRAISE].setTextColor(getResources().getColor(R.color.txt_third));
                }
            } else {
                if (c != 0) {
                    ops[PRAISE].setCompoundDrawablesWithIntrinsicBounds(praiseKeeper.isPraised(notice.getNid())
                            ? R.drawable.praised : R.drawable.notice_list_praise, 0, 0, 0);
                    // The leading space separates the number from the icon, e.g. 12 praises shows
                    // " 12".
                    ops[PRAISE].setText(" " + c);
                } else {
                    ops[PRAISE].setText(" " + getContext().getString(R.string.praise));
                    ops[PRAISE].setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice_list_praise, 0, 0, 0);
                }
            }
        }
    }

    private void praise(final NoticeDetailShow.NoticeType noticeType) {
        // A non-null loader means a request is still pending, so the tap only shows a toast.
        if (loader == null && followedLoader == null) {
            final String nid = this.notice.getNid();
            // Toggles locally and refreshes first, so the icon changes before any reply arrives.
            if (!praiseKeeper.isPraised(nid)) {
                praiseKeeper.praise(nid, false);
                EventStat.eventPraise(getContext(), nid, true);
            } else {
                praiseKeeper.cancel(nid);
                EventStat.eventPraise(getContext(), nid, false);
            }
            refreshPraise(noticeType);
            if (noticeType == NoticeType.QA) {
                followedLoader = new QAFollowedLoader();
                // The reply clears followedLoader, which allows the next tap, then overwrites the
                // local toggle with the returned state and count.
                followedLoader.follow(nid, new QAFollowedLoader.FollowedLoadReactor() {
                    @Override public void onLoaded(Boolean isInvoke, int newCount) {
                        followedLoader = null;
                        if (isInvoke) {
                        	praiseKeeper.praise(nid, true);
                        } else {
                        	praiseKeeper.cancel(nid);
                        }
                        praiseKeeper.setCount(nid, newCount);
                        refreshPraise(noticeType);
                    }
                });
            } else {
                loader = new PraiseLoader();
                loader.load(nid, new PraiseLoader.LoadReactor() {
                    @Override public void onLoaded(Boolean isInvoke, int newCount) {
                        loader = null;
                        // A null isInvoke keeps the local toggle, but the loader is still cleared.
                        if (isInvoke != null) {
                            if (isInvoke) {
                                praiseKeeper.praise(nid, true);
                            } else {
                                praiseKeeper.cancel(nid);
                            }
                            praiseKeeper.setCount(nid, newCount);
                            refreshPraise(noticeType);
                        }
                    }
                });
            }
        } else {
            ToastUtil.show("点的好快呀！");
        }
    }

    @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus redraws the praise slot from the keeper and picks up changes made while
        // focus was away; before setNotice this does nothing.
        if (hasWindowFocus) {
            refreshPraise(noticeType);
        }
    }
}
