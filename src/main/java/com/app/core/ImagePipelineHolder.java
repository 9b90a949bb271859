package com.app.core;

import com.facebook.imagepipeline.core.OooO00o;

/**
 * Holds whatever pipeline the builder had at build(). It stays null if setPipeline was never
 * called, and this class offers no way to replace it.
 */
public class ImagePipelineHolder {
    private OooO00o pipeline;

    public OooO00o getPipeline() {
        return pipeline;
    }

    private ImagePipelineHolder(Builder builder) {
        this.pipeline = builder.pipeline;
    }

    public static class Builder {
        private OooO00o pipeline;

        public Builder setPipeline(OooO00o pipeline) {
            this.pipeline = pipeline;
            return this;
        }

        public ImagePipelineHolder build() {
            return new ImagePipelineHolder(this);
        }
    }
}
