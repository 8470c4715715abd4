// Stand-in for Facebook Audience Network's AdSize: the banner sizes the project picks (width -1: the parent's).
package com.facebook.ads;

public class AdSize {
  public static final AdSize BANNER_320_50 = new AdSize(320, 50);
  public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
  public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

  private final int width;
  private final int height;

  private AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
