/*
 * Paged list adapter for comments. Each row shows the text, the elapsed time, a user head and a
 * praise count with an icon. Praised state and counts come from the app's PraiseKeeper, not only
 * from the comment. Tapping praise flips the state in the view and the keeper at once. A
 * PraiseLoader request then sends it, and a non-null reply overwrites both the keeper and the
 * view. Only one praise request runs at a time.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.EventStat;
import com.zalvonix.carclub.biz.PraiseKeeper;
import com.zalvonix.carclub.biz.TimeParser;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.biz.UserHeadRender;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.PraiseLoader;
import com.zalvonix.carclub.model.bean.Comment;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentAdapter extends PagableAdapter implements View.OnClickListener
{
	private static final Logger LOG = LoggerFactory.getLogger(CommentAdapter.class);
	/**
	 * The caller's list, used directly without copying.
	 */
	List<Comment> comments;
	private PraiseLoader loader;
	private final ImageLoader imgLoader;
	private final BitmapCache normalBmCache;
	private final CustomBitmap bmCache;
	private PraiseKeeper praiseKeeper;
	private void initDepend()
	{
		praiseKeeper = HcbApp.getSelf().getPraiseKeeper();
	}

	public CommentAdapter(Activity act, List<Comment> comments)
	{
		super(act);
		this.comments = comments;
		imgLoader = new ImageLoader();
		normalBmCache = HcbApp.getSelf().getBitmapCache();
		bmCache = HcbApp.getSelf().getCustomBitmap();
		initDepend();
	}

	@Override
	public int getRealCount()
	{
		// The comment list must not be null.
		return comments.size();
	}

	@Override
	protected View makeItemView(int pos)
	{
		View view = View.inflate(act, R.layout.cell_comment, null);
		Holder holder = new Holder();
		holder.uhRender.setGroup(view.findViewById(R.id.comment_userhead));
		holder.txtContent = (TextView) view.findViewById(R.id.comment_content);
		holder.txtTime = (TextView) view.findViewById(R.id.comment_time);
		holder.txtPraise = (TextView) view.findViewById(R.id.comment_praise);
		// The adapter itself handles every praise click. bandData puts the row's Comment on the
		// view tag for onClick to read.
		UiTool.listenClick(this, holder.txtPraise);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bandData(int pos, View view, ViewGroup parent)
	{
		Holder holder = (Holder) view.getTag();
		Comment comment = comments.get(pos);
		holder.txtContent.setText(comment.getContent());
		holder.txtTime.setText(TimeParser.getPassed(act, comment.getCreateTime()));

		// State and count come from PraiseKeeper, so a local toggle survives when the row is
		// rebound.
		setPraiseText(praiseKeeper.isPraised(comment.getNid()), getNewCount(comment), holder.txtPraise);
		holder.txtPraise.setTag(comment);
		holder.uhRender.setUser(comment.getUser());
	}

	class Holder
	{
		/**
		 * Every holder gets its own head renderer, sharing the adapter's image loader and bitmap
		 * caches.
		 */
		UserHeadRender uhRender = new UserHeadRender(act, imgLoader, normalBmCache, bmCache);
		TextView txtContent;
		TextView txtTime;
		TextView txtPraise;
	}

	private void setPraiseText(boolean isInvoke, int count, TextView tv)
	{
		if (tv != null)
		{
			// A praised comment gets the praise_h icon and cmt_praise_h color; otherwise it gets
			// praise and txt_second.
			tv.setCompoundDrawablesWithIntrinsicBounds(isInvoke ? R.drawable.praise_h : R.drawable.praise, 0, 0, 0);
			tv.setTextColor(act.getResources().getColor(isInvoke ? R.color.cmt_praise_h : R.color.txt_second));
			tv.setText(String.valueOf(count));
		}
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 从view中的tag中取出当前对象，评论
		case R.id.comment_praise: {
			praise((Comment) v.getTag(), v);
			break;
		}
		}
	}

	public void praise(Comment cmtForPraise, final View v)
	{
		// A non-null loader means a request is in flight. Further taps only toast until onLoaded
		// clears it.
		if (loader != null)
		{
			ToastUtil.show("点的好快呀！");
			return;
		}
		final String nid = cmtForPraise.getNid();
		if (!praiseKeeper.isPraised(nid))
		{
			// The view updates before the keeper does, and its count is read before the keeper
			// changes.
			setPraiseText(true, getNewCount(cmtForPraise), (TextView) v);
			praiseKeeper.praise(nid, false);
			EventStat.eventPraise(act, nid, true);
		}
		else
		{
			setPraiseText(false, getNewCount(cmtForPraise), (TextView) v);
			praiseKeeper.cancel(nid);
			EventStat.eventPraise(act, nid, false);
		}
		// The guard field is set before the request starts, so a second tap is blocked from now
		// on.
		loader = new PraiseLoader();
		loader.load(nid, new PraiseLoader.LoadReactor()
		{
			@Override
			public void onLoaded(Boolean isInvoke, int newCount)
			{
				// Cleared first, so the next tap is allowed even when the reply has no state.
				loader = null;
				// A null state keeps the optimistic result. Otherwise the server's state and count
				// replace the keeper's and are redrawn.
				if (isInvoke != null)
				{
					praiseKeeper.setCount(nid, newCount);
					if (isInvoke)
					{
						praiseKeeper.praise(nid, true);
					}
					else
					{
						praiseKeeper.cancel(nid);
					}
					setPraiseText(isInvoke, newCount, (TextView) v);
				}
			}
		});
	}

	/**
	 * 最终在界面显示的数目
	 */
	private int getNewCount(Comment cmtForPraise)
	{
		// Asks PraiseKeeper for the count by nid, passing the comment's own praise count as the
		// second argument.
		return praiseKeeper.getCount(cmtForPraise.getNid(), cmtForPraise.getCountPraise());
	}
}
