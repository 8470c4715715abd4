/*
 * Holds the display data for one ad, normalised from several ad SDKs: Facebook native ads, AdMob
 * app-install and content native ads, and AdMob and Facebook banners. Each public static factory
 * builds exactly one Campaign and returns it in a new single-element list. Native factories copy
 * text plus either image URLs (Facebook, through createFromUrls) or drawables (AdMob, through
 * createFromDrawables). Banner factories instead keep a weak reference to the SDK view and its
 * size. The type field records which factory built the object.
 */
package com.leo.platformlib.business.request;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.leo.platformlib.business.request.engine.FacebookNativeAd;
import com.leo.platformlib.config.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Campaign {
    /**
     * Type codes stored in type, one per factory: Facebook native, AdMob app-install, AdMob
     * content, AdMob banner and Facebook banner.
     */
    public static final int FB_TYPE = 1;
    public static final int ADMOB_APP_TYPE = 2;
    public static final int ADMOB_CONTENT_TYPE = 3;
    public static final int ADMOB_BANNER_TYPE = 4;

    public static final int FACEBOOK_BANNER_TYPE = 5;

    private Constants.AdSource adSource;

    private int type;

    private String appName = "";
    private String description = "";
    /**
     * The URL fields are filled only by createFromUrls, so AdMob and banner campaigns keep the
     * empty-string defaults.
     */
    private String mIconUrl = "";
    private String mPreviewUrl = "";
    private String mPreviewUrlOrig = "";
    /**
     * Unlike the other text fields this defaults to null, so getAdCall returns null for banner
     * campaigns.
     */
    private String adCall = null;

    /**
     * Stays 0.0 for Facebook and banner campaigns; createFromDrawables also maps a null rating to
     * 0.
     */
    private double starRating;
    private Drawable icon;
    private Drawable image;
    private String store;
    private String price;
    private String advertiser;

    /**
     * Set only by the two banner factories; native campaigns report 0 x 0.
     */
    private int adWidth = 0;
    private int adHeight = 0;


    /**
     * Written only through the setter; in this class it is read only by toString.
     */
    private boolean isFromGlobalCache = false;

    public void setIsFromGlobalCache(boolean isFromGlobalCache) {
        this.isFromGlobalCache = isFromGlobalCache;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getImageUrl() {
        return mPreviewUrl;
    }

    public String getAdCall() {
        return adCall;
    }

    public int getType() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getImage() {
        return image;
    }

    /**
     * Returns the same value as getStarRating, autoboxed to Double.
     */
    public Double getStart() {
        return starRating;
    }

    public String getStore() {
        return store;
    }

    public String getPrice() {
        return price;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public double getStarRating() {
        return starRating;
    }


    public int getAdHeight() {
        return adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }


    public String getImageOrigUrl() {
        return mPreviewUrlOrig;
    }

    /**
     * When no source was set, the UNKNOWN source name is returned instead of null.
     */
    public String getAdSource() {
        return adSource != null ? adSource.sourceName : Constants.AdSource.UNKNOWN.sourceName;
    }

    public boolean mIsBanner = false;
    /**
     * A weak reference, so holding a Campaign does not keep the banner view alive. Once the view
     * is collected, getBannerView returns null.
     */
    public WeakReference<View> mAdView = null;

    private static Campaign createFromUrls(int type, String title, String description, String iconUrl,
                                           String previewUrl, String ctaLabel, Constants.AdSource adSource) {

        Campaign c = new Campaign();
        c.appName = title;
        c.description = description;
        c.mIconUrl = iconUrl;
        c.mPreviewUrl = previewUrl;
        // The original preview URL starts as a copy of the preview URL.
        c.mPreviewUrlOrig = c.mPreviewUrl;
        c.adCall = ctaLabel;
        c.type = type;
        c.adSource = adSource;
        return c;
    }

    /**
     * Always tags the result with the ADMOB source, whether the type is app-install or content. A
     * null rating becomes 0.
     */
    private static Campaign createFromDrawables(int type, String title, String description, Drawable icon,
                                                Drawable image, String ctaLabel, String store,
                                                Double rating, String price, String advertiser) {
        Campaign c = new Campaign();
        c.appName = title;
        c.description = description;
        c.icon = icon;
        c.image = image;
        c.adCall = ctaLabel;
        c.starRating = rating != null ? rating : 0;
        c.price = price;
        c.store = store;
        c.type = type;
        c.advertiser = advertiser;
        c.adSource = Constants.AdSource.ADMOB;
        return c;
    }

    public static List<Campaign> fromFbSDK(FacebookNativeAd fbNativeAd) {
        List<Campaign> campaigns = new ArrayList<Campaign>();
        campaigns.add(createFromUrls(FB_TYPE, fbNativeAd.getTitle(), fbNativeAd.getDescription(),
                fbNativeAd.getIconUrl(), fbNativeAd.getImageUrl(),
                fbNativeAd.getCallToAction(), Constants.AdSource.FACEBOOK));
        return campaigns;
    }

    public static List<Campaign> fromAdMobSdkForBanner(AdView adView) {
        List<Campaign> campaigns = new ArrayList<Campaign>();
        Campaign campaign = new Campaign();
        campaign.mIsBanner = true;
        campaign.type = ADMOB_BANNER_TYPE;
        campaign.adSource = Constants.AdSource.ADMOB_BANNER;
        campaign.mAdView = new WeakReference<>(adView);
        // Width and height come from the view's current ad size, so that size must already be set
        // when this is called.
        campaign.adWidth = adView.getAdSize().getWidth();
        campaign.adHeight = adView.getAdSize().getHeight();
        campaigns.add(campaign);
        return campaigns;
    }

    public static List<Campaign> fromFacebookSdkForBanner(com.facebook.ads.AdView adView, AdSize adSize) {
        List<Campaign> campaigns = new ArrayList<Campaign>();
        Campaign campaign = new Campaign();
        campaign.mIsBanner = true;
        campaign.type = FACEBOOK_BANNER_TYPE;
        campaign.adSource = Constants.AdSource.FACEBOOK_BANNER;
        campaign.mAdView = new WeakReference<>(adView);
        // Unlike the AdMob banner, the size comes from the AdSize argument, not from the view.
        campaign.adWidth = adSize.getWidth();
        campaign.adHeight = adSize.getHeight();
        campaigns.add(campaign);
        return campaigns;
    }

    @Override
    public String toString() {
        return "Campaign{" +
                "mAdSource=" + adSource +
                ", mType=" + type +
                ", mTitle='" + appName + '\'' +
                ", mDescription='" + description + '\'' +
                ", mIconUrl='" + mIconUrl + '\'' +
                ", mPreviewUrl='" + mPreviewUrl + '\'' +
                ", mPreviewUrlOrig='" + mPreviewUrlOrig + '\'' +
                ", mCta='" + adCall + '\'' +
                ", mStarRating=" + starRating +
                ", mIcon=" + icon +
                ", mImage=" + image +
                ", mStore='" + store + '\'' +
                ", mPrice='" + price + '\'' +
                ", mAdvertiser='" + advertiser + '\'' +
                ", mAdWidth=" + adWidth +
                ", mAdHeight=" + adHeight +
                ", mIsFromGlobalCache=" + isFromGlobalCache +
                '}';
    }

    /**
     * toString() is called on the headline, body and call to action, so each must be non-null.
     * Price, store, icon and images may be missing.
     */
    public static List<Campaign> fromAdMobSdkForAppInstallAd(NativeAppInstallAd appInstallAd) {
        List<Campaign> campaigns = new ArrayList<Campaign>();
        NativeAd.Image icon;
        String headline;
        String body;
        Drawable iconD;
        Drawable imageD;
        String price;
        Double starRating;
        String store;


        headline = appInstallAd.getHeadline().toString();
        body = appInstallAd.getBody().toString();
        icon = appInstallAd.getIcon();
        iconD = icon == null ? null : icon.getDrawable();
        // Only the first image is used; a null or empty image list gives a null image.
        imageD = appInstallAd.getImages() == null || appInstallAd.getImages().isEmpty() ? null
                : appInstallAd.getImages().get(0).getDrawable();

        price = appInstallAd.getPrice() == null ? null : appInstallAd.getPrice().toString();
        // This may be null; createFromDrawables stores 0 in that case.
        starRating = appInstallAd.getStarRating();
        store = appInstallAd.getStore() == null ? null : appInstallAd.getStore().toString();

        campaigns.add(createFromDrawables(ADMOB_APP_TYPE, headline, body, iconD, imageD,
                appInstallAd.getCallToAction().toString(),
                store,
                starRating,
                price,
                ""));
        return campaigns;
    }

    /**
     * Uses the ad's logo as the icon. Headline, body, call to action and advertiser are all
     * converted with toString, so each must be non-null. Store and price are stored as empty
     * strings and the rating as 0.0.
     */
    public static List<Campaign> fromAdMobSdkForContentAd(NativeContentAd contentAd) {
        List<Campaign> campaigns = new ArrayList<Campaign>();
        NativeAd.Image icon;
        String headline;
        String body;
        Drawable iconD;
        Drawable imageD;
        String callToAction;
        String advertiser;

        headline = contentAd.getHeadline().toString();
        body = contentAd.getBody().toString();
        icon = contentAd.getLogo();
        iconD = icon == null ? null : icon.getDrawable();
        imageD = contentAd.getImages() == null || contentAd.getImages().isEmpty() ? null
                : contentAd.getImages().get(0).getDrawable();

        callToAction = contentAd.getCallToAction().toString();
        advertiser = contentAd.getAdvertiser().toString();

        campaigns.add(createFromDrawables(ADMOB_CONTENT_TYPE, headline, body, iconD, imageD,
                callToAction,
                "",
                0.0,
                "",
                advertiser));
        return campaigns;
    }


    public View getBannerView() {
        // Returns null when no reference was set (native campaigns) or when the referenced view
        // has been collected.
        return mAdView == null || mAdView.get() == null ? null : mAdView.get();
    }
}
