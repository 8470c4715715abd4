/*
 * Maps each ad placement to the analytics event IDs reported at each stage of an ad's life:
 * request, fill, impression, failed fill and click. Each AdType subclass returns fixed strings for
 * these five stages, and may also return a UI type that is empty unless overridden. Code that
 * holds an AdType, for example through AdRequest.adType, asks it for the ID that matches the stage
 * being reported. Most subclasses hold no state. ScreenSaverAdEvent and PhoneLockAdEvent keep a
 * per-instance flag, so only the first impression query on each instance returns a non-empty ID.
 * The top-level string constants and AdEventDes stand alone and are not read by any method in this
 * file.
 */
package com.leo.theme.advertisement;

public interface AdEventConstants {

  String LP_ADS_CLICK_DETAIL = "lp_ads_click_detail";
  String LP_ADS_LOCK_TIME = "lp_ads_lock_time";
  String LP_ADS_CAPTURE = "640";
  String LP_ADS_LOCK = "620";
  String LP_ADS_CHARGING = "630";

  /**
   * Stage codes as strings: request, fill, impression and failed load take 1 to 4, then click
   * jumps to 6, so no constant here uses 5.
   */
  interface AdEventDes {

    String REQUEST = "1";
    String FILL = "2";
    String EMPRESSION = "3";
    String FAIL_LOAD = "4";
    String CLICK = "6";
  }

  /**
   * Every stage method is package-private, so only classes in com.leo.theme.advertisement can call
   * or override them. A subclass must supply all five IDs, but getUIType is optional.
   */
  abstract class AdType {

    abstract String getAdRequestId();

    abstract String getAdFillId();

    abstract String getAdImpId();

    abstract String getAdFillFailedId();

    abstract String getAdClickId();

    /**
     * The empty default is kept by most subclasses. ScreenSaverAdEvent returns "1", and
     * AppStayInAdType and AppLeavingType return "0".
     */
    String getUIType() {
      return "";
    }
  }

  /**
   * IDs follow method order as consecutive numbers, from 6712 for request to 6716 for click. Most
   * of the simple subclasses below use the same layout.
   */
  class ImageHideAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z6712";
    }

    @Override
    String getAdFillId() {
      return "z6713";
    }

    @Override
    String getAdImpId() {
      return "z6714";
    }

    @Override
    String getAdFillFailedId() {
      return "z6715";
    }

    @Override
    String getAdClickId() {
      return "z6716";
    }
  }

  class VideoHideAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z1709";
    }

    @Override
    String getAdFillId() {
      return "z1710";
    }

    @Override
    String getAdImpId() {
      return "z1711";
    }

    @Override
    String getAdFillFailedId() {
      return "z1712";
    }

    @Override
    String getAdClickId() {
      return "z1713";
    }
  }

  class NewsAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z7033";
    }

    @Override
    String getAdFillId() {
      return "z7034";
    }

    @Override
    String getAdImpId() {
      return "z7035";
    }

    @Override
    String getAdFillFailedId() {
      return "z7036";
    }

    @Override
    String getAdClickId() {
      return "z7037";
    }
  }

  class WebSiteAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z7217";
    }

    @Override
    String getAdFillId() {
      return "z7218";
    }

    @Override
    String getAdImpId() {
      return "z7219";
    }

    @Override
    String getAdFillFailedId() {
      return "z7220";
    }

    @Override
    String getAdClickId() {
      return "z7221";
    }
  }

  /**
   * The numbers do not follow method order here: request 22101, fill 22102 and failed fill 22103
   * are consecutive, while impression and click jump to 22107 and 22108.
   */
  class FullScreenAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z22101";
    }

    @Override
    String getAdFillId() {
      return "z22102";
    }

    @Override
    String getAdImpId() {
      return "z22107";
    }

    @Override
    String getAdFillFailedId() {
      return "z22103";
    }

    @Override
    String getAdClickId() {
      return "z22108";
    }
  }

  class PrivacyHomePageAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z7046";
    }

    @Override
    String getAdFillId() {
      return "z7047";
    }

    @Override
    String getAdImpId() {
      return "z7048";
    }

    @Override
    String getAdFillFailedId() {
      return "z7049";
    }

    @Override
    String getAdClickId() {
      return "z7050";
    }
  }

  class PrivacySearchPageAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z7115";
    }

    @Override
    String getAdFillId() {
      return "z7116";
    }

    @Override
    String getAdImpId() {
      return "z7117";
    }

    @Override
    String getAdFillFailedId() {
      return "z7118";
    }

    @Override
    String getAdClickId() {
      return "z7119";
    }
  }

  /**
   * A stateful type, because the impression ID is handed out once per instance. Sharing one
   * instance across screens means only the first screen to ask gets the ID.
   */
  class ScreenSaverAdEvent extends AdType {

    /**
     * Starts false, is set by the first getAdImpId call, and is never cleared in this class.
     */
    private boolean mIsAlreadyShowed = false;

    @Override
    String getAdRequestId() {
      return "z13310";
    }

    @Override
    String getAdFillId() {
      return "z13311";
    }

    @Override
    String getAdImpId() {
      // Trace: the first call sees false and returns "z13315", and the flag becomes true. The
      // second and every later call return "". The assignment runs even when the flag is already
      // true, which changes nothing.
      String adImpId = mIsAlreadyShowed ? "" : "z13315";
      mIsAlreadyShowed = true;
      return adImpId;
    }

    @Override
    String getAdFillFailedId() {
      return "z13312";
    }

    @Override
    String getAdClickId() {
      return "z13316";
    }

    /**
     * Overrides the empty default. This is the only subclass that returns "1".
     */
    @Override
    String getUIType() {
      return "1";
    }
  }

  /**
   * Uses letter codes rather than numbers. Failed fill "zBB" comes before impression "zBC",
   * matching the order used by the numbered types where failed fill precedes impression.
   */
  class ScreenLockAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "zAZ";
    }

    @Override
    String getAdFillId() {
      return "zBA";
    }

    @Override
    String getAdImpId() {
      return "zBC";
    }

    @Override
    String getAdFillFailedId() {
      return "zBB";
    }

    @Override
    String getAdClickId() {
      return "zBD";
    }
  }

  class HomePageBoostAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z1051";
    }

    @Override
    String getAdFillId() {
      return "z1052";
    }

    @Override
    String getAdImpId() {
      return "z1053";
    }

    @Override
    String getAdFillFailedId() {
      return "z1054";
    }

    @Override
    String getAdClickId() {
      return "z1055";
    }
  }

  /**
   * Impression "z3310" and click "z3311" are numbered below request "z3312", so the numeric order
   * does not follow the stage order.
   */
  class VideoPlayPauseAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z3312";
    }

    @Override
    String getAdFillId() {
      return "z3313";
    }

    @Override
    String getAdImpId() {
      return "z3310";
    }

    @Override
    String getAdFillFailedId() {
      return "z3314";
    }

    @Override
    String getAdClickId() {
      return "z3311";
    }
  }

  class BoostAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "zCZ";
    }

    @Override
    String getAdFillId() {
      return "zDA";
    }

    @Override
    String getAdImpId() {
      return "zDC";
    }

    @Override
    String getAdFillFailedId() {
      return "zDB";
    }

    @Override
    String getAdClickId() {
      return "zDD";
    }
  }

  class NotificationAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "zEV";
    }

    @Override
    String getAdFillId() {
      return "zEW";
    }

    @Override
    String getAdImpId() {
      return "zEZ";
    }

    @Override
    String getAdFillFailedId() {
      return "zEX";
    }

    @Override
    String getAdClickId() {
      return "zFA";
    }
  }

  /**
   * Overrides getUIType with "0", as AppLeavingType does. The letter IDs run request zIA, fill
   * zIB, failed fill zIC, impression zID, click zIE.
   */
  class AppStayInAdType extends AdType {

    @Override
    String getAdRequestId() {
      return "zIA";
    }

    @Override
    String getAdFillId() {
      return "zIB";
    }

    @Override
    String getAdImpId() {
      return "zID";
    }

    @Override
    String getAdFillFailedId() {
      return "zIC";
    }

    @Override
    String getAdClickId() {
      return "zIE";
    }

    @Override
    String getUIType() {
      return "0";
    }
  }

  /**
   * Same pattern as AppStayInAdType, but click "zIL" is numbered before impression "zIM".
   */
  class AppLeavingType extends AdType {

    @Override
    String getAdRequestId() {
      return "zII";
    }

    @Override
    String getAdFillId() {
      return "zIJ";
    }

    @Override
    String getAdImpId() {
      return "zIM";
    }

    @Override
    String getAdFillFailedId() {
      return "zIK";
    }

    @Override
    String getAdClickId() {
      return "zIL";
    }

    @Override
    String getUIType() {
      return "0";
    }
  }

  class ScreenSaverVpnAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z18206";
    }

    @Override
    String getAdFillId() {
      return "z18207";
    }

    @Override
    String getAdImpId() {
      return "z18209";
    }

    @Override
    String getAdFillFailedId() {
      return "z18208";
    }

    @Override
    String getAdClickId() {
      return "z18210";
    }
  }

  /**
   * Unlike every other subclass, these IDs have no leading "z".
   */
  class SubmarineAppWallAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "14104";
    }

    @Override
    String getAdFillId() {
      return "14105";
    }

    @Override
    String getAdImpId() {
      return "14107";
    }

    @Override
    String getAdFillFailedId() {
      return "14106";
    }

    @Override
    String getAdClickId() {
      return "14108";
    }
  }

  class HomeAppWallAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "zBX";
    }

    @Override
    String getAdFillId() {
      return "zBY";
    }

    @Override
    String getAdImpId() {
      return "zCA";
    }

    @Override
    String getAdFillFailedId() {
      return "zBZ";
    }

    @Override
    String getAdClickId() {
      return "zCB";
    }
  }

  class PrivacyResultAppLockAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z7916";
    }

    @Override
    String getAdFillId() {
      return "z7917";
    }

    @Override
    String getAdImpId() {
      return "z7918";
    }

    @Override
    String getAdFillFailedId() {
      return "z7919";
    }

    @Override
    String getAdClickId() {
      return "z7920";
    }
  }

  class PrivacyResultImageAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z7921";
    }

    @Override
    String getAdFillId() {
      return "z7922";
    }

    @Override
    String getAdImpId() {
      return "z7923";
    }

    @Override
    String getAdFillFailedId() {
      return "z7924";
    }

    @Override
    String getAdClickId() {
      return "z7925";
    }
  }

  class PrivacyResultVideoAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z7926";
    }

    @Override
    String getAdFillId() {
      return "z7927";
    }

    @Override
    String getAdImpId() {
      return "z7928";
    }

    @Override
    String getAdFillFailedId() {
      return "z7929";
    }

    @Override
    String getAdClickId() {
      return "z7930";
    }
  }

  /**
   * Holds the same kind of once-only impression flag as ScreenSaverAdEvent, so each instance
   * yields "z12309" once and "" afterwards.
   */
  class PhoneLockAdEvent extends AdType {

    private boolean mIsAlreadyShowed = false;

    @Override
    String getAdRequestId() {
      return "z12312";
    }

    @Override
    String getAdFillId() {
      return "z12313";
    }

    @Override
    String getAdImpId() {
      // The first call returns "z12309" and sets the flag. Later calls on this instance return "".
      String adImpId = mIsAlreadyShowed ? "" : "z12309";
      mIsAlreadyShowed = true;
      return adImpId;
    }

    @Override
    String getAdFillFailedId() {
      return "z12314";
    }

    @Override
    String getAdClickId() {
      return "z12310";
    }
  }

  /**
   * Impression "z12612" falls outside the run 12606 to 12609 that the other four stages use.
   */
  class WifiResultPageAdEvent extends AdType {

    @Override
    String getAdRequestId() {
      return "z12606";
    }

    @Override
    String getAdFillId() {
      return "z12607";
    }

    @Override
    String getAdImpId() {
      return "z12612";
    }

    @Override
    String getAdFillFailedId() {
      return "z12608";
    }

    @Override
    String getAdClickId() {
      return "z12609";
    }
  }

  /**
   * The methods are declared in a different order, but the contract is unchanged. Impression 13110
   * and click 13111 are numbered below request 13113, fill 13114 and failed fill 13115.
   */
  class PhoneLockIntruderAdEvent extends AdType {

    @Override
    String getAdImpId() {
      return "z13110";
    }

    @Override
    String getAdClickId() {
      return "z13111";
    }

    @Override
    String getAdRequestId() {
      return "z13113";
    }

    @Override
    String getAdFillId() {
      return "z13114";
    }

    @Override
    String getAdFillFailedId() {
      return "z13115";
    }
  }
}
