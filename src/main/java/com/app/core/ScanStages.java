/*
 * Names main-scan timing steps for StatisticsTimer and reports them under page and type mainScan.
 */
package com.app.core;

public class ScanStages extends StatisticsTimer {
   @Override
    protected String stepName(int step) {
      // Codes are 1 and then 200 to 700 in steps of 100; any other code, 100 included, maps to the
      // empty string.
      switch (step) {
            case 1:
               return "prepare";
            case 200:
               return "appCache";
            case 300:
               return "ram";
            case 400:
               return "apk";
            case 500:
               return "apkRepeatAndSort";
            case 600:
               return "residualCache";
            case 700:
               return "completed";
            default:
               return "";
            }
    }

    @Override
    protected String defaultPageName() {
    return "mainScan";
 }

    @Override
    protected String defaultType() {
      return "mainScan";
    }
}
