/*
 * Lays out children left to right and starts a new row when the next child would reach the right
 * padding edge. onMeasure keeps the width LinearLayout computes and replaces only the height with
 * measureHeight. measureHeight walks the children with the same wrap rule that onLayout later uses
 * to place them, so the two must stay in step. The gaps are wordSpace between children and
 * rowSpace between rows.
 */
package com.zalvonix.carclub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvonix.carclub.R;

/**
 * 自动换行布局
 */
public class AutoWrapLayout extends LinearLayout {

    private int rowSpace = 2;// 默认行间距
    private int wordSpace = 2;// 默认单词间距

    public AutoWrapLayout(Context context) {
        super(context);
    }

    public AutoWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 取得指定设置的参数值: 0 为单词间距, 1 为行间距
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoWrapLayout);
        // Both reads default to 0, so the field defaults of 2 only hold when the one-argument
        // constructor is used.
        wordSpace = typedArray.getDimensionPixelOffset(R.styleable.AutoWrapLayout_wordSpace, 0);
        rowSpace = typedArray.getDimensionPixelOffset(R.styleable.AutoWrapLayout_rowSpace, 0);
        typedArray.recycle();

    }

    public void setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
    }

    public void setWordSpace(int wordSpace) {
        this.wordSpace = wordSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure must run first, because it sets the measured width that measureWidth
        // reads back.
        setMeasuredDimension(measureWidth(), measureHeight());
    }

    private int measureWidth() {
        return getMeasuredWidth();
    }

    /**
     * 测量高度: 实现自定义布局的关键方法
     * */
    private int measureHeight() {
        int actualWidth = measureWidth() - getPaddingRight();// 实际宽度(测量宽度-右边的padding)
        int count = getChildCount();// 子组件个数
        int rawWidth = getPaddingLeft();// 第一个childView不需要计算间距
        int rawHeight = getPaddingTop();// 第一个childView不需要计算间距
        int lastHeight = 0;
        for (int j = 0; j < count; j++) {
            View childView = getChildAt(j);
            // A spec of 0 is UNSPECIFIED mode, so each child measures to its own wanted size,
            // whatever this layout's width is.
            childView.measure(0, 0);
            int width = childView.getMeasuredWidth();// 取得指定childView宽度
            // lastHeight is never reset between rows, so every row advance uses the tallest child
            // seen so far, not just the tallest in that row.
            lastHeight = maxInt(lastHeight, childView.getMeasuredHeight());// 当前最高的childView，作为整体的height
            // Example: left padding 10, width 300 (actualWidth 290), wordSpace 2, children 100
            // wide: rawWidth runs 10, 112, 214, and the third child gives 314 >= 290, so it starts
            // a new row.
            if (rawWidth + width >= actualWidth) {// 如果超出了宽度了，换行
                rawHeight += rowSpace + lastHeight;// 累加测量好的实际高度
                rawWidth = getPaddingLeft();// 更新宽度，使其开始均为第一个childView需要计算的宽度
            }
            // 每计算一个childView，累加成以下格式——（单词1 + 单词间距） （单词2 + 单词间距） （单词3 + 单词间距）
            rawWidth += wordSpace + width;
        }
        // 最终高度 = 已换行高度 + 当前行高度 + 行间距 + 底部padding
        return rawHeight + lastHeight + rowSpace + getPaddingBottom();
    }

    /**
     * 比较大小
     * */
    private static int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 实际宽度 = (右 - 左) - 右边Padding
        int rawWidth = r - l;// 父容器总宽度
        int actualWidth = rawWidth - getPaddingRight();// 实际宽度(总宽度-右边的padding)
        int count = getChildCount();
        int left = getPaddingLeft();// 第一个childView，左侧均应该给左边的padding
        int top = getPaddingTop();// 第一个childView，顶行均应该给顶边的padding
        int lastHeight = 0;
        for (int j = 0; j < count; j++) {
            View childView = getChildAt(j);
            int width = childView.getMeasuredWidth();
            lastHeight = maxInt(lastHeight, childView.getMeasuredHeight());
            // This test must match the one in measureHeight, or children would be placed past the
            // measured height.
            if (left + width >= actualWidth) {// 换行
                top += rowSpace + lastHeight;
                left = getPaddingLeft();// 开始均为第一个childView需要计算的值
            }
            // Each child gets its own measured width but the height lastHeight, the tallest child
            // measured so far.
            childView.layout(left, top, left + width, top + lastHeight);

            left += wordSpace + width;
        }
    }
}
