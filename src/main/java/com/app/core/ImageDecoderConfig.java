package com.app.core;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class ImageDecoderConfig {
  /**
   * Both stay null when nothing was added. The getters return null, not empty collections.
   */
  @Nullable private final Map<ImageFormat, ImageDecoder> customDecoders;
  @Nullable private final List<ImageFormat.FormatChecker> customFormatCheckers;

  /**
   * Returns an instance of Builder for {@link ImageDecoderConfig}.
   *
   * @return An instance of {@link Builder}.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {

    @Nullable private Map<ImageFormat, ImageDecoder> decoders;
    @Nullable private List<ImageFormat.FormatChecker> formatCheckers;

    /**
     * Adds a custom image format, associated decoder and {@link ImageFormat.FormatChecker} for the
     * format.
     *
     * @param format custom format.
     * @param imageFormatChecker checker to check if the image belongs to the custom format.
     * @param decoder decoder for the custom format.
     * @return an instance of Builder that can be constructed as a part of the same chain.
     */
    public Builder addFormat(
        ImageFormat format, ImageFormat.FormatChecker imageFormatChecker, ImageDecoder decoder) {
      // Created on first use, so a builder with no formats builds a config with null checkers.
      if (formatCheckers == null) {
        formatCheckers = new ArrayList<>();
      }
      // Checkers are appended in call order and duplicates are kept.
      formatCheckers.add(imageFormatChecker);
      // addFormat also registers the decoder, so putDecoder need not be called separately.
      putDecoder(format, decoder);
      return this;
    }

    /**
     * Builds {@link ImageDecoderConfig}.
     *
     * @return the instance of {@link ImageDecoderConfig}.
     */
    public ImageDecoderConfig build() {
      return new ImageDecoderConfig(this);
    }

    /**
     * Adds a custom decoder for the given image format.
     *
     * @param imageFormat format of the image to associate the decoder with.
     * @param decoder custom decoder for the format.
     * @return an instance of Builder that can be constructed as a part of the same chain.
     */
    public Builder putDecoder(ImageFormat imageFormat, ImageDecoder decoder) {
      if (decoders == null) {
        decoders = new HashMap<>();
      }
      // Putting the same format again replaces the earlier decoder.
      decoders.put(imageFormat, decoder);
      return this;
    }
  }

  /**
   * Returns custom image decoders or null if no custom decoders were added.
   *
   * @return custom image decoders.
   */
  @Nullable
  public Map<ImageFormat, ImageDecoder> getCustomDecoders() {
    return customDecoders;
  }

  /**
   * Returns custom image format checkers or null if no format checkers.
   *
   * @return custom format checkers.
   */
  @Nullable
  public List<ImageFormat.FormatChecker> getCustomFormatCheckers() {
    return customFormatCheckers;
  }

  /**
   * The builder's collections are shared, not copied. Adding to the builder after build() also
   * changes this config.
   */
  private ImageDecoderConfig(Builder builder) {
    customDecoders = builder.decoders;
    customFormatCheckers = builder.formatCheckers;
  }
}
