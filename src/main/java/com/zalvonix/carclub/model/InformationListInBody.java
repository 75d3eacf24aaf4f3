/*
 * Response body carrying two article lists: the general list from information_list and the weekly
 * list from weekly_list. The same Article bean also fills the discovery page's hot lists.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Article;

import java.util.ArrayList;

public class InformationListInBody extends InBody {
	
	/**
	 * Both lists stay null when their keys are absent.
	 */
	private ArrayList<Article> informationList;
	private ArrayList<Article> weeklyList;
	
	@JSONField(name="information_list")
	public ArrayList<Article> getInformationList() {
		return informationList;
	}

	@JSONField(name="information_list")
	public void setInformationList(ArrayList<Article> informationList) {
		this.informationList = informationList;
	}
	
	@JSONField(name="weekly_list")
	public ArrayList<Article> getWeeklyList() {
		return weeklyList;
	}

	@JSONField(name="weekly_list")
	public void setWeeklyList(ArrayList<Article> weeklyList) {
		this.weeklyList = weeklyList;
	}
}
