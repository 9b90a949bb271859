/*
 * Holds immutable settings for drawing images, built through a fluent Builder: drawable factories,
 * a debug-overlay supplier, a performance listener and an animated controller builder. build()
 * copies the builder's state into final fields. The factory list becomes an immutable copy, and a
 * missing overlay supplier becomes a constant false. Other unset values stay null.
 */
package com.app.core;

import com.facebook.common.internal.ImmutableList;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class ImageDrawOptions {

  /**
   * Mutable and not synchronized; each setter returns the same builder for chaining. Calling
   * build() more than once gives independent snapshots of the builder's state.
   */
  public static class Builder {

    @Nullable
    private Supplier<Boolean> debugOverlayEnabledSupplier;

    @Nullable
    private List<DrawableFactory> drawableFactories;

    @Nullable
    private ImagePerfDataListener perfDataListener;

    @Nullable
    private DraweeControllerBuilder animatedFactory;

    public Builder setPerfDataListener(@Nullable ImagePerfDataListener imagePerfDataListener) {
      this.perfDataListener = imagePerfDataListener;
      return this;
    }

    public ImageDrawOptions build() {
      return new ImageDrawOptions(this);
    }

    public Builder addDrawableFactory(DrawableFactory drawableFactory) {
      // The list is created lazily, so a builder that never adds a factory keeps it null, and the
      // built options then report null rather than an empty list.
      if (this.drawableFactories == null) {
        this.drawableFactories = new ArrayList();
      }
      this.drawableFactories.add(drawableFactory);
      return this;
    }

    public Builder setDebugOverlayEnabledSupplier(Supplier<Boolean> supplier) {
      // Rejects null at once, so the supplier can only be left unset, never set to null.
      Preconditions.checkNotNull(supplier);
      this.debugOverlayEnabledSupplier = supplier;
      return this;
    }

    /**
     * Wraps the flag in a supplier that always returns the same value.
     */
    public Builder setDebugOverlayEnabled(boolean drawDebugOverlay) {
      return setDebugOverlayEnabledSupplier(ConstantSuppliers.ofValue(drawDebugOverlay));
    }

    public Builder setAnimatedFactory(DraweeControllerBuilder factory) {
      this.animatedFactory = factory;
      return this;
    }
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Nullable
  public ImmutableList<DrawableFactory> getDrawableFactories() {
    // Null when no factory was added; otherwise an immutable copy in the order the factories were
    // added.
    return this.drawableFactories;
  }

  /**
   * Never null, since the constructor supplies a constant false when none was set.
   */
  public Supplier<Boolean> getDebugOverlayEnabledSupplier() {
    return this.debugOverlayEnabledSupplier;
  }

  @Nullable
  public ImagePerfDataListener getPerfDataListener() {
    return this.perfDataListener;
  }

  @Nullable
  public DraweeControllerBuilder getAnimatedFactory() {
    return this.animatedFactory;
  }

  @Nullable
  private final DraweeControllerBuilder animatedFactory;

  private final Supplier<Boolean> debugOverlayEnabledSupplier;

  @Nullable
  private final ImmutableList<DrawableFactory> drawableFactories;

  @Nullable
  private final ImagePerfDataListener perfDataListener;

  private ImageDrawOptions(Builder builder) {
    ImmutableList<DrawableFactory> immutableList;
    if (builder.drawableFactories != null) {
      // Copying means factories added to the builder after build() do not change this instance.
      immutableList = ImmutableList.copyOf(builder.drawableFactories);
    } else {
      immutableList = null;
    }
    this.drawableFactories = immutableList;
    Supplier<Boolean> supplier = builder.debugOverlayEnabledSupplier;
    // Unset supplier defaults to one that always returns false, so the overlay is off.
    this.debugOverlayEnabledSupplier =
      supplier != null ? builder.debugOverlayEnabledSupplier
        : ConstantSuppliers.ofValue(Boolean.FALSE);
    this.animatedFactory = builder.animatedFactory;
    this.perfDataListener = builder.perfDataListener;
  }
}
