/*
 * Reuses the group creation screen to edit an existing group taken from the GroupKeeper's temp
 * slot. The fields are filled from that group when the view is built. On upload, each field is
 * compared with the original, so only changed values are sent and the rest are left null. If
 * nothing changed the screen just closes; after a successful edit the sent values are copied into
 * the kept group and posted to the keeper before closing.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.loader.GroupEditLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupEdit extends GroupCreate{
	
	private static final Logger LOG = LoggerFactory.getLogger(GroupEdit.class);

	/**
	 * Both values are read at construction, so the caller must set the temp group first, as
	 * GroupDetailShow.goEditGroup does.
	 */
	private GroupKeeper gidKeeper = app.getGroupKeeper();
	private Group outerGroup = gidKeeper.getTemp();
	private ArrayList<String> initCarsList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a group or id there is nothing to edit, so the activity is closed.
		if(outerGroup==null||outerGroup.getGid()==null){
			act.finish();
		}
	}
	
	@Override
	public int getTitleId() {
		return titleId();
	}
	
	@Override
	protected int titleId() {
		return R.string.group_edit;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		fillContent(outerGroup);
		return rootView;
	}
	
	private void fillContent(Group group){
		if(group == null){
			LOG.warn("error:got a NULL group."); return;
		}
		Safer.textNotNull(groupName, group.getGroupName());
		Safer.textNotNull(groupDes, group.getGroupDescription());
		Safer.textNotNull(groupLocation, group.getGroupLocation());
		if(group.getGroupCars()!=null){
			carGroup.setTexts(group.getGroupCars());
			// The starting car list is kept so that updateNoChanges can later tell whether the
			// list was edited.
			initCarsList.addAll(group.getGroupCars());//缓存 原始内容
			carGroupList.addAll(initCarsList);
		}
		String url = ImageUrlWraper.makeUrlS(group.getGroupImg());
		if(!StringUtil.isEmpty(url)){
			loadHeadImg(url);
		}
	}
	
	@Override
	protected void uploadGroupInfo() {
		//比较 内容 有改动者 上传
		String descUpdate = groupDes.getText().toString();
		// An unchanged field is set to null, which leaves it out of the change set and out of
		// updateOuterGroup.
		if(descUpdate.equals(outerGroup.getGroupDescription())) descUpdate=null;
		String nameUpdate = groupName.getText().toString();
		if(nameUpdate.equals(outerGroup.getGroupName())) nameUpdate=null;
		String locationUpdate = groupLocation.getText().toString();
		if(locationUpdate.equals(outerGroup.getGroupLocation())) locationUpdate=null;
		ArrayList<String> carUpdate = new ArrayList<String>();
		// The car list counts as unchanged only when it has the same size and equal elements in
		// the same order, so a reordering counts as a change.
		if(updateNoChanges(carGroupList)) carUpdate=null;
		else carUpdate.addAll(carGroupList);
		// headUrl is passed as it is, so a non-null headUrl alone is enough to send the request.
		if(UiTool.isAllNull(headUrl,descUpdate,nameUpdate,carUpdate,locationUpdate)){
			act.finishSelf();
			return;
		}
		final Group group = new Group()
		.setGid(outerGroup.getGid())
		.setGroupImg(headUrl)
		.setGroupName(nameUpdate)
		.setGroupDescription(descUpdate)
		.setGroupLocation(locationUpdate)
		.setGroupCars(carUpdate);
		editLoader.edit(group,new GroupEditLoader.LoadReactor() {
			@Override
			public void onLoad(boolean succeed, String gid) {
				if(act.isDisable())return;
				ToastUtil.show(getString(titleId())+(succeed?"成功":"失败"));
				if(succeed){
					updateOuterGroup(group);
					act.finishSelf();
				}
			}
		});
	}
	
	protected void updateOuterGroup(Group group) {
		// Only fields that were sent, i.e. non-null, overwrite the kept group; e.g. a new name
		// with the same description updates only the name.
		if(group.getGroupImg()!=null) outerGroup.setGroupImg(group.getGroupImg());
		if(group.getGroupName()!=null) outerGroup.setGroupName(group.getGroupName());
		if(group.getGroupDescription()!=null) outerGroup.setGroupDescription(group.getGroupDescription());
		if(group.getGroupLocation()!=null) outerGroup.setGroupLocation(group.getGroupLocation());
		if(group.getGroupCars()!=null) outerGroup.setGroupCars(group.getGroupCars());
		gidKeeper.postInfo(outerGroup);
	}
	
	private boolean updateNoChanges(ArrayList<String> updateCars) {
		// A null list is reported as changed.
		if(updateCars==null||initCarsList==null) return false;
		if(updateCars.size()!=initCarsList.size())
		{
			return false;
		}
		for(int i=0;i<updateCars.size();i++){
			if(!updateCars.get(i).equals(initCarsList.get(i))){
				return false;
			}
		}
		return true;
	}
	
}
