/*
 * Holds shared constants: page sizes for lists, the text charset and timestamp pattern, a city
 * data file name, the API endpoint and an image size.
 */
package com.zalvonix.carclub;

public class Constants {
	/** 页面大小 */
	public static final int PAGE_SIZE = 20;
	
	public static final int PAGE_SIZE_GROUP = 20;
	
	public static final int PAGE_SIZE_NOTICE = 10;
	
	public static final String CHAR_SET = "utf-8";
	
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public static final String CITY_FILE = "citys.json";
	
	public static final String HOST = "http://203.0.113.10/api_huanche_a_v1.4/index.php";
	
	public static final int IMG_SIZE_HEAD = 200;
	
}
