/*
 * Holds one InstalledApp in a public mutable field, null until assigned.
 */
package com.app.core;

import com.zenretec.library.datacenter.model.InstalledApp;

/**
 * InstalledApp 的持有类
 *
 */

public class InstalledAppHolder {


  public InstalledApp app;

}
