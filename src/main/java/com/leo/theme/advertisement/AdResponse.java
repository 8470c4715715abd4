/*
 * Holds the result of one ad request: a status code and message, an integer ad type, and the
 * returned campaign, either wrapped or as a raw Campaign. The Builder copies all five of its
 * fields into the new instance, which replaces the field defaults.
 */
package com.leo.theme.advertisement;

import com.leo.platformlib.business.request.Campaign;

public class AdResponse {

  public static class Builder {

    private int code;
    private String msg;
    private int adType;           //由哪一种请求返回的ad数据
    private WrappedCampaign wrappedCampaign;
    private Campaign maxCampaign;

    /**
     * The builder's fields start at 0 and null. A response built without calling adType() or msg()
     * therefore has adType 0 and msg null, not the 1 and "" declared below.
     */
    public AdResponse build() {
      AdResponse adResponse = new AdResponse();
      adResponse.code = this.code;
      adResponse.msg = this.msg;
      adResponse.adType = this.adType;
      adResponse.wrappedCampaign = this.wrappedCampaign;
      adResponse.maxCampaign = this.maxCampaign;
      return adResponse;
    }

    public Builder code(int code) {
      this.code = code;
      return this;
    }

    public Builder msg(String msg) {
      this.msg = msg;
      return this;
    }

    public Builder adType(int adType) {
      this.adType = adType;
      return this;
    }

    public Builder wrappedCampaign(WrappedCampaign wrappedCampaign) {
      this.wrappedCampaign = wrappedCampaign;
      return this;
    }

    public Builder maxCampaign(Campaign maxCampaign) {
      this.maxCampaign = maxCampaign;
      return this;
    }
  }

  public WrappedCampaign wrappedCampaign;
  public Campaign maxCampaign;
  /**
   * The default 1 survives only when an AdResponse is created with its constructor; build() always
   * overwrites it.
   */
  public int adType = 1;
  public int code;
  public String msg = "";

  @Override
  public String toString() {
    return "[code: " + code + " , msg: " + msg + " , adType: " + adType + "]";
  }
}
