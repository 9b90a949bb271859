package com.app.core;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils;

/**
 * Fresco request listener that, when a request reaches its final producer, reports the image
 * origin that producer maps to, tagged with the current controller id.
 */
public class OriginTrackingListener extends BaseRequestListener
{

    /**
     * Mutable, so a single listener can be retargeted through setControllerId.
     */
    private String controllerId;
    @Nullable
    private final ImageOriginListener imageOriginListener;

    public OriginTrackingListener(String controllerId, @Nullable ImageOriginListener imageOriginLister)
    {
        this.imageOriginListener = imageOriginLister;
        this.setControllerId(controllerId);
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }
    @Override
    public void onUltimateProducerReached(String requestId, String ultimateProducerName, boolean successful) {
        // With no origin listener, the callback does nothing.
        if (this.imageOriginListener != null) {
            this.imageOriginListener.onImageLoaded(this.controllerId, ImageOriginUtils.mapProducerNameToImageOrigin(ultimateProducerName), successful, ultimateProducerName);
        }
    }
}
