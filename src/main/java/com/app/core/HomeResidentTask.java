/*
 * Configures the home-stay handler from cloud settings. The duration comes from NetworkUtils,
 * isIdleEnough returns the enable flag read once at construction, only page type 1 qualifies, and
 * stay is never allowed.
 */
package com.app.core;

import com.zenretec.ui.home.HomeTabActivity;

public class HomeResidentTask extends HomeStayHandler {

    private boolean featureEnabled;

    public HomeResidentTask() {
        super(NetworkUtils.getDurationHomeStayFunction());
        featureEnabled = NetworkUtils.isCloudHomeStayFunctionEnabled();
    }

    @Override
    protected boolean isStayAllowed() {
        // Rechecks the flag on every call. When it is enabled and a home activity exists, this
        // forces the detain dialog, but every path returns false.
        if (!NetworkUtils.isCloudHomeStayFunctionEnabled()) {
            return false;
        }
        HomeTabActivity homeStayActivity = getHomeActivity();
        if (homeStayActivity != null) {
            HomeDetainDialogManager.forceShowDetainDialog(homeStayActivity);
            return false;
        }
        return false;
    }

    @Override
    protected boolean isIdleEnough() {
        return featureEnabled;
    }

    @Override
    protected boolean isPageTypeAllowed(int pageType) {
        return pageType == 1;
    }
}
