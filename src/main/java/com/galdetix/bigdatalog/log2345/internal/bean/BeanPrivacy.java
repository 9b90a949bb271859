/*
 * Carries two privacy flags, forceShow and userFromUpdateShow, in a Serializable bean and converts
 * them to and from the permission library's PrivacyConfig. Instances come from the builder, the
 * two-argument constructor, the empty constructor or a PrivacyConfig, and toPrivacyConfig copies
 * the flags back.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.app.core.Logger2;

import java.io.Serializable;

public class BeanPrivacy implements Serializable {

    private final static String TAG = "BeanPrivacy";

    public static PrivacyBuilder newBuilder() {
        return new PrivacyBuilder();
    }

    /**
     * A null bean yields a new PrivacyConfig with neither field assigned here. Any throwable
     * raised while copying forceShow is printed and logged, and userFromUpdateShow, which is
     * copied before it, keeps its value.
     */
    public static PrivacyConfig toPrivacyConfig(BeanPrivacy privacy) {
        PrivacyConfig privacyConfig = new PrivacyConfig();
        if (null != privacy) {
            privacyConfig.userFromUpdateShow = privacy.isUserFromUpdateShow();
            try {
                privacyConfig.forceShow = privacy.forceShow;
            } catch (Error er) {
                er.printStackTrace();
                Logger2.tag(TAG).debug("toPrivacyConfig Exception:" + er.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.tag(TAG).debug("toPrivacyConfig Exception:" + ex.getMessage());
            } catch (Throwable e) {
                e.printStackTrace();
                Logger2.tag(TAG).debug("toPrivacyConfig Exception:" + e.getMessage());
            }
        }
        return privacyConfig;
    }

    public static class PrivacyBuilder {
        boolean forceShow;

        boolean userFromUpdateShow;

        public BeanPrivacy build() {
            return new BeanPrivacy(this);
        }

        public PrivacyBuilder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public PrivacyBuilder setUserFromUpdateShow(boolean userFromUpdateShow) {
            this.userFromUpdateShow = userFromUpdateShow;
            return this;
        }

    }

    public boolean isForceShow() {
        return forceShow;
    }


    public boolean isUserFromUpdateShow() {
        return userFromUpdateShow;
    }

    boolean forceShow;

    boolean userFromUpdateShow;

    /**
     * The argument order is userFromUpdateShow first and forceShow second, the reverse of the
     * order in which the fields are declared.
     */
    public BeanPrivacy(boolean userFromUpdateShow, boolean forceShow) {
        this.userFromUpdateShow = userFromUpdateShow;
        this.forceShow = forceShow;
    }

    /**
     * A null builder leaves both flags false.
     */
    private BeanPrivacy(PrivacyBuilder builder) {
        if (null != builder) {
            this.userFromUpdateShow = builder.userFromUpdateShow;
            this.forceShow = builder.forceShow;
        }
    }

    public BeanPrivacy() {
    }


    /**
     * A null config leaves both flags false; an exception while reading forceShow is printed and
     * leaves that flag false.
     */
    public BeanPrivacy(PrivacyConfig config) {
        if (null != config) {
            this.userFromUpdateShow = config.userFromUpdateShow;
            try {
                this.forceShow = config.forceShow;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
