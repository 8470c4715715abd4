package com.leo.theme.advertisement;

public enum LeoAdSize {

  //320*50dp
  BANNER(320, 50),
  //wrap content width, 100dp high
  LARGE_BANNER(-1, 100),
  //wrap content width, 250dp high
  MEDIUM_RECTANGLE(-1, 250);

  final int Width;
  final int Height;

  LeoAdSize(int width, int height) {
    Width = width;
    Height = height;
  }

  /**
   * origin is the constant's position in declaration order: 0 is BANNER, 1 LARGE_BANNER, 2
   * MEDIUM_RECTANGLE. Anything else returns null. Reordering the constants changes this mapping.
   */
  public static LeoAdSize getByOrigin(int origin) {
    LeoAdSize[] leoAdSizes = LeoAdSize.values();
    if (origin < 0 || origin >= leoAdSizes.length) {
      return null;
    } else {
      return leoAdSizes[origin];
    }
  }
}
