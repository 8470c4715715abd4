/*
 * Turns a UTF-8 JSON report response into a map from source name to ReportCallback. parse expects
 * an object with a boolean ok and, when ok is true, result.callbacks as an array. Each item
 * carries a source plus urls.req.url and urls.req.method. A false ok returns null. An ok response
 * with an empty callbacks array returns a parser holding its initial empty map.
 */
package com.leo.platformlib.business.request.report;

import com.leo.platformlib.tools.Debug;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述:上报结果解析器
 * 
 * 
 */
public class ReportParser {
	
	private final String TAG = ReportParser.class.getSimpleName();
	
	private Map<String, ReportCallback> callbacks = new HashMap<String, ReportCallback>();
	
	public void setCallbacks(Map<String, ReportCallback> callbacks) {
		this.callbacks = callbacks;
	}
	
	public static ReportParser parse(byte[] bytes) {
		ReportParser parser = null;
		try {
			String str = new String(bytes, "UTF-8");
			JSONObject json = new JSONObject(str);
			boolean ok = json.getBoolean("ok");
			if(ok) {
				parser = new ReportParser();
				JSONObject result = json.getJSONObject("result");
				Map<String, ReportCallback> map = new HashMap<String, ReportCallback>();
				JSONArray arr = result.getJSONArray("callbacks");
				if (arr != null && arr.length() > 0) {
					for(int i = 0; i < arr.length(); i ++) {
						JSONObject jo = arr.getJSONObject(i);
						ReportCallback rc = new ReportCallback();
						rc.setSource(jo.getString("source"));
						JSONObject jop = jo.getJSONObject("urls");
						JSONObject req = jop.getJSONObject("req");
						rc.setRequest(req.getString("url"), req.getString("method"));
						
						// A source that appears twice keeps its last entry.
						map.put(rc.getSource(), rc);
					}
					parser.setCallbacks(map);
				}
			}
		}  catch (UnsupportedEncodingException e) {
			Debug.e("AD_LOG_PL", "error at parseReportInfo : " + e.getMessage());
		} catch (JSONException e) {
			parser = null;
			// Only JSON errors reset the result to null; other exceptions are logged and return
			// whatever parser was built so far.
			Debug.e("AD_LOG_PL", "error at parseReportInfo : " + e.getMessage());
		} catch (Exception e) {
			Debug.e("AD_LOG_PL", "error at parseReportInfo : " + e.getMessage());
		}
		return parser;
	}
}
