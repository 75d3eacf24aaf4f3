/*
 * Lists notification entries, each showing its text, a relative creation time, a circular user
 * avatar and a rounded group image, on top of a paging adapter. makeItemView builds each row and
 * its Holder once. bandData then fills the row for a position and records that position in the
 * holder, so the shared click handler can find the matching Inform. Avatar taps open the user's or
 * the group's page. Images load asynchronously and are applied only if the image view still
 * carries the same url.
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
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.Inform;
import com.zalvonix.carclub.model.bean.User;

import java.util.List;

public class UserInformListAdapter extends PagableAdapter implements View.OnClickListener {

    /**
     * Kept by reference; null is treated as an empty list.
     */
    private List<Inform> data;

    protected final ImageLoader imgLoader;
    protected final CustomBitmap customBitmap;
    protected final BitmapCache bitmapCache;

    public UserInformListAdapter(Activity act, List<Inform> list) {
        super(act);
        this.data = list;
        imgLoader = new ImageLoader();
        customBitmap = HcbApp.getSelf().getCustomBitmap();
        bitmapCache = HcbApp.getSelf().getBitmapCache();

    }

    @Override
    protected int getRealCount() {
        // A null list yields zero rows instead of failing.
        return data == null ? 0 : data.size();

    }

    @Override
    protected View makeItemView(int pos) {
        View view = View.inflate(act, R.layout.user_inform_item, null);
        Holder holder = new Holder();
        holder.imgUserHead = (ImageView) view.findViewById(R.id.user_inform_user_header);
        holder.itmeLayout = view.findViewById(R.id.user_inform_item_layout);
        holder.txtTitle = (TextView) view.findViewById(R.id.user_inform_title);
        holder.txtTime = (TextView) view.findViewById(R.id.user_inform_time);
        holder.imgGroupHead = (ImageView) view.findViewById(R.id.user_inform_group_header);
        // Both images share this adapter as listener, and onClick tells them apart by view id.
        holder.imgUserHead.setOnClickListener(this);
        holder.imgGroupHead.setOnClickListener(this);
        // The holder is attached to the row root, and onClick reads it back through the clicked
        // image's parent, so both images must stay direct children of that root.
        view.setTag(holder);
        return view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        Holder h = null;
        try {
            // If the parent is not the row root, its tag is null or of another type; the
            // ClassCastException is swallowed and the click is ignored.
            h = (Holder) ((View) v.getParent()).getTag();
        } catch (Exception e) {
        }
        if (h != null) {
            // Uses the position stored by the most recent bandData, so a recycled row opens the
            // entry it currently shows.
            Inform info = data.get(h.position);
            switch (v.getId()) {
            case R.id.user_inform_user_header:
                ActivitySwitcher.jumpToUser(act, info.getUserInfo());
                break;
            case R.id.user_inform_group_header:
                // The group is stored in the group keeper before the jump, so the group screen can
                // read it from there.
                HcbApp.getSelf().getGroupKeeper().setTemp(info.getGroupInfo());
                ActivitySwitcher.jumpToGroup(act, info.getGroupInfo());
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void bandData(int position, View convertView, ViewGroup parent) {
        Holder holder = (Holder) convertView.getTag();
        // Recorded on every bind because rows are recycled across positions.
        holder.position = position;
        final Inform userInform = data.get(position);
        holder.itmeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.txtTitle.setText(userInform.getContent());
        holder.txtTime.setText(TimeParser.getPassed(act, userInform.getCreateTime()));
        User user = userInform.getUserInfo();
        Group group = userInform.getGroupInfo();
        if (user != null) {
            // The url is set as the tag first, because loadImageForView reads it back and its
            // callback compares against it to detect rebinding.
            holder.imgUserHead.setTag(ImageUrlWraper.makeUrlS(user.getAvatarUrl()));
            loadImageForView(holder.imgUserHead, CustomBitmap.Type.CIRCLE);
        }
        if (group != null) {
            holder.imgGroupHead.setTag(ImageUrlWraper.makeUrlS(group.getGroupImg()));
            loadImageForView(holder.imgGroupHead, CustomBitmap.Type.ROUND);
        }
    }

    private void loadImageForView(final ImageView iv, final CustomBitmap.Type type) {
        // Only a String tag starts a load; a null tag or a tag of another type leaves the image
        // untouched.
        if (iv != null && iv.getTag() != null && iv.getTag() instanceof String) {
            final String url = (String) iv.getTag();
            imgLoader.load(url, new ImageLoader.BitmapReactor() {
                @Override
                public void onResult(Bitmap bitmap) throws Exception {
                    // Skip if the view was rebound to another url meanwhile
                    if (url.equals(iv.getTag())) {
                        // The image shown comes from customBitmap.get for this url in the
                        // requested shape, not from the callback's bitmap argument.
                        Safer.image(iv, customBitmap.get(url, type));
                    }
                }
            });
        }
    }

    protected class Holder {
        ImageView imgUserHead;
        View itmeLayout;
        TextView txtTitle;
        TextView txtTime;
        ImageView imgGroupHead;
        /**
         * Index into data of the entry this row currently shows.
         */
        int position;
    }

}
