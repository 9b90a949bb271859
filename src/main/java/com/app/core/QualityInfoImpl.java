/*
 * Gives image quality info value equality: two instances are equal when the quality and both flags
 * match, and the hash code agrees with that.
 */
package com.app.core;

import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/**
 * Holds the quality value and the good-enough / full-quality flags of an encoded image.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class QualityInfoImpl implements QualityInfo {

  int quality;
  boolean goodEnough;
  boolean fullQuality;

  private QualityInfoImpl(int quality, boolean isOfGoodEnoughQuality, boolean isOfFullQuality) {
    this.quality = quality;
    this.goodEnough = isOfGoodEnoughQuality;
    this.fullQuality = isOfFullQuality;
  }

  public static QualityInfo of(int quality, boolean isOfGoodEnoughQuality, boolean isOfFullQuality) {
    return new QualityInfoImpl(quality, isOfGoodEnoughQuality, isOfFullQuality);
  }

  /**
   * Shared instance with the largest int quality and both flags set.
   */
  public static final QualityInfo FULL_QUALITY = of(Integer.MAX_VALUE, true, true);


  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj == this) {
      return true;
    }
    // note that obj may be null but instanceof returns false in that case
    if (!(obj instanceof QualityInfoImpl)) {
      return false;
    }
    QualityInfoImpl another = (QualityInfoImpl) obj;
    return this.quality == another.quality
        && this.goodEnough == another.goodEnough
        && this.fullQuality == another.fullQuality;
  }

  @Override
  public int getQuality() {
    return quality;
  }

  @Override
  public int hashCode() {
    // The flags are XORed into bits 22 and 23, so equal instances always hash alike. For example,
    // quality 5 with only goodEnough set hashes to 0x400005.
    return quality ^ (goodEnough ? 0x400000 : 0) ^ (fullQuality ? 0x800000 : 0);
  }

  @Override
  public boolean isOfFullQuality() {
    return fullQuality;
  }

  @Override
  public boolean isOfGoodEnoughQuality() {
    return goodEnough;
  }
}
