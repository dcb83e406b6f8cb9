/*
 * Builds requests to the app's server. Each public method joins Constants.SERVER with an action
 * path, collects PPHttpParameter name/value pairs, and sends them through getResource (GET) or
 * postContent (POST with the same parameters in the URL), returning the raw response text. Both
 * helpers log the URL, each parameter and the response before handing over to the shared
 * PPHttpClient field. Free-text values are URL-encoded as GBK before being added, because
 * PPHttpUtil.getQueryString joins names and values without encoding. Exceptions raised inside each
 * method's try are rethrown as NetworkException with a user-facing message.
 */
package com.fendavik.zhoushanapp.net;

import android.util.Log;

import com.fendavik.zhoushanapp.exception.NetworkException;
import com.fendavik.zhoushanapp.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * HTTP请求的封装
 * 
 */
public class PPHttpRequest {

	/**
	 * One client serves every method; PPHttpClient holds no per-request fields, since it creates a
	 * new HTTP client on each call.
	 */
	PPHttpClient httpClient = new PPHttpClient();

	/**获取首页数据
	 * @return
	 */
	public String getHome() throws NetworkException {
		// Sent with no parameters; the action name matches the one getAdvise sends to, here under
		// an extra path prefix.
		String url=Constants.SERVER + "/Kljtxxfww_ZS_1_0_v/ajaxFzjcAppJk_addYjjy.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		try {
			// Any exception from the request, including a NetworkException from PPHttpClient such
			// as its timeout message, lands in the generic catch below and is rethrown with that
			// catch's message.
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}
	
	/**获取线路发布详细信息
	 * @param lineName
	 * @return
	 */
	public String getLineNameDetail(String lineName) throws NetworkException {
		// Stays "" if GBK is unsupported, so the request then goes out with an empty linename.
		// Encoding turns spaces into '+' and non-ASCII characters into %XX byte escapes; a null
		// lineName throws NullPointerException out of this method, since only
		// UnsupportedEncodingException is caught.
		String lineDetcil = "";
		try {
			lineDetcil = URLEncoder.encode(lineName,"gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url=Constants.SERVER + "/ajaxGjcx_queryDetailBuslineInfo.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		params.add(new PPHttpParameter("linename", lineDetcil));
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	/**获取站点查询详细信息
	 * @param stationName
	 * @return
	 */
	public String getStationNameDetail(String stationName) throws NetworkException {
		// Same GBK encoding and empty-string fallback as getLineNameDetail, here for the
		// stationname parameter.
		String stationDetcil = "";
		try {
			stationDetcil = URLEncoder.encode(stationName,"gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url=Constants.SERVER + "/ajaxGjcx_queryBuslineByStation.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		params.add(new PPHttpParameter("stationname", stationDetcil));
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	
	/**获取交通信息
	 * @return
	 */
	public String getTrafficInfo(Object... objects) throws NetworkException {
		// Reads objects[1] as pageSize and objects[2] as selectPage, so objects[0] is not used;
		// the casts run before the try, so fewer than three arguments or a non-String value throws
		// directly instead of as NetworkException.
		String url=Constants.SERVER + "/ajaxFzjcAppJk_queryTraInfo.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		params.add(new PPHttpParameter("pageSize", (String) objects[1]));
		params.add(new PPHttpParameter("selectPage", (String) objects[2]));
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}


	/**获取电话号码列表
	 * @return
	 */
	public String getPhoneNum(Object... objects) throws NetworkException {
		// Same argument layout as getTrafficInfo: objects[1] is pageSize and objects[2] is
		// selectPage.
		String url=Constants.SERVER + "/ajaxFzjcAppJk_getBmdhList.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		params.add(new PPHttpParameter("pageSize", (String) objects[1]));
		params.add(new PPHttpParameter("selectPage", (String) objects[2]));
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	
	/**上传意见建议
	 * @return
	 */
	public String getAdvise(Object... objects) throws NetworkException {
		// objects[1] becomes yj and objects[2] becomes lxfs, both GBK-encoded; objects[0] is not
		// read, and both values stay "" if GBK is unsupported.
		String yiString = "";
		String lxfsString = "";
		try {
			yiString = URLEncoder.encode((String) objects[1],"gbk");
			lxfsString = URLEncoder.encode((String) objects[2],"gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url=Constants.SERVER + "/ajaxFzjcAppJk_addYjjy.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		params.add(new PPHttpParameter("yj", yiString));
		params.add(new PPHttpParameter("lxfs", lxfsString));
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}
	
	/**上传路况信息
	 * @return
	 */
	public String getTrafficReport(Object... objects) throws NetworkException {
		// objects[1] through objects[6] map in order to yd, lk, xq, sjh, jd and wd, each
		// GBK-encoded; objects[0] is not read.
		String ydStr = "";
		String lkStr = "";
		String xqStr = "";
		String sjhStr = "";
		String jd = "";
		String wd = "";
		try {
			ydStr = URLEncoder.encode((String) objects[1],"gbk");
			lkStr = URLEncoder.encode((String) objects[2],"gbk");
			xqStr = URLEncoder.encode((String) objects[3],"gbk");
			sjhStr = URLEncoder.encode((String) objects[4],"gbk");
			jd = URLEncoder.encode((String) objects[5],"gbk");
			wd = URLEncoder.encode((String) objects[6],"gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url=Constants.SERVER + "/ajaxFzjcAppJk_addLksb.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		params.add(new PPHttpParameter("yd", ydStr));
		params.add(new PPHttpParameter("lk", lkStr));
		params.add(new PPHttpParameter("xq", xqStr));
		params.add(new PPHttpParameter("sjh", sjhStr));
		// jqm is always sent with an empty value; the order of this list is the order of the query
		// string, so it sits between sjh and jd.
		params.add(new PPHttpParameter("jqm", ""));
		params.add(new PPHttpParameter("jd", jd));
		params.add(new PPHttpParameter("wd", wd));
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	
	/**获取公共自行车
	 * @return
	 */
	public String getPublicBikeList() throws NetworkException {
		String url=Constants.SERVER + "/ajaxFzjcAppJk_queryCommBikeInfo.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	
	/**获取停车场车位
	 * @return
	 */
	public String getCarParkList(String[] strs) throws NetworkException {
		String url=Constants.SERVER + "/ajaxFzjcAppJk_queryParkInfo.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		// Parameters are added only when the array has at least three entries, read as selectPage,
		// pageSize, mc, the first two in the opposite order from the varargs methods; otherwise
		// the request goes out with no parameters.
		if (strs !=null && strs.length >=3) {
			params.add(new PPHttpParameter("selectPage", strs[0]));
			params.add(new PPHttpParameter("pageSize", strs[1]));
			params.add(new PPHttpParameter("mc", strs[2]));
		}
		
		try {
			// The only method here that uses postContent, so its parameters travel in the URL of a
			// POST.
			return postContent(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	public String getSingelCarPark(String mc) throws NetworkException {
		String url=Constants.SERVER + "/ajaxFzjcAppJk_queryParkNum.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		// mc is added as given, without GBK encoding, unlike the names in the line and station
		// lookups.
		params.add(new PPHttpParameter("mc", mc));
		
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	public String getRoute(String[] strs) throws NetworkException {
		String url=Constants.SERVER + "/queryRoutingInfo.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		// Needs at least four entries (begx, begy, endx, endy); these reads run before the try, so
		// a shorter or null array throws directly rather than as NetworkException.
		params.add(new PPHttpParameter("begx", strs[0]));
		params.add(new PPHttpParameter("begy", strs[1]));
		params.add(new PPHttpParameter("endx", strs[2]));
		params.add(new PPHttpParameter("endy", strs[3]));
		
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	/**获取客运信息
	 * @return
	 */
	public String getPassengerTransportation() throws NetworkException {
		String url=Constants.SERVER + "/ajaxFzjcAppJk_queryKyxx.action";
		List<PPHttpParameter> params = new ArrayList<PPHttpParameter>();
		try {
			return getResource(url, params);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException("网络请求发生异常,请检查网络!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException("网络发生异常,请求失败!");
		}
	}

	
	/**
	 * Logs at error level the URL twice, each parameter between start and end markers, then issues
	 * a GET through PPHttpClient.httpGet with the list and logs the whole response body.
	 */
	public String getResource(String url, List<PPHttpParameter> params)
			throws Exception {
		Log.e("PPHttpRequest", "getResource:  start: " + url);
		
		Log.e("PPHttpRequest", "getResource:  url: " + url);
		if (params != null) {
			for (PPHttpParameter p:params) {
				Log.e("PPHttpRequest", "getResource:  param:("+p.getName()+":"+p.getValue() +")");
			}
		}
		Log.e("PPHttpRequest", "getResource:  end");
		
		String response = httpClient.httpGet(url, params);
		
		Log.e("PPHttpRequest", "getResource:  repose : " + response);
		return response;
	}
	
	/**
	 * Mirrors getResource but sends through PPHttpClient.httpPost, so the parameters are still
	 * carried in the URL and the POST has no body.
	 */
	public String postContent(String url, List<PPHttpParameter> params)
			throws Exception {
		Log.e("PPHttpRequest", "postContent:  start: " + url);
		
		Log.e("PPHttpRequest", "postContent:  url: " + url);
		if (params != null) {
			for (PPHttpParameter p:params) {
				Log.e("PPHttpRequest", "postContent:  param:("+p.getName()+":"+p.getValue() +")");
			}
		}
		Log.e("PPHttpRequest", "postContent:  end");
		

		String repose = httpClient.httpPost(url, params);
		Log.e("PPHttpRequest", "postContent:  repose : " + repose);
		return repose;
	}
}
