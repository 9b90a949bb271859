/*
 * Wraps one Fresco ImagePipelineConfig that is set only through the nested Builder. build() passes
 * on the builder's current config, which is null if setPipeline was never called.
 */
package com.app.core;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ImagePipelineHolder {
    private ImagePipelineConfig pipeline;

    public ImagePipelineConfig getPipeline() {
        return pipeline;
    }

    private ImagePipelineHolder(Builder builder) {
        this.pipeline = builder.pipeline;
    }

    public static class Builder {
        private ImagePipelineConfig pipeline;

        public Builder setPipeline(ImagePipelineConfig pipeline) {
            this.pipeline = pipeline;
            return this;
        }

        public ImagePipelineHolder build() {
            return new ImagePipelineHolder(this);
        }
    }
}
