package com.app.core;

import androidx.annotation.Nullable;

import java.util.List;

public class ClosestImageSelector {
    public static class SelectionResult {
        @Nullable
        private final ImageCandidate best;

        @Nullable
        private final ImageCandidate alternate;

        @Nullable
        public ImageCandidate getBest() {
            return best;
        }

        @Nullable
        public ImageCandidate getAlternate() {
            return alternate;
        }

        private SelectionResult(@Nullable ImageCandidate best, @Nullable ImageCandidate alternate) {
            this.best = best;
            this.alternate = alternate;
        }
    }

    public static SelectionResult selectClosest(int width, int height, List<ImageCandidate> list) {
        return selectClosest(width, height, list, 1.0d);
    }

    /**
     * Empty list gives no result; a single item is always best, even for non-positive sizes.
     * Otherwise non-positive width or height gives no result.
     */
    public static SelectionResult selectClosest(int width, int height, List<ImageCandidate> list, double multiplier) {
        if (list.isEmpty()) {
            return new SelectionResult(null, null);
        }
        if (list.size() == 1) {
            return new SelectionResult(list.get(0), null);
        }
        if (width <= 0 || height <= 0) {
            return new SelectionResult(null, null);
        }

        ImageDecodeChecker decodeChecker = com.facebook.imagepipeline.core.OooO0O0.OooOO0o().OooOO0();
        // For 100x100 and multiplier 1, a 12000 candidate scores 0.2, and so does 8000; ties keep
        // the earlier one.
        double targetArea = (width * height) * multiplier;
        double bestPrecision = Double.MAX_VALUE;
        double bestAltPrecision = Double.MAX_VALUE;
        ImageCandidate imageCandidateClose = null;
        ImageCandidate imageCandidateAlt = null;

        for (ImageCandidate candidate : list) {
            // relative distance of the candidate's size from the target area
            double precision = Math.abs(1 - (candidate.getSize() / targetArea));
            if (precision < bestPrecision) {
                imageCandidateClose = candidate;
                bestPrecision = precision;
            }
            // The alternate is the closest candidate found in the memory or disk cache.
            if (precision < bestAltPrecision && (decodeChecker.isInMemoryCache(candidate.getUri()) || decodeChecker.isInDiskCache(candidate.getUri()))) {
                imageCandidateAlt = candidate;
                bestAltPrecision = precision;
            }
        }
        // An alternate from the same source as the best is dropped, so a non-null alternate always
        // differs.
        if (imageCandidateAlt != null && imageCandidateClose != null && imageCandidateAlt.getSource().equals(imageCandidateClose.getSource())) {
            imageCandidateAlt = null;
        }
        return new SelectionResult(imageCandidateClose, imageCandidateAlt);
    }
}
