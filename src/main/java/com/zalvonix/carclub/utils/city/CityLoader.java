/*
 * Reads the bundled city JSON asset, parses it into a Country and caches it in a static field.
 */
package com.zalvonix.carclub.utils.city;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.Constants;
import com.zalvonix.carclub.utils.FileUtil;
import com.zalvonix.carclub.utils.StringUtil;

public class CityLoader {

	private static Country country;
	
	public static Country load(Context cxt) {
		// An empty or unparseable file leaves null cached, so later calls read the asset again.
		if (country != null) {
			return country;
		}
		String json = FileUtil.readAssets(cxt, Constants.CITY_FILE);
		if (!StringUtil.isEmpty(json)) {
			try {
				country = JSONObject.parseObject(json, Country.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return country;
	}
}
