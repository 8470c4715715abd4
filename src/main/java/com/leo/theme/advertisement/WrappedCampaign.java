/*
 * Copies what the views need into public fields, from either a platform Campaign or the built-in
 * default promotion.
 */
package com.leo.theme.advertisement;

import com.leo.platformlib.business.request.Campaign;

/**
 * What the views show of an ad: a platform Campaign or a promotion of our own, with its link.
 */
public class WrappedCampaign {

  public String mTitle;
  public String mDescription;
  public String mIconUrl;
  public String mImageUrl;
  public String mCallToAction;
  public String mLinkType;
  public String mGpLink;
  public String mLinkUrl;

  private WrappedCampaign() {
  }

  /**
   * Only the display fields come from a Campaign; the three link fields stay null.
   */
  public WrappedCampaign(Campaign campaign) {
    mTitle = campaign.getAppName();
    mDescription = campaign.getDescription();
    mIconUrl = campaign.getIconUrl();
    mImageUrl = campaign.getImageUrl();
    mCallToAction = campaign.getAdCall();
  }

  public String getImageUrl() {
    return mImageUrl;
  }

  /**
   * Only this path uses the private constructor. The icon URL and call to action stay null, and
   * each call returns a new object.
   */
  public static WrappedCampaign createDefaultAdCampaign() {
    LeoPromotionAd ad = LeoPromotionAd.DEFAULT_PROMOTION_AD;
    WrappedCampaign campaign = new WrappedCampaign();
    campaign.mTitle = ad.title;
    campaign.mDescription = ad.content;
    campaign.mImageUrl = ad.img_url;
    campaign.mLinkType = ad.type;
    campaign.mGpLink = ad.gp_url;
    campaign.mLinkUrl = ad.url;
    return campaign;
  }
}
