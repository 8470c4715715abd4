/*
 * Carries the parameters for one ad request. The Builder sets only adpos; the event prefix,
 * AdType, unit ID, platform request params, loader and time-report ID are public fields that
 * callers assign after build().
 */
package com.leo.theme.advertisement;

import com.leo.platformlib.business.request.engine.MNativeAd;
import com.leo.platformlib.entity.AdTypeObject;

public class AdRequest {

  public static class Builder {

    private int adpos;

    public AdRequest build() {
      AdRequest adRequest = new AdRequest();
      adRequest.adpos = this.adpos;
      return adRequest;
    }

    public Builder adpos(int adpos) {
      this.adpos = adpos;
      return this;
    }
  }

  public String adEventIdPre;
  //AdType in AdEventConstants
  public AdEventConstants.AdType adType;
  /**
   * Initialized to an empty string, so it is non-null unless a caller assigns null.
   */
  public String eventExtra = "";
  public int adpos;
  public String unitId;
  public AdTypeObject requestParams;
  public MNativeAd loader;
  //used for time reporting
  public String adTimeReportId;

  @Override
  public String toString() {
    // Prints only unitId and adpos; the other fields are left out.
    return "[unitId: " + unitId + " , adpos: " + adpos + "]";
  }
}
