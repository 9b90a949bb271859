/*
 * Starts activities for route requests, checking each target class's NRouter annotation before
 * launching. navigate, navigateWithBundle and navigateForResult all pass to navigateWithOptions.
 * It stops at the first failing check, in this order: null arguments, throttling, network
 * requirement, login requirement, membership requirement. Only when every check passes is an
 * Intent built and started.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.rn.RNActivity;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.route.impl.NRouter;

public class RouteNavigator extends ActivityNavigator {
    @Override
    public ActivityNavigator withArgs(Object target) {
        // The argument is ignored; returning this keeps chained calls working.
        return this;
    }

    @Override
    public void navigate(Context context, Class<?> target) {
        navigateWithBundle(context, target, null);
    }

    @Override
    public void navigateForResult(Context context, Class<?> target, Bundle options, String action) {
        navigateWithOptions(context, target, options, action, false, 0);
    }

    @Override
    public void navigateWithBundle(Context context, Class<?> target, Bundle options) {
        navigateWithOptions(context, target, options, "", false, 0);
    }

    @Override
    public void navigateWithOptions(Context context, Class<?> target, Bundle options, String domain, boolean isFinish, int finishAnimation) {
        // Each failed check logs, shows a toast or opens a login or payment screen in place of the
        // target, and the target itself is not launched.
        if (context == null || target == null) {
            Logger.log("路由跳转参数为空");
        } else if (canNavigate()) {
            Logger.log("路由中断拦截");
        } else if (requiresNetwork(context, target)) {
            ToastUtil.showShortToast(context.getString(R.string.network_exception));
        } else if (handleResult(target)) {
            AccountManager2.getInstance().loginDefault();
        } else if (requiresMember(context, target)) {
            RNActivity.open("Pay", "", null);
        } else {
            Intent intent = new Intent(context, target);
            if (options != null) {
                intent.putExtras(options);
            }
            if (!TextUtils.isEmpty(domain)) {
                intent.setAction(domain);
            }
            boolean isActivityContext = context instanceof Activity;
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, such as the application context.
            if (!isActivityContext) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // With isFinish true and an Activity context, finishAnimation becomes the request code
            // for startActivityForResult. A non-Activity context cannot receive results, so it
            // uses startActivity.
            if (!isFinish) {
                context.startActivity(intent);
            } else if (isActivityContext) {
                ((Activity) context).startActivityForResult(intent, finishAnimation);
            } else {
                context.startActivity(intent);
            }
        }
    }

    private boolean requiresNetwork(Context context, Class<?> target) {
        NRouter result = (NRouter) target.getAnnotation(NRouter.class);
        return result != null && result.needNetwork() && !NetworkUtil.isNetworkAvailable(context);
    }

    private boolean requiresMember(Context context, Class<?> target) {
        NRouter result = (NRouter) target.getAnnotation(NRouter.class);
        return result != null && result.needMember() && !Account.isVip();
    }

    @Override
    protected boolean handleResult(Object result) {
        // True only when the target is a class annotated with needLogin set and no local account
        // exists; a class without the annotation needs no login.
        return ((result instanceof Class) && ((NRouter) ((Class) result).getAnnotation(NRouter.class)) != null) && ((NRouter) ((Class) result).getAnnotation(NRouter.class)).needLogin() && !Account.isLocalExisted();
    }

    @Override
    protected boolean canNavigate() {
        // When isThrottled reports true, navigateWithOptions stops before checking anything else.
        return isThrottled();
    }
}
