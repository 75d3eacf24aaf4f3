/*
 * Lays out the avatar and honor row from UserHeadView differently by orientation, and adds a
 * single-line user name. The superclass constructor calls the overridden addSubViews, which builds
 * the avatar, and builds the name and honor views only when showHonors is true. setUser fills the
 * name and then lets the superclass light the honors and load the avatar.
 */
package com.zalvonix.carclub.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.model.bean.User;

/**
 * 带区域组的用户头像，横式则显示在头像的右边，竖式则显示在头像下边
 */
public class UserHeadArea extends UserHeadView {
    
	/**
	 * Assigned during the superclass constructor through addSubViews, so it must keep no field
	 * initializer, or the value would be reset after super returns; it stays null when showHonors
	 * is false.
	 */
	private TextView txtName;
	
	public UserHeadArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addSubViews() {
	    // The orientation was already read from the layout attributes by the LinearLayout
	    // constructor, so this choice follows the XML.
	    if (VERTICAL == getOrientation()) {
	        addSubVertical();
	    }
	    else {
	        addSubHorizontal();
	    }
	}
	
	private void addSubVertical() {
		// 头像
		headImg = makeHeadImg();
        // Weights give the avatar 2 of 4 height shares when the honors row (1) and the name (1)
        // are present, which is half the height; alone it fills the column.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 2;
		headImg.setLayoutParams(lp);
		addView(headImg);
		
		if (showHonors) {
			// 标签
			addView(makeHonors());
			// 姓名
			addView(makeName());
		}
	}
	
	private void addSubHorizontal() {
		// 头像
		headImg = makeHeadImg();
        // The avatar's weight 2 against the right column's 3.2 gives it 2/5.2 of the width, about
        // 38 percent.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 2;
		headImg.setLayoutParams(lp);
		addView(headImg);
		
		if (showHonors) {
			// 区域组
			LinearLayout right = new LinearLayout(getContext());
			lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 3.2f;
			lp.leftMargin = dp4;
			right.setLayoutParams(lp);
			right.setOrientation(VERTICAL);
			right.addView(makeName()); // 姓名在上
			right.addView(makeHonors()); // 标签在下
			addView(right);
		}
	}

	/**
	 * 生成头像控件
	 */
	private ImageView makeHeadImg() {
		ImageView img = new ImageView(getContext());
        img.setBackgroundResource(R.drawable.head_circle);
        img.setPadding(dp2, dp2, dp2, dp2);
        return img;
	}

	/**
	 * 生成标签
	 */
	private LinearLayout makeHonors() {
		// Assigns the inherited honors field before addHonors runs, because addHonors adds its
		// icons into that field.
		honors = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		lp.weight = 1;
		honors.setLayoutParams(lp);
		honors.setBackgroundResource(R.drawable.honor_bg);
		honors.setPadding(dp4, dp2, dp4, dp2);
		honors.setOrientation(LinearLayout.HORIZONTAL);
		addHonors();
		return honors;
	}

	/**
	 * 生成姓名文字
	 */
    private TextView makeName() {
		txtName = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		txtName.setLayoutParams(lp);
		txtName.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		txtName.setTextSize(14.0f);
		txtName.setTextColor(getResources().getColor(R.color.txt_main));
		txtName.setSingleLine();
		txtName.setPadding(dp2, 0, 0, 0);
		txtName.setEllipsize(TextUtils.TruncateAt.END);
		return txtName;
	}

	@Override
	public void setUser(User user) {
	    // A null user is ignored, so the previous name and avatar stay shown.
	    if (null != user) {
    	    Safer.text(txtName, user.getUserName());
    	    super.setUser(user);
	    }
	}

}
