/*
 * Receives close-button and remove-button clicks from a NativeAdView, each call passing the
 * clicked view.
 */
package com.leo.theme.advertisement.view;

public interface NativeAdViewInteractor {

  void onCloseButtonClick(NativeAdView nativeAdView);

  void onRemoveButtonClick(NativeAdView nativeAdView);
}
