/*
 * Builds the JunkGroup for collected cache entries. It returns null when there are no children.
 * Otherwise it returns one group named with the same text as CACHE_GROUP_NAME and sized by
 * totalSize, whose JunkChildCache items first get their select state recomputed from their own
 * children.
 */
package com.app.core;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.ArrayList;
import java.util.List;

public class JunkCacheGroup extends AbstractJunkCollection {
   public static final String CACHE_GROUP_NAME = "缓存垃圾";
   public static final String WECHAT_PACKAGE = "com.tencent.mm";

   /**
    * Recomputes a three-valued select: with the first child at 1, any child at 0 gives 2, else 1;
    * otherwise any child at 1 gives 2, else 0. Examples: [1,1,0] gives 2, [1,2] gives 1, [0,2]
    * gives 0. A null or empty list, or a null first child, leaves the state unchanged.
    */
   private void updateCacheSelectState(JunkChildCache junkChildCache) {
      if (junkChildCache != null) {
         List<JunkChild> list = junkChildCache.childCacheOfChild;
         if (list != null && list.size() > 0) {
            JunkChild junkChild = list.get(0);
            if (junkChild != null) {
               if (1 == junkChild.getSelect()) {
                  for (JunkChild junkChild2 : list) {
                     if (junkChild2.getSelect() == 0) {
                        junkChildCache.setSelect(2);
                        return;
                     }
                  }
                  junkChildCache.setSelect(1);
               } else {
                  for (JunkChild junkChild2 : list) {
                     if (junkChild2 != null && 1 == junkChild2.getSelect()) {
                        junkChildCache.setSelect(2);
                        return;
                     }
                  }
                  junkChildCache.setSelect(0);
               }
            }
         }
      }
   }

   private void updateAllCacheStates() {
      if (this.children != null) {
         // Loops over a snapshot copy; the group itself still receives the original children list.
         ArrayList<JunkChild> arrayList = new ArrayList<>(this.children);
         if (arrayList.size() > 0) {
            for (JunkChild junkChild : arrayList) {
               if (junkChild instanceof JunkChildCache) {
                  JunkChildCache junkChildCache = (JunkChildCache) junkChild;
                  this.updateCacheSelectState(junkChildCache);
               }
            }
         }
      }
   }

   @Override
   public JunkGroup createGroup() {
      if (this.children != null && this.children.size() > 0) {
         JunkGroup junkGroup = new JunkGroup();
         junkGroup.setName("缓存垃圾");
         junkGroup.setSize(this.totalSize);
         this.updateAllCacheStates();
         junkGroup.setChildrenItems(this.children);
         return junkGroup;
      } else {
         return null;
      }
   }

   @Override
   protected void onReset() {
   }
}
