/*
 * Plain data holder for a promotion ad: title, text, image location, type, a URL and a store URL.
 * All fields are public and mutable, and toString prints every one of them.
 */
package com.leo.theme.advertisement;

public class LeoPromotionAd {

  /**
   * A single shared static instance. Because its fields are public and non-final, a change made
   * through any reference is seen by every user of this default.
   */
  public static final LeoPromotionAd DEFAULT_PROMOTION_AD = new LeoPromotionAd(
      "Light Booster",
      "Light Booster is the best speed booster, app cleaner, battery saver.",
      "assets://ad_img_default_appwall.jpg",
      "2",
      "",
      "market://details?id=com.leo.accelerate&referrer=utm_source%3Dam_shengji_01;;com.android.vending");

  public String title;
  public String content;
  public String img_url;
  public String type;
  public String url;
  public String gp_url;

  public LeoPromotionAd(String title, String content, String img_url, String type, String url,
      String gp_url) {
    this.title = title;
    this.content = content;
    this.img_url = img_url;
    this.type = type;
    this.url = url;
    this.gp_url = gp_url;
  }

  @Override
  public String toString() {
    return "LeoPromotionAd{" +
        "title='" + title + '\'' +
        ", content='" + content + '\'' +
        ", img_url='" + img_url + '\'' +
        ", type='" + type + '\'' +
        ", url='" + url + '\'' +
        ", gp_url='" + gp_url + '\'' +
        '}';
  }
}
