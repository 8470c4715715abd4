/*
 * Abstract base for ad engines: subclasses supply loading, view registration and release, while
 * the base holds the app context, a position-to-unit map and a family of report methods. Each
 * report method logs up to two event ids for a request, one built from adEventIdPre plus a
 * one-character suffix per event kind and one supplied by request.adType. Overloads without a
 * description use getEngineTag, which subclasses can override so log lines name the engine. Every
 * report line is written through printLog to LoggerAdapter.d.
 */
package com.leo.theme.advertisement;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.leo.platformlib.business.request.engine.NativeAdViewComponent;
import com.leo.theme.advertisement.adapters.ContextAdapter;
import com.leo.theme.advertisement.adapters.LoggerAdapter;

import java.util.List;
import java.util.Map;

public abstract class AdEngine {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    public static final int AD_TIMEOUT = 3600000;
    public static final String TAG = "AdEngine";

    public interface AdSource {
    	
        public static final int SOURCE_MAX = 1;
    }

    public static final int AT_MAX = 1;

    /**
     * Result codes: 0 is success and the failure codes are distinct negatives from -1000 to -1004.
     */
    public static final int ERR_OK = 0;
    public static final int ERR_FAIL = -1001;
    public static final int ERR_PARAMS_NULL = -1000;
    public static final int ERR_RESULT_NULL = -1002;
    public static final int ERR_UNITID_NULL = -1003;

    public static final int ERR_NOT_FOUND_PLACEMENTID = -1004;
    
    public static final int POS_HOME_PAGE = 1001;

    /**
     * Keyed by int position such as POS_HOME_PAGE; the base getAdUnitByPos does not read it and
     * returns null.
     */
    protected SparseArray<String> mPosToUnitMap = new SparseArray<String>();

    public abstract void loadAd(AdRequest request, AdLoadListener listener);

    public abstract void loadAd(Context context, AdRequest request, AdLoadListener listener);

    public abstract void init();

    /**
     * Taken from ContextAdapter when each engine instance is constructed.
     */
    protected Context mContext = ContextAdapter.getAppContext();

    public abstract void registerView(View adCoverView, AdRequest request, AdResponse response);

    /**
     * The optional overloads below do nothing here; an engine overrides only those it supports.
     */
    public void registerView(View adCoverView, ViewGroup iconContainer, AdRequest request, AdResponse response){
    }

    public void registerView(View adCoverView, Map<NativeAdViewComponent, View> componentViewMap, List<NativeAdViewComponent> clickableComponentList, AdRequest request, AdResponse response) {
    }

    public void unregisterView(AdRequest request, AdResponse response) {
    }

    public abstract void release(AdRequest request, AdResponse response);

    public void pause(AdRequest request) {

    }

    public void resume(AdRequest request) {

    }

    /**
     * Used as the description by every report overload that takes no des argument.
     */
    protected String getEngineTag(){
        return TAG;
    }
    
    /**
     * One field per engine instance, so a later call overwrites the start time of an earlier one.
     */
    private long mAdLoadStartTime;
    
    /**
     * Sets the start time only when the request has a non-empty adTimeReportId; otherwise the
     * previous value stays.
     */
    protected void recordAdLoadStartTime(AdRequest request){
        if(request != null&&!TextUtils.isEmpty(request.adTimeReportId)){
            mAdLoadStartTime = System.currentTimeMillis();
        }
    }

    public String getAdUnitByPos(int pos) {
        return null;
    }

    public static interface AdLoadListener {
        void onAdLoaded(AdRequest request, AdResponse output);

        void onAdClick(WrappedCampaign ad, String pos);
    }

    /**
     * The request must not be null because its fields are read directly; a prefix "ad_" logs the
     * id "ad_1", and the adType id is logged even when it is empty.
     */
    protected void reportAdRequest(AdRequest request){
    	if(!TextUtils.isEmpty(request.adEventIdPre)){
    		String eventId = request.adEventIdPre + "1";
    		String des = getEventDescription(request);
            printLog("native ad", "ad event request id=" + eventId  +", des=" + des);
    	}
    	if(request.adType != null){
    		String eventId = request.adType.getAdRequestId();
    		String des = getEventDescription(request);
            printLog("native ad", "ad event request id=" + eventId  +", des=" + des);
    	}
    }
    
    protected void reportAdRequest(AdRequest request,String des){
    	if(!TextUtils.isEmpty(request.adEventIdPre)){
    		String eventId = request.adEventIdPre + "1";
            printLog("native ad", "ad event request id=" + eventId  +", des=" + des);
    	}
    	if(request.adType != null){
    		String eventId = request.adType.getAdRequestId();
            printLog("native ad", "ad event request id=" + eventId  +", des=" + des);
    	}
    }
    
    /**
     * Fill events use the suffix "2", so a prefix "ad_" gives "ad_2".
     */
    protected void reportAdFill(AdRequest request){
    	if(!TextUtils.isEmpty(request.adEventIdPre)){
    		String eventId = request.adEventIdPre + "2";
    		String des = getEventDescription(request);
    		printLog("native ad", "ad event fill id=" + eventId  +", des=" + des);
    	}
    	
    	if(request.adType != null){
    		String eventId = request.adType.getAdFillId();
    		String des = getEventDescription(request);
            printLog("native ad", "ad event fill id=" + eventId  +", des=" + des);
    	}
    }
    
    protected void reportAdFill(AdRequest request,String des){
    	if(!TextUtils.isEmpty(request.adEventIdPre)){
    		String eventId = request.adEventIdPre + "2";
    		printLog("native ad", "ad event fill id=" + eventId  +", des=" + des);
    	}
    	if(request.adType != null){
    		String eventId = request.adType.getAdFillId();
    		printLog("native ad", "ad event fill id=" + eventId  +", des=" + des);
    	}
    }
    
    /**
     * These fill-failure hooks do nothing in the base class.
     */
    protected void reportFbAdFillFailedReason(String unitId , String reason){
    }
    
    protected void reportAdMobAdFillFailedReason(String unitId , String reason){
    }
    
      protected void reportCommonFillFailedReaseon(String unitId,String adType , String reason){
      }

    
    /**
     * Fill-failed events use the suffix "4"; here the adType id is skipped when it is empty.
     */
    protected void reportAdFillFailed(AdRequest request){
    	if(!TextUtils.isEmpty(request.adEventIdPre)){
    		String eventId = request.adEventIdPre + "4";
    		String des = getEventDescription(request);
            printLog("native ad", "ad event fill failed id=" + eventId  +", des=" + des);
    	}
    	if(request.adType != null){
    		String eventId = request.adType.getAdFillFailedId();
    		if(!TextUtils.isEmpty(eventId) ) {
    			String des = getEventDescription(request);
        		printLog("native ad", "ad event fill failed id=" + eventId  +", des=" + des);	
    		}
    	}
    }
    
    /**
     * Unlike the overload above, this one logs the adType id even when it is empty.
     */
    protected void reportAdFillFailed(AdRequest request,String des){
    	if(!TextUtils.isEmpty(request.adEventIdPre)){
    		String eventId = request.adEventIdPre + "4";
            printLog("native ad", "ad event fill failed id=" + eventId  +", des=" + des);
    	}
    	if(request.adType != null){
    		String eventId = request.adType.getAdFillFailedId();
            printLog("native ad", "ad event fill failed id=" + eventId  +", des=" + des);
    	}
    }
    
    /**
     * Impression events use the suffix "3"; the adType id line is skipped when that id is empty.
     */
    protected void reportAdImp(AdRequest request){
        if(!TextUtils.isEmpty(request.adEventIdPre)){
            String eventId = request.adEventIdPre + "3";
            String des = getEventDescription(request);
            printLog("native ad", "ad event imp id=" + eventId  +", des=" + des);
        }
    	if(request.adType != null){
    		String eventId = request.adType.getAdImpId();
    		if(!TextUtils.isEmpty(eventId)) {
    			String des = getEventDescription(request);
        		printLog("native ad", "ad event imp id=" + eventId  +", des=" + des);
    		}
    	}
    }
    
    /**
     * Only the adType line gets the UI type prefix: with UI type "banner" and des "x" it logs
     * "banner-x", while the prefix line above has already logged plain "x".
     */
    protected void reportAdImp(AdRequest request,String des){
        if(!TextUtils.isEmpty(request.adEventIdPre)){
            String eventId = request.adEventIdPre + "3";
            printLog("native ad", "ad event imp id=" + eventId+", des=" + des);
        }
    	if(request.adType != null){
    		String eventId = request.adType.getAdImpId();
    		if(!TextUtils.isEmpty(eventId)){
    			if(!TextUtils.isEmpty(request.adType.getUIType())){
        			des = request.adType.getUIType()+"-"+des;
        		}
        		printLog("native ad", "ad event imp id=" + eventId+", des=" + des);
    		}
    	}
    }
    
    /**
     * Same as reportAdImp(request, des) without the UI type prefix, and callable from outside
     * subclasses.
     */
    public void reportAdImpWithTag(AdRequest request,String des){
    	 if(!TextUtils.isEmpty(request.adEventIdPre)){
             String eventId = request.adEventIdPre + "3";
             printLog("native ad", "ad event imp id=" + eventId+", des=" + des);
         }
     	if(request.adType != null){
     		String eventId = request.adType.getAdImpId();
     		if(!TextUtils.isEmpty(eventId)){
         		printLog("native ad", "ad event imp id=" + eventId+", des=" + des);
     		}
     	}
    }
    
    /**
     * Click events use the suffix "6", and the adType id is logged even when empty.
     */
    protected void reportAdClick(AdRequest request){
        if(!TextUtils.isEmpty(request.adEventIdPre)){
            String eventId = request.adEventIdPre + "6";
            String des = getEventDescription(request);
            printLog("native ad", "ad event click id=" + eventId+", des=" + des);
        }
    	if(request.adType != null){
    		String eventId = request.adType.getAdClickId();
    		String des = getEventDescription(request);
            printLog("native ad", "ad event click id=" + eventId+", des=" + des);
    	}
    }
    
    protected void reportAdClick(AdRequest request,String des){
        if(!TextUtils.isEmpty(request.adEventIdPre)){
            String eventId = request.adEventIdPre + "6";
            printLog("native ad", "ad event click id=" + eventId+", des=" + des);
        }
    	if(request.adType != null){
    		String eventId = request.adType.getAdClickId();
            printLog("native ad", "ad event click id=" + eventId+", des=" + des);
    	}
    }
    
    /**
     * The request is not used; the description is always the engine tag.
     */
    private String getEventDescription(AdRequest request){
    	return getEngineTag();
    }
    
	private void printLog(String tag,String content) {
			LoggerAdapter.d(tag, content);
	}
	
	private void addEvent(String eventId,String description){

	}
}
