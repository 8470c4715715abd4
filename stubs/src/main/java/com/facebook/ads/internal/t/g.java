// Stand-in for Facebook Audience Network's internal image holder: field a is the image URL.
package com.facebook.ads.internal.t;

public class g {
  private final String a;

  public g(String a) {
    this.a = a;
  }
}
