/*
 * Response body holding the notice list from the inform_list key. Unlike its sibling response
 * bodies, its setter returns this, which allows chained construction.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.InformBox;

import java.util.ArrayList;

public class InformListInBody extends InBody {
	
	private ArrayList<InformBox> informList;

	@JSONField(name="inform_list")
	public ArrayList<InformBox> getInformList() {
		return informList;
	}

	@JSONField(name="inform_list")
	public InformListInBody setInformList(ArrayList<InformBox> informList) {
		this.informList = informList;
		return this;
	}
}
