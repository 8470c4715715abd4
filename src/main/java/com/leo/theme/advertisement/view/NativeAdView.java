/*
 * Builds one ad's view in one of three forms: inside an AdMob native ad view, inside an Audience
 * Network NativeAdLayout, or on its own for a promotion given as a WrappedCampaign. All three use
 * a private inflate. It fills the subclass's content layout, records each part in mAdComponentMap,
 * wires the close and remove controls, and replaces the container's children with the new root.
 * After an inflate, the two getters give those parts to the code that registers the ad, and clear
 * takes the root out again.
 */
package com.leo.theme.advertisement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.NativeAdViewComponent;
import com.leo.theme.advertisement.WrappedCampaign;
import com.leo.theme.advertisement.adapters.ImageLoaderAdapter;
import com.leo.theme.basketball.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lays out one ad from the content layout inside the view its network binds to, and puts it in the
 * container. The close and remove controls report to the interactor.
 */
public abstract class NativeAdView {

  /**
   * Set by inflate; clear needs both of them.
   */
  private ViewGroup mContainer;
  private ViewGroup mContentView;
  /**
   * Maps each component to its view; inflate fills it first, then the network-specific methods add
   * their parts.
   */
  private Map<NativeAdViewComponent, View> mAdComponentMap = new HashMap<>();

  protected abstract int getAdContentLayoutResourceId();

  public void inflateAdMobNativeAdView(int type, ViewGroup container, Campaign campaign,
      NativeAdViewInteractor interactor) {
    Context context = container.getContext();
    // ADMOB_CONTENT_TYPE picks a content ad view, and any other type gets an app-install view.
    com.google.android.gms.ads.formats.NativeAdView root = type == Campaign.ADMOB_CONTENT_TYPE
        ? new NativeContentAdView(context) : new NativeAppInstallAdView(context);
    ImageView cover = new ImageView(context);
    cover.setImageDrawable(campaign.getImage());
    inflate(container, root, cover, campaign.getAppName(), campaign.getDescription(),
        campaign.getAdCall(), interactor);
    // Read after inflate, because inflate is what put the icon into the map.
    ImageView icon = (ImageView) mAdComponentMap.get(NativeAdViewComponent.ICON_VIEW);
    icon.setImageDrawable(campaign.getIcon());
    // Hands the inflated children to the SDK root as its headline, body, call-to-action and image
    // views.
    root.setHeadlineView(mAdComponentMap.get(NativeAdViewComponent.TITLE_VIEW));
    root.setBodyView(mAdComponentMap.get(NativeAdViewComponent.DESCRIPTION_VIEW));
    root.setCallToActionView(mAdComponentMap.get(NativeAdViewComponent.CTA_VIEW));
    root.setImageView(cover);
    // A content ad takes the icon as its logo view, and an install ad takes it as its icon view.
    if (root instanceof NativeContentAdView) {
      ((NativeContentAdView) root).setLogoView(icon);
    } else {
      ((NativeAppInstallAdView) root).setIconView(icon);
    }
  }

  /**
   * The cover shows through the network's MediaView, so bitmap is not used here.
   */
  public void inflateFacebookNativeAdView(ViewGroup container, Campaign campaign, Bitmap bitmap,
      NativeAdViewInteractor interactor) {
    Context context = container.getContext();
    NativeAdLayout root = new NativeAdLayout(context);
    // The MediaView takes the place where the other forms put an ImageView cover.
    View content = inflate(container, root, new MediaView(context), campaign.getAppName(),
        campaign.getDescription(), campaign.getAdCall(), interactor);
    ImageLoaderAdapter.displayAdIconWithLoadingResource(campaign.getIconUrl(),
        (ImageView) mAdComponentMap.get(NativeAdViewComponent.ICON_VIEW));
    // The ad choices slot and the NativeAdLayout root are kept in the map for the code that
    // registers the ad.
    mAdComponentMap.put(NativeAdViewComponent.AD_CHOICE_CONTAINER, content.findViewById(R.id.ad_choices));
    mAdComponentMap.put(NativeAdViewComponent.NATIVE_AD_CONTAINER, root);
  }

  public void inflateNativeAdView(ViewGroup container, WrappedCampaign campaign, Bitmap bitmap,
      NativeAdViewInteractor interactor) {
    ImageView cover = new ImageView(container.getContext());
    // A null bitmap, as a failed load gives, leaves the cover empty.
    cover.setImageBitmap(bitmap);
    inflate(container, null, cover, campaign.mTitle, campaign.mDescription, campaign.mCallToAction,
        interactor);
    ImageLoaderAdapter.displayAdIconWithLoadingResource(campaign.mIconUrl,
        (ImageView) mAdComponentMap.get(NativeAdViewComponent.ICON_VIEW));
  }

  /**
   * Inflates the content layout into root (or as the root when root is null), puts the cover in
   * its place and root alone in the container.
   */
  private View inflate(ViewGroup container, ViewGroup root, View cover, String title,
      String description, String cta, final NativeAdViewInteractor interactor) {
    // With attach false, a non-null root only supplies layout params, and addView below adds the
    // content to it. A null root makes the content itself the root.
    View content = LayoutInflater.from(container.getContext())
        .inflate(getAdContentLayoutResourceId(), root, false);
    if (root == null) {
      root = (ViewGroup) content;
    } else {
      root.addView(content);
    }
    ((TextView) put(NativeAdViewComponent.TITLE_VIEW, content, R.id.ad_title)).setText(title);
    ((TextView) put(NativeAdViewComponent.DESCRIPTION_VIEW, content, R.id.ad_description))
        .setText(description);
    ((TextView) put(NativeAdViewComponent.CTA_VIEW, content, R.id.ad_cta)).setText(cta);
    // The icon is only recorded here; each caller fills it in its own way.
    put(NativeAdViewComponent.ICON_VIEW, content, R.id.ad_icon);
    ((ViewGroup) content.findViewById(R.id.ad_cover)).addView(cover);
    mAdComponentMap.put(NativeAdViewComponent.COVER_VIEW, cover);
    // Inside these lambdas this is the NativeAdView, not the clicked view, so the interactor
    // learns which ad to act on.
    content.findViewById(R.id.ad_close).setOnClickListener(v -> interactor.onCloseButtonClick(this));
    content.findViewById(R.id.ad_remove).setOnClickListener(v -> interactor.onRemoveButtonClick(this));
    // Afterwards the container holds just this ad.
    container.removeAllViews();
    container.addView(root);
    mContainer = container;
    mContentView = root;
    return content;
  }

  /**
   * The content layout must contain every id looked up here. A missing id is stored as null, and
   * the callers' casts or calls then fail.
   */
  private View put(NativeAdViewComponent component, View content, int id) {
    View view = content.findViewById(id);
    mAdComponentMap.put(component, view);
    return view;
  }

  public View getNativeAdContentView() {
    return mContentView;
  }

  public Map<NativeAdViewComponent, View> getAdComponentMap() {
    return mAdComponentMap;
  }

  /**
   * Takes the ad out of its container.
   */
  public void clear() {
    if (mContainer != null) {
      // Removes only this ad's root, and does nothing before the first inflate.
      mContainer.removeView(mContentView);
    }
  }
}
