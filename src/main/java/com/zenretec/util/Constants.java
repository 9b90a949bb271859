/*
 * Holds shared constants: the URL scheme, activity route paths and the URLs of the legal
 * documents.
 */
package com.zenretec.util;

import com.app.core.AppContextHolder;
import com.zenretec.R;

/**
 * 常量集定义
 */
public class Constants {
  public static final String URL_SCHEME = "app";
  public static final String MARKER = "{clean_2345}";




  public interface Activity {

    String MAIN_PAGE = "/activity/main";
    String TEST = "/activity/test";
    String RN = "/activity/rn";
  }

  public interface ProtocolUrl {
    /**
     * Interface fields are static final and are read from string resources when the interface is
     * first initialized. An application context must be available through AppContextHolder by
     * then.
     */
    String PRIVACY = AppContextHolder.getContext().getString(R.string.url_privacy);
    String PRIVACY_SUMMARY = AppContextHolder.getContext().getString(R.string.url_privacy_summary);
    String USER_PROTOCOL = AppContextHolder.getContext().getString(R.string.url_user_protocol);
    String TEENAGER_PROTOCOL = AppContextHolder.getContext().getString(R.string.url_teenager_protocol);
  }



}
