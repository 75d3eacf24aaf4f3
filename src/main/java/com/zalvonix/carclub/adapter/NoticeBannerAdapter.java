/*
 * Supplies banner titles and image URLs from a list of BannerInfo to BannerAdapter. Passing null
 * to setData installs a single placeholder banner titled "加载中..." with no image. This keeps the
 * count at 1 rather than 0 until real data is set.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;

import com.zalvonix.carclub.model.bean.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeBannerAdapter extends BannerAdapter {

    private List<BannerInfo>       data;
    public NoticeBannerAdapter(Activity act) {
        super(act);
    }
    
    public void setData(List<BannerInfo> noticeList) {
        data = noticeList;
        if(noticeList == null){
            data = demoBanner();
        }
    }
    
    private List<BannerInfo> demoBanner(){
        return new ArrayList<BannerInfo>(){
            private static final long serialVersionUID = 1L;
            {
                BannerInfo n = new BannerInfo();
                n.setTitle("加载中...");
                add(n);
            }
        };
    }
    
    @Override
    public int getCount() {
        // The count is 0 only before setData has been called, or when it was given an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public BannerInfo getItem(int position) {
        // Position must lie within the current list; getText and getImgUrl read the banner through
        // this method.
        return data.get(position);
    }

    @Override
    protected String getText(int position) {
        return getItem(position).getTitle();
    }
    @Override
    protected String getImgUrl(int position) {
        return getItem(position).getImg();
    }
}
