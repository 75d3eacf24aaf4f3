/*
 * Response body holding brand and model detail lists, bound by fastjson to the brand_detail and
 * model_detail keys through the annotations on its accessors; CarBrandResp and KeyBrandResp both
 * carry it.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.BrandDetail;
import com.zalvonix.carclub.model.bean.ModelDetail;

import java.util.ArrayList;

public class CarBrandInBody extends InBody {
	
	/**
	 * Stays null when the payload has no brand_detail key, so callers should check before
	 * iterating.
	 */
	private ArrayList<BrandDetail> brandDetail;
	private ArrayList<ModelDetail> modelDetail;
	
	@JSONField(name="brand_detail")
	public ArrayList<BrandDetail> getBrandDetail() {
		return brandDetail;
	}

	@JSONField(name="brand_detail")
	public void setBrandDetail(ArrayList<BrandDetail> brandDetail) {
		this.brandDetail = brandDetail;
	}

	@JSONField(name="model_detail")
	public ArrayList<ModelDetail> getModelDetail() {
		return modelDetail;
	}

	@JSONField(name="model_detail")
	public void setModelDetail(ArrayList<ModelDetail> modelDetail) {
		this.modelDetail = modelDetail;
	}

}
