/*
 * Request body for the car brand call, written by fastjson under the menu_type and brand_name
 * keys. Each setter returns this, so a request can be built in one chained expression; toString
 * lists both fields for debugging.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CarBrandOutBody {
	
	private String menuType;
	private String brandName;
	
	
	@JSONField(name="menu_type")
	public String getMenuType() {
		return menuType;
	}

	@JSONField(name="menu_type")
	public CarBrandOutBody setMenuType(String menuType) {
		this.menuType = menuType;
		return this;
	}

	@JSONField(name="brand_name")
	public String getBrandName() {
		return brandName;
	}

	@JSONField(name="brand_name")
	public CarBrandOutBody setBrandName(String brandName) {
		this.brandName = brandName;
		return this;
	}

	@Override
	public String toString() {
		return "CarBrandOutBody [menuType=" + menuType + ", brandName="
				+ brandName + "]";
	}
}
