/*
 * Keeps ad results in memory under string keys, each entry holding its creation time, lifetime, a
 * show budget and a remove-on-click flag. Entries leave the map in four ways: when found expired
 * by get, when the timer sweep in checkValidity finds them invalid, when shown or clicked as the
 * show and click handlers decide, or through removeCacheByPos and clearAllCache. Every map read
 * and write runs inside a lock on lockObject, because the sweep runs on the Timer's own thread.
 * One shared instance comes from instance(), and creating it starts the sweep.
 */
package com.leo.theme.advertisement;

import android.text.TextUtils;

import com.leo.theme.advertisement.adapters.LoggerAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdCacheManager {

	
    /**
     * Sweep period in milliseconds: 30*60*1000 = 1,800,000, which is 30 minutes.
     */
    private static final long TIMER_INTERVAL = 30*60*1000;
    private static AdCacheManager mAdCacheManager;
    private Map<String,AdCacheModel> mAdCacheMap;
    /**
     * Shared monitor for mAdCacheMap, used both by caller threads and by the timer thread that
     * runs checkValidity.
     */
    private Object lockObject = new Object();

    Timer timer;

    TimerTask task = new TimerTask(){
        @Override
        public void run() {
        	checkValidity();
        }
    };
    
    /**
     * One cache entry; its lifetime is counted from timestamp, so it expires at timestamp +
     * validity.
     */
    class AdCacheModel{
    	
        boolean afterClickDisabled = true;
        AdDataModel adModel;
        long timestamp;
        /**
         * Show budget; a value of 0 or below is never counted by handleNativeAdShowEvent, so such
         * entries have no show limit.
         */
        int availableTimes;
        int showTimes = 0;
        long validity;
    }

    private AdCacheManager() {
        LoggerAdapter.d("jdoe", "init ad cache manager");
        mAdCacheMap = new HashMap<String ,AdCacheModel>();
        timer = new Timer();
        // First sweep runs 1000 ms after construction, then once every TIMER_INTERVAL.
        timer.schedule(task, 1000, TIMER_INTERVAL);
    }

    /**
     * Creates the single instance on first call, and that first call also starts the sweep timer.
     */
    public static AdCacheManager instance(){
        if(mAdCacheManager == null){
            mAdCacheManager = new AdCacheManager();
        }
        return mAdCacheManager;
    }

    /**
     * Throws before storing anything when the key is empty, validity is under 60,000 ms, the model
     * is null, or its request or response is null; otherwise it replaces any entry under the same
     * key, so showTimes starts again at 0.
     */
    synchronized public void put(String cacheKey, long validity, int availableTimes, AdDataModel adModel,boolean afterClickRemove) throws Exception{
    	synchronized(lockObject){
    	 
    	    LoggerAdapter.d("jdoe", "cache ad by key :" + cacheKey + " availableTimes :" + availableTimes+" admodel :" + adModel);
    	    
            if(TextUtils.isEmpty(cacheKey)){
                throw new Exception("cache key can't be empty");
            }
            
            // Lifetime must be at least one minute: 59,999 is rejected and 60,000 is accepted.
            if(validity < 60*1000){
                throw new Exception("wrong validity time");
            }
            
            if(adModel == null){
            	throw new Exception("cache object can't be null");
            }
            
            if(adModel.adRequest == null ||  adModel.adResponse == null){
            	throw new Exception("cache data can't be null");
            }
            
            AdCacheModel model = new AdCacheModel();
            model.adModel = adModel;
            model.timestamp = System.currentTimeMillis();
            model.validity = validity;
            model.availableTimes = availableTimes;
            // Stored under the name afterClickDisabled; handleNativeAdClickEvent reads it to
            // decide whether a click evicts the entry.
            model.afterClickDisabled = afterClickRemove;
            mAdCacheMap.put(cacheKey,model);
            
            LoggerAdapter.d("jdoe", "cache ad success");
    	}
    }
    
    /**
     * Removes the entry under pos only when its click flag is set; an empty or unknown pos does
     * nothing.
     */
    public void handleNativeAdClickEvent(String pos){
    	synchronized(lockObject){
    		LoggerAdapter.d("jdoe", "handleNativeAdClickEvent");
    		if(!TextUtils.isEmpty(pos)){
    			AdCacheModel model = mAdCacheMap.get(pos);
    			if(model != null){
    				if(model.afterClickDisabled){
    					LoggerAdapter.d("jdoe", "handleNativeAdClickEvent remove ad");
    					mAdCacheMap.remove(pos);
    				}
    				
    			}
    		}
    	}
    }
    
    /**
     * Counts one show and evicts the entry once the count reaches availableTimes; with
     * availableTimes 3, shows one and two set showTimes to 1 and 2, and show three gives times 3
     * >= 3 and removes it, while availableTimes 1 removes it on the first show.
     */
    public void handleNativeAdShowEvent(String pos){
    	synchronized(lockObject){
    		LoggerAdapter.d("jdoe", "handleNativeAdShowEvent");
    		if(!TextUtils.isEmpty(pos)){
    			 AdCacheModel model = mAdCacheMap.get(pos);
    			 if(model != null && model.availableTimes > 0 ){
    				 int times = model.showTimes + 1;
    				 
    				 if(times >= model.availableTimes){
    					 LoggerAdapter.d("jdoe", "handleNativeAdShowEvent remove ad");
    					 mAdCacheMap.remove(pos);
    				 }
    				 else{
    					 model.showTimes = times;
    					 LoggerAdapter.d("jdoe", "handleNativeAdShowEvent times " + times + " availableTimes :" + model.availableTimes);
    				 }
    			 }
    		}
    	}
    }

    /**
     * Returns the cached model or null, and removes an entry it finds invalid, so a key that has
     * expired yields null and is gone afterwards.
     */
    synchronized public AdDataModel get(String cacheKey) throws Exception{
    	
    	synchronized(lockObject){
    	
    		AdDataModel ret = null;
	        if(TextUtils.isEmpty(cacheKey)){
	            throw new Exception("cache key can't be empty");
	        }
	        
	        AdCacheModel model = mAdCacheMap.get(cacheKey);
	        
	        if(model != null){
	            if(!isAdCacheValidity(model)){
	            	LoggerAdapter.d("jdoe", "cache ad was disabled by key :" + cacheKey);
	            	mAdCacheMap.remove(cacheKey);
	            }
	            else{
	            	LoggerAdapter.d("jdoe", "find cache ad by key :" + cacheKey);
	            	ret = model.adModel;
	            }
	        }
	        
	        return ret;
    	}
    }

    /**
     * A null model is invalid; an entry past its lifetime is invalid; otherwise the request's
     * loader decides through isValid when one is present, and the entry counts as valid when there
     * is no loader.
     */
    private boolean isAdCacheValidity(AdCacheModel model){
    	
        boolean ret = false;
        if(model != null){
           long curTime = System.currentTimeMillis();
           // Strict comparison: with timestamp 1,000,000 and validity 60,000 the entry is still
           // valid at 1,060,000 and invalid from 1,060,001.
           if((model.timestamp + model.validity) < curTime){
               ret = false;
           }
           else if(model.adModel != null && model.adModel.adRequest != null  && model.adModel.adRequest.loader != null){
               ret = model.adModel.adRequest.loader.isValid();
           }
           else{
               ret = true;
           }
        }

        return ret;
    }
    
    /**
     * Looks up the key String.valueOf(request.adpos), so adpos 1001 matches only an entry stored
     * under "1001"; returns true only when such an entry existed and was removed.
     */
    public boolean removeCacheByPos(AdRequest request){
    	 synchronized(lockObject){
    		 
    		 boolean ret = false;
         	if( request == null  ) {
         		LoggerAdapter.d("jdoe", "removecache by pos fail");
         	}
         	else if(mAdCacheMap == null ){
         		LoggerAdapter.d("jdoe", "removecache by pos fail");
         	}
         	else if( !mAdCacheMap.containsKey(String.valueOf(request.adpos)) ){
         		LoggerAdapter.d("jdoe", "removecache by pos fail");
         	}else{
         		mAdCacheMap.remove(String.valueOf(request.adpos));
         		LoggerAdapter.d("jdoe", "removecache by pos success");
         		ret = true;
         	}
         	
         	return ret;
    	 }
    }
    
    /**
     * Empties the map and returns true; false is returned only if the map is null.
     */
    public boolean  clearAllCache() {
    	 synchronized(lockObject){
    		 
    		 boolean ret = false;
	    	if(mAdCacheMap == null) {
	     		LoggerAdapter.d("jdoe", "remove all cache fail");
	     	}else{
	     		mAdCacheMap.clear();
	     		LoggerAdapter.d("jdoe", "remove all cache success");
	     		ret = true;
	     	}
	    	
	    	return ret;
    	 }
     }
    
	/*
	 * 定期遍历缓存表一次，去除无效的广告
	 */
	private void checkValidity(){
		// The lock is held for the whole pass so no other method changes the map mid-iteration,
		// and removal goes through iterator.remove so traversal can continue.
		synchronized(lockObject){
			try{
					// 遍历所有广告
				 LoggerAdapter.d("jdoe", "checkValidity begin");
				 Iterator<Map.Entry<String,AdCacheModel>> iterator = mAdCacheMap.entrySet().iterator();
				 while (iterator.hasNext()) {
					 Map.Entry<String,AdCacheModel> entry = iterator.next();
					 if(!isAdCacheValidity(entry.getValue())){
						 LoggerAdapter.d("jdoe", "checkValidity ad disable :" + entry.getKey());
						 iterator.remove();
					 }
				 }
					
				}catch(Exception e){
					// An exception, for example from a loader's isValid, ends this pass only; it
					// is caught here, so the timer still runs the next pass.
					e.printStackTrace();
				}
		}
	} 
}
