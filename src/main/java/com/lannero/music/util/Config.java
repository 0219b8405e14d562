/*
 * Builds the endpoint addresses and request parameters for the app's server calls. Each endpoint
 * URL is joined once from TConstant's host, its interface prefix and a fixed path. Query-style
 * builders return a new HashMap that usually holds the device number as "apikey", the current
 * millisecond "timestamp" and "protocolver" "zx/1.1", plus fields for that call. Form-style
 * builders return an ampersand-joined key=value string instead. Account values are read from
 * DataManager at call time, so they follow whatever "username" or "accountno" is stored at that
 * moment.
 */
package com.lannero.music.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field and method is static, and each builder returns a newly created map or string, so no
 * state is shared between calls.
 */
public class Config {
	public static final String AcNameKey = "AcName";
	/**
	 * Sent as the string "20" under the key "terminaltye" by the slider builder only.
	 */
	public static final String terminaltye = "20";
	/**
	 * Sent as the integer 0 under the key "terminaltype" by the product and package builders; that
	 * key is spelled differently from the slider one, and each is sent exactly as written.
	 */
	public static final int BOX_TERMINAL = 0;

	/**
	 * These constants are concatenated once, when the class is initialized, so they keep whatever
	 * host TConstant.getHosturl() returned at that moment.
	 */
	public static final String WXQR_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/getWxQrUrl";
	public static final String USER_INFO_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/download/getUser";
	public static final String WXQR_ISSCAN_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/getWxQrIsScan";
	public static final String RECHARGE_AMOUNT_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/getRechargeAmountList";
	public static final String WXPAYQR_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/getWxPayQr";
	public static final String TRADESTATE_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/gettradestate";
	public static final String EXIT_LOGIN_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/account/loginout";
	public static final String ORDER_ALBUM_MUSIC = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/albummusic";
	public static final String ORDER_THEME = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/pack";
	public static final String ALBUM_DETAIL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/album/detail";
	public static final String MUSIC_DETAIL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/music/detail";
	public static final String THEME_DETAIL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/pack/detail";
	public static final String TAG_MORE_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/tag/contentlist";
	public static final String THEME_MORE_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/pack/list";
	public static final String RECOMMEND_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/album/list";
	public static final String COLUMN_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/column";
	public static final String SLIDER_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/slider";
	public static final String MENU_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/tv/index";
	public static final String NEW_PLAYLIST = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/syncPlayList/newPlayList";
	public static final String DEL_PLAYLIST = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/syncPlayList/deletePlayList";
	public static final String ADD_PLIST_TRACK = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/syncPlayList/addTrack";
	public static final String DEL_PLIST_TRACK = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/syncPlayList/deleteTrack";
	public static final String GET_ALL_PLAYLIST = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/syncPlayList/getAll";
	public static final String GET_PLIST_BYID= TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/syncPlayList/getPlayListById";
	public static final String UPDATE_PLAYLIST_NAME = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/syncPlayList/updatePlayListName";
	public static final String GET_ACCOUNT_BALANCE = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/balance";
	public static final String BUY_LISTEN_SET = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/listenSet";
	public static final String CREATE_ORDER = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/createOrder";
	public static final String ACTIVE_MONTHLY = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/activeMonthly";
	public static final String CHECK_VALID_PERIOD = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/checkValidPeriod";
	public static final String GET_MONTHLY_PRODUCT = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/getMonthlyProduct";
	public static final String GET_FREEMONTHLY_PRODUCT = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/order/getFreeMonthlyProduct";
	public static final String GET_COUNT_DOWN = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "ws/content/getCountDown";
	/**
	 * The only endpoint here under "nocheck/"; all the others sit under "ws/".
	 */
	public static final String BOOT_PAGE_URL = TConstant.getHosturl()
			+ TConstant.InterfaceAddress + "nocheck/loadBootPage";

	/**
	 * Unlike the other maps, "apikey" here is Md5Util.process applied to a fixed prefix followed
	 * by the stored "accountno" (an empty string when none is stored), and no timestamp is added;
	 * getSyncPlayListParams builds on this map.
	 */
	public static Map<String, Object> getParamMap() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(
				"apikey",
				Md5Util.process(("<API_KEY_SALT>" + DataManager
						.getInstance().getString("accountno", ""))));
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * type is stored as given without a check; HashMap accepts a null value, so a null type goes
	 * into the map as null.
	 */
	public static Map<String, Object> getBootPageParamMap(String type) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("type", type);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		// The timestamp is taken on each call and boxed as a Long, so a map built early carries
		// its build time, not its send time.
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * 查询扫码结果
	 * 
	 * @param tc
	 * @return
	 */
	public static Map<String, Object> getWxQrIsScanParamMap(String tc) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		// tc is added without any check, so a null tc is stored as a null value.
		paramMap.put("tc", tc);
		return paramMap;
	}

	/**
	 * 获取微信支付二维码
	 * 
	 * @param productId
	 * @param checkQr
	 * @return
	 */
	public static Map<String, Object> getWxPayQrParamMap(String productId,
			long checkQr) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		paramMap.put("productId", productId);
		// checkQr is stored as a boxed Long, not as a string.
		paramMap.put("checkQr", checkQr);
		return paramMap;
	}

	/**
	 * 查询支付和订购结果
	 * 
	 * @param checkQr
	 * @param username
	 * @return
	 */
	public static Map<String, Object> getTradestateParamMap(long checkQr,
			String username) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		paramMap.put("checkQr", checkQr);
		// username comes from the caller here, whereas the order and package builders read it from
		// DataManager themselves.
		paramMap.put("username", username);
		return paramMap;

	}

	/**
	 * 专辑或者歌曲详情
	 * 
	 * @param id
	 * @return
	 */
	public static Map<String, Object> getDetailParamMap(long id) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The id is boxed as a Long; getMusicDetailParams builds a map with exactly the same four
		// keys.
		paramMap.put("id", id);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * 获取轮播图数据
	 * 
	 * @param sliderid
	 * @return
	 */
	public static Map<String, Object> getSliderParamMap(String sliderid) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		// The only builder that adds the "terminaltye" key.
		paramMap.put("terminaltye", terminaltye);
		paramMap.put("sliderid", sliderid);
		return paramMap;
	}

	/**
	 * 获取栏目
	 * 
	 * @param columnid
	 * @return
	 */
	public static Map<String, Object> getColumnParamMap(int columnid) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The column id is sent under the key "type", not under a column key.
		paramMap.put("type", columnid);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * 专辑推荐
	 * 
	 * @param max
	 * @param startSize
	 * @return
	 */
	public static Map<String, Object> getRecommendParamMap(int typeId, long id,
			int max, int startSize) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Caller values map onto server keys: typeId to "type", id to "id", max to "maxitems" and
		// startSize to "startitem".
		paramMap.put("type", typeId);
		paramMap.put("id", id);
		paramMap.put("maxitems", max);
		paramMap.put("startitem", startSize);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * 获取更多主题
	 * 
	 * @param max
	 * @param startSize
	 * @return
	 */
	public static Map<String, Object> getThemeMoreParamMap(int max, int startSize) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Same paging keys as the recommend map, but with no type or id.
		paramMap.put("maxitems", max);
		paramMap.put("startitem", startSize);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * 获取更多标签
	 * 
	 * @param max
	 * @param startSize
	 * @return
	 */
	public static Map<String, Object> getTagMoreParamMap(int tagId, int max,
			int startSize) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The tag id goes under "id" while "type" is fixed at 0, so this map cannot ask for any
		// other type.
		paramMap.put("id", tagId);
		paramMap.put("type", 0);
		paramMap.put("maxitems", max);
		paramMap.put("startitem", startSize);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * 专辑或者歌曲订购参数
	 * 
	 * @param id
	 * @param ordertype
	 * @return
	 */
	public static String getOrderAlbumMusicParam(long id, int ordertype) {
		// Numbers are turned into strings by concatenating with "" and then encoded. With id 42,
		// ordertype 1 and stored username "user1", the result is
		// "ordertype=1&contentid=42&username=user1". The one-argument URLEncoder.encode uses the
		// platform's default charset.
		StringBuffer params = new StringBuffer();
		params.append("ordertype").append("=")
				.append(URLEncoder.encode(ordertype + "")).append("&")
				.append("contentid").append("=")
				.append(URLEncoder.encode(id + "")).append("&")
				.append("username").append("=")
				.append(URLEncoder.encode(DataManager.getInstance().getString("username", "")));
		return params.toString();
	}

	/**
	 * 点击主题请求订购
	 * 
	 * @param id
	 * @return
	 */
	public static String getThemeParam(long id) {
		StringBuffer params = new StringBuffer();
		// With id 5 and stored username "user1", the result is "packid=5&username=user1"; when no
		// username is stored, it ends with "username=".
		params.append("packid").append("=").append(URLEncoder.encode(id + ""))
				.append("&").append("username").append("=")
				.append(URLEncoder.encode(DataManager.getInstance().getString("username", "")));
		return params.toString();
	}
	
	/**
	 * 获取歌曲详情
	 * @param id
	 * @return
	 */
	public static Map<String, Object> getMusicDetailParams(long id){
		// Builds the same key set as getDetailParamMap.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", id);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}
	
	/**
	 * 获取删除播放列表参数
	 * @param plistid
	 * @return
	 */
	public static String getDelPlaylistParams(long plistid) {
		StringBuffer sbParams = new StringBuffer();
		// A long renders only as digits and an optional minus sign, so it is appended without URL
		// encoding.
		sbParams.append("playListId").append("=").append(plistid);
		return sbParams.toString();
	}
	
	/**
	 * 获取往播放列表中增加歌曲的请求参数
	 * @param plistid
	 * @param trackid
	 * @param displayOrder
	 * @return
	 */
	public static String getAddedPlistTrackParams(long plistid, long trackid, int displayOrder) {
		StringBuffer sbParams = new StringBuffer();
		// For example, plistid 7, trackid 99 and displayOrder 3 give
		// "playListId=7&trackId=99&displayOrder=3"; the key order follows these appends.
		sbParams.append("playListId").append("=").append(plistid).append("&")
				.append("trackId").append("=").append(trackid).append("&")
				.append("displayOrder").append("=").append(displayOrder);
		return sbParams.toString();
	}
	
	/**
	 * 获取删除播放列表中某首歌曲的请求参数
	 * @param plistid
	 * @param trackid
	 * @return
	 */
	public static String getDelPlistTrackParams(long plistid, long trackid) {
		StringBuffer sbParams = new StringBuffer();
		// Same layout as the add-track string without displayOrder, so (7, 99) gives
		// "playListId=7&trackId=99".
		sbParams.append("playListId").append("=").append(plistid).append("&")
				.append("trackId").append("=").append(trackid);
		return sbParams.toString();
	}
 
	/**
	 * 获取创建播放列表时的参数
	 * @param albumid
	 * @param name
	 * @param picture
	 * @return
	 */
	public static String getAlbumPlaylistParams(long albumid, String name, String picture) {
		StringBuffer sbParams = new StringBuffer();
		// When StringUtil.isBlank reports the picture as blank, the literal "error" is sent
		// instead, so the picture key always carries a value. name gets no such check and must be
		// non-null, because URLEncoder.encode throws on null.
		String s = StringUtil.isBlank(picture) ? "error" : picture;
		sbParams.append("albumid").append("=").append(albumid).append("&")
				.append("name").append("=").append(URLEncoder.encode(name)).append("&")
				.append("picture").append("=").append(URLEncoder.encode(s));		
		return sbParams.toString();
	}
	
	/**
	 * 修改播放列表名字的请求参数
	 * @param playlistid
	 * @param name
	 * @return
	 */
	public static String getModifyPlistNameParams(long playlistid, String name) {
		StringBuffer sbParams = new StringBuffer();
		// A blank name is replaced by the four-letter string "null", so for id 3 the result is
		// "playlistid=3&name=null". The key here is lowercase "playlistid", unlike "playListId" in
		// the delete and track strings.
		String s = StringUtil.isBlank(name) ? "null" : name;
		sbParams.append("playlistid").append("=").append(playlistid).append("&")
				.append("name").append("=").append(URLEncoder.encode(s));		
		return sbParams.toString();
	}
	
	/**
	 * 獲取全部播放列表
	 * @param startIndex
	 * @param count
	 * @return
	 */
	public static Map<String, Object> getAllPlaylistParams(int startIndex, int count) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Paging uses camelCase "startIndex" and "count", not the "startitem" and "maxitems" used
		// by the content lists.
		paramMap.put("startIndex", startIndex);
		paramMap.put("count", count);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * 獲取播放列表通過id
	 * @param playlistid
	 * @param startIndex
	 * @param count
	 * @return
	 */
	public static Map<String, Object> getPlaylistByIdParams(long playlistid, int startIndex, int count) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// In this map the playlist id uses the lowercase key "playlistid".
		paramMap.put("playlistid", playlistid);
		paramMap.put("startIndex", startIndex);
		paramMap.put("count", count);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}
	
	/**
	 * 获取基础产品数据
	 * @return
	 */
	public static Map<String, Object> getProductParams(long productid) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// "accountNo" is filled from the stored "username" key, not from "accountno", and is empty
		// when nothing is stored.
		paramMap.put("productId", productid);
		paramMap.put("terminaltype", BOX_TERMINAL);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		paramMap.put("accountNo", DataManager.getInstance().getString("username", ""));
		return paramMap;
	}
	
	/**
	 * 获取通用套餐参数
	 * @return
	 */
	public static Map<String, Object> getCommonMealParams() {
		// Base map for the package builders below; each call creates a new map, so the extra keys
		// they add never leak into other requests.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("terminaltype", BOX_TERMINAL);
		paramMap.put("apikey", DeviceUtil.getdeviceno());
		paramMap.put("timestamp", System.currentTimeMillis());
		paramMap.put("protocolver", "zx/1.1");
		return paramMap;
	}

	/**
	 * 激活包月参数
	 * @return
	 */
	public static Map<String, Object> getActiveMonthlyParams(long productId) {
		// The result carries the same six keys as getProductParams, built by adding productId and
		// accountNo to the common package map.
		Map<String, Object> paramMap = getCommonMealParams();
		paramMap.put("productId", productId);
		paramMap.put("accountNo", DataManager.getInstance().getString("username", ""));
		return paramMap;
	}

	/**
	 * 带用户账号的套餐参数
	 * @return
	 */
	public static Map<String, Object> getUserMealParams() {
		// The common package map plus "accountNo" taken from the stored username.
		Map<String, Object> paramMap = getCommonMealParams();
		paramMap.put("accountNo", DataManager.getInstance().getString("username", ""));
		return paramMap;
	}
	
	/**
	 * 同步播放列表
	 * @param startIndex
	 * @param count
	 * @return
	 */
	public static Map<String, Object> getSyncPlayListParams(int startIndex, int count) {
		// Builds on getParamMap, so this request carries the hashed account apikey and no
		// timestamp. getAllPlaylistParams takes the same paging values but sends the device number
		// and a timestamp.
		Map<String, Object> paramMap = getParamMap();
		paramMap.put("startIndex", startIndex);		
		paramMap.put("count", count);
		return paramMap;
	}

}
