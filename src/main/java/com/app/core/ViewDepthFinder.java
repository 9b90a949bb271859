/*
 * Finds the deepest view in a view tree by a breadth-first walk that tags each view with its
 * depth, counting the root as 1.
 */
package com.app.core;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class ViewDepthFinder {
    public static Pair<View, Integer> findDeepestView(View rootView) {
        LinkedList<Pair<View, Integer>> linkedList = new LinkedList<>();
        Pair<View, Integer> deepestPair = new Pair<>(rootView, 1);
        linkedList.add(deepestPair);

        while (!linkedList.isEmpty()) {
            Pair<View, Integer> currentPair = linkedList.poll();
            // Strict greater-than keeps the first view reached at the maximum depth in
            // breadth-first order. For example, in root, child group, grandchild, the result is
            // the grandchild with depth 3.
            if (currentPair.second > deepestPair.second) {
                deepestPair = currentPair;
            }
            View view = currentPair.first;
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // Children of a ViewGroup are queued one level deeper; views that are not groups
                // add nothing.
                int nextDepth = currentPair.second + 1;

                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    linkedList.add(new Pair<>(viewGroup.getChildAt(i), nextDepth));
                }
            }
        }
        return deepestPair;
    }
}
