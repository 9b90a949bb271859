/*
 * String tags used in reporting: an online mode and an online environment that share one value,
 * three stage markers, a custom tag and a one-key login tag.
 */
package com.app.core;

public final class ReportConstants {
  public static final String MODE_ONLINE = "online";
  public static final String STAGE_1 = "st1";
  public static final String STAGE_2 = "st2";
  public static final String STAGE_3 = "st3";
  public static final String CUSTOM_TAG = "#custom#";
  public static final String ONE_KEY_LOGIN = "one_key";


  public static final String ENV_ONLINE = "online";
}
