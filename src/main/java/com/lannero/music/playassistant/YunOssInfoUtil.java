/*
 * Builds a YunOssInfo from a JSON string, copying only those of the four keys that are present;
 * DATE, AUTHOR and OSS_SECURITY also serve as the header names in
 * PlayListManager.getPlayingHeader. A blank string gives null, and a string that fails to parse is
 * logged and gives null too.
 */
package com.lannero.music.playassistant;

import com.lannero.music.util.StringUtil;

import org.json.JSONObject;

public class YunOssInfoUtil {

	public static final String URL = "url";
	public static final String DATE = "date";
	public static final String AUTHOR = "Authorization";
	public static final String OSS_SECURITY = "x-oss-security-token";

	public YunOssInfoUtil() {

	}
	
	public static YunOssInfo getYunOssInfo(String yunOssInfoStr) {
		JSONObject json;
		YunOssInfo mYunOssInfo = null;
		if (!StringUtil.isBlank(yunOssInfoStr)) {
			try {
				json = new JSONObject(yunOssInfoStr);
				
				if (json != null) {
					mYunOssInfo = new YunOssInfo();
					if (json.has(URL)){
						mYunOssInfo.seturl(json.optString(URL));
					}
					if (json.has(DATE)){
						mYunOssInfo.setdate(json.optString(DATE));
					}
					if (json.has(AUTHOR)){
						mYunOssInfo.setAuthorization(json.optString(AUTHOR));
					}
					if (json.has(OSS_SECURITY)){
						mYunOssInfo.setXOssSecurity(json.optString(OSS_SECURITY));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mYunOssInfo;
	}
}
