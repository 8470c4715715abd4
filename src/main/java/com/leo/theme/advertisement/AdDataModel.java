/*
 * Pairs an ad request with its response, the unit AdCacheManager stores and validates.
 */
package com.leo.theme.advertisement;

public class AdDataModel {
	
	public AdRequest adRequest;
    public AdResponse adResponse;
    
    public AdDataModel(AdRequest request,AdResponse response){
    	adRequest = request;
    	adResponse = response;
    }
}
