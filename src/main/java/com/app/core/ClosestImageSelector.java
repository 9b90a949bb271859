/*
 * Picks, from a list of image sources, the one whose size is closest to a target area, plus a
 * second choice limited to sources already in Fresco's bitmap memory cache or disk cache. Both
 * picks come from a single pass over the list and are returned together in a SelectionResult.
 */
package com.app.core;

import androidx.annotation.Nullable;

import java.util.List;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.views.imagehelper.ImageSource;
import com.facebook.imagepipeline.core.ImagePipeline;

public class ClosestImageSelector {
    /**
     * Holds the two picks; either may be null, and the alternate is never the same source as the
     * best.
     */
    public static class SelectionResult {
        @Nullable
        private final ImageSource best;

        @Nullable
        private final ImageSource alternate;

        @Nullable
        public ImageSource getBest() {
            return best;
        }

        @Nullable
        public ImageSource getAlternate() {
            return alternate;
        }

        private SelectionResult(@Nullable ImageSource best, @Nullable ImageSource alternate) {
            this.best = best;
            this.alternate = alternate;
        }
    }

    public static SelectionResult selectClosest(int width, int height, List<ImageSource> list) {
        return selectClosest(width, height, list, 1.0d);
    }

    public static SelectionResult selectClosest(int width, int height, List<ImageSource> list, double multiplier) {
        if (list.isEmpty()) {
            return new SelectionResult(null, null);
        }
        // A single source is returned as best before the dimensions are checked, so it comes back
        // even when width or height is zero or negative.
        if (list.size() == 1) {
            return new SelectionResult(list.get(0), null);
        }
        if (width <= 0 || height <= 0) {
            return new SelectionResult(null, null);
        }

        ImagePipeline decodeChecker = ImagePipelineFactory.getInstance().getImagePipeline();
        // The multiplier scales the target, so with 100x100 and 2.0 the target area is 20000.
        double targetArea = (width * height) * multiplier;
        double bestPrecision = Double.MAX_VALUE;
        double bestAltPrecision = Double.MAX_VALUE;
        ImageSource imageCandidateClose = null;
        ImageSource imageCandidateAlt = null;

        for (ImageSource candidate : list) {
            // relative distance of the candidate's size from the target area
            double precision = Math.abs(1 - (candidate.getSize() / targetArea));
            // With a target of 10000, a size-5000 candidate scores 0.5 and a size-20000 candidate
            // scores 1.0, so the 5000 one wins; strict less-than keeps the earlier candidate on a
            // tie.
            if (precision < bestPrecision) {
                imageCandidateClose = candidate;
                bestPrecision = precision;
            }
            // The cache lookups run only for candidates that beat the best cached score so far.
            if (precision < bestAltPrecision && (decodeChecker.isInBitmapMemoryCache(candidate.getUri()) || decodeChecker.isInDiskCacheSync(candidate.getUri()))) {
                imageCandidateAlt = candidate;
                bestAltPrecision = precision;
            }
        }
        // An alternate that names the same source as the best pick adds nothing, so it is cleared.
        if (imageCandidateAlt != null && imageCandidateClose != null && imageCandidateAlt.getSource().equals(imageCandidateClose.getSource())) {
            imageCandidateAlt = null;
        }
        return new SelectionResult(imageCandidateClose, imageCandidateAlt);
    }
}
