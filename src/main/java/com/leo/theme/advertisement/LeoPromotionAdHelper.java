/*
 * Opens a promotion's link with a view intent.
 */
package com.leo.theme.advertisement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.leo.theme.advertisement.adapters.LoggerAdapter;

public class LeoPromotionAdHelper {

  /**
   * Opens the promotion's store link, given as "uri;;package" (the uri opened in that package),
   * or else its web link.
   */
  public static void handlePromotionAdClick(Context context, String linkType, String gpLink,
      String linkUrl) {
    try {
      // Example: "A;;B" opens A in package B, while "A" alone opens A in any app that accepts it.
      // An empty gpLink falls back to linkUrl.
      String[] parts = TextUtils.isEmpty(gpLink) ? new String[]{linkUrl} : gpLink.split(";;");
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[0]));
      if (parts.length > 1) {
        intent.setPackage(parts[1]);
      }
      // Needed because the given context may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      // Any failure, such as no app able to handle the intent, is only logged.
      LoggerAdapter.e("native ad", "error when open promotion link:" + e.getMessage());
    }
  }
}
