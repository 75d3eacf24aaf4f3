/*
 * Shows groups in a two-section expandable list. Section 0 holds the groups the user joined and
 * section 1 holds the other, recommended groups, each kept in one slot of data. Section 0 rows are
 * built here, while section 1 rows go through the parent adapter's single-list getView path. Both
 * paths end in bindChildData, which points the inherited groups field at the chosen section before
 * the parent's binder runs. Join and quit events first move a group between the two lists by gid,
 * then let the parent handle the event.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupListExAdapter extends GroupListAdapter implements ExpandableListAdapter, VisibleListener,
        View.OnClickListener, AbsListView.OnScrollListener {
    private static final Logger LOG = LoggerFactory.getLogger(GroupListExAdapter.class);
    /**
     * Index 0 is the joined list and index 1 the others list. Both start null and are kept by
     * reference, so the moves below change the caller's own lists.
     */
    private List<Group>[]       data = new List[2];

    public GroupListExAdapter(Activity act){
        super(act);
    }

    public void setJoinedList(List<Group> joined){
        data[0] = joined;
    }

    public void setOthersData(List<Group> others){
        data[1] = others;
    }

    public void destory(){
        super.destory();;
    }

    @Override
    public void onJoined(String gid) {
        moveItemToMine(gid);
        // The group has already been moved into data[0], so the parent's join handling runs with
        // groups pointing at the updated joined list.
        groups = data[0];
        super.onJoined(gid);
    }

    @Override
    public void onQuited(String gid) {
        moveItemOutMine(gid);
        // Mirror of onJoined: after the move, the parent's quit handling sees the others list as
        // groups.
        groups = data[1];
        super.onQuited(gid);
    }

    @Override
    public void onChanged(Group group) {
        LoggerUtil.t(LOG, "onChanged: {}", group);
        // Both lists are refreshed because the changed group may sit in either section.
        refreshGroup(data[0], group);
        refreshGroup(data[1], group);
        notifyDataSetChanged();
    }

    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getRealCount() {
        // Counts only the others list at index 1; the joined count is reported through
        // getChildrenCount(0).
        return countChildren(1);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Section 0 counts its own list, while section 1 takes the parent's count.
        return groupPosition == 0 ? countChildren(groupPosition) : super.getCount();
    }

    private int countChildren(int groupPosition) {
        List<Group> groups = data[groupPosition];
        // A section that was never set counts as zero, for example before setJoinedList is called.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call; convertView is never reused here.
        View v = View.inflate(app, R.layout.cell_group_group, null);
        TextView tv = (TextView) v.findViewById(R.id.group_type);
        ImageView iv = (ImageView) v.findViewById(R.id.expand_arraw);
        String text;
        if (groupPosition == 0) {
            // For example, with 3 joined groups the header reads 我加入的(3), and the arrow shows the
            // expanded state.
            text = "我加入的(" + getChildrenCount(0) + ")";
            iv.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
        } else {
            text = "推荐小组";
            iv.setVisibility(View.INVISIBLE);
            // The empty listener makes this header consume taps itself, so the list gets no group
            // click for section 1.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        tv.setText(text);
        return v;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Section 0 rows are built by childView, and section 1 rows by the parent's getView with
        // the child index as its position.
        return groupPosition == 0 ? childView(groupPosition, childPosition, convertView, parent) : super
                .getView(childPosition, convertView, parent);
    }

    private View childView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = makeItemView();
        } else {
            // A recycled view without a tag has no holder to bind into, so a fresh row is built.
            if (convertView.getTag() == null) {
                convertView = makeItemView();
            }
        }
        bindChildData(groupPosition, childPosition, convertView, parent);
        return convertView;
    }

    @Override
    protected Holder makeHolder() {
        // Returns this subclass's Holder so that holders made through makeHolder carry position
        // and typeIdx; bindChildData casts the tag to this type.
        return new Holder();
    }

    protected class Holder extends GroupListAdapter.Holder {
        int position;
        int typeIdx;
    }

    private void bindChildData(int gPos, int cPos, View view, ViewGroup parent) {
        Holder holder = (Holder) view.getTag();
        holder.typeIdx = gPos;
        holder.position = cPos;
        // The parent binds from groups, so groups must point at the section being drawn before
        // super.bandData runs, and it stays set to that section afterwards.
        groups = data[gPos];
        // Calling the parent's bandData directly avoids re-entering the override below.
        super.bandData(cPos, view, parent);
    }

    @Override
    protected void bandData(int cPos, View view, ViewGroup parent) {
        // Binds that arrive through the parent's single-list path are always treated as section 1.
        bindChildData(1, cPos, view, parent);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    private void moveItemToMine(String gid){
        moveItem(gid, 1, 0);
    }

    private void moveItemOutMine(String gid){
        moveItem(gid, 0, 1);
    }

    protected void moveItem(String gid,int from, int to) {
        if (from < data.length && to < data.length && data[from] != null) {
            Group group = null;
            // The loop scans the whole list without breaking, so if several entries share the gid,
            // the last one is moved. With no match, both lists stay unchanged.
            for(Group g : data[from]){
                if(g.getGid().equals(gid)){
                    group = g;
                }
            }
            if(group != null){
                moveItem(group, from, to);
            }
        }
    }

    protected void moveItem(Group group, int from, int to) {
        // An index past the two slots, or a null source list, makes the move do nothing.
        if (from < data.length && to < data.length && data[from] != null) {
            data[from].remove(group);
            // A missing target list is created on demand, holding just the moved group.
            if (data[to] == null) {
                data[to] = new ArrayList<Group>();
                data[to].add(group);
            } else {
                // The contains check keeps duplicates out: a group already in the target is only
                // removed from the source.
                if (!data[to].contains(group)) {
                    data[to].add(group);
                }
            }
        }
    }

    @Override
    public void onVisibleChange(boolean visible) {
        LoggerUtil.t(LOG, "onVisibleChange:{}", visible);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
