/*
 * Plain holder for a Facebook native ad's text fields. The getters map them to generic names: the
 * title is the advertiser name and the description is the link description.
 */
package com.leo.platformlib.business.request.engine;

/**
 * The texts of a loaded Facebook native ad. The cover shows through the SDK's MediaView, so the
 * image url stays "".
 */
public class FacebookNativeAd {
    /**
     * These public fields start null until something sets them; only imageUrl has a value.
     */
    public String advertiserName;
    public String callToAction;
    public String linkDescription;
    public String iconUrl;
    public String sponsoredText;
    private String imageUrl = "";

    public String getTitle() {
        return advertiserName;
    }

    public String getDescription() {
        return linkDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
