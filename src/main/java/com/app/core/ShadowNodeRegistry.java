/*
 * Keeps shadow nodes by their React tag and records root nodes in a separate tag set as well.
 * Every method first calls the thread asserter before it touches the plain sparse arrays. Root
 * nodes must be removed through removeRootNode, because removeNode refuses them; this keeps both
 * arrays in step.
 */
package com.app.core;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import com.facebook.react.common.SingleThreadAsserter;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.ReactShadowNode;

public class ShadowNodeRegistry {

  private final SparseArray<ReactShadowNode> nodes = new SparseArray<>();
  private final SparseBooleanArray rootTags = new SparseBooleanArray();
  private final SingleThreadAsserter threadChecker =  new SingleThreadAsserter();

  public void addNode(ReactShadowNode node) {
    threadChecker.assertNow();
    nodes.put(node.getReactTag(), node);
  }

  public void addRootNode(ReactShadowNode root) {
    threadChecker.assertNow();

    int tag = root.getReactTag();
    nodes.put(tag, root);
    rootTags.put(tag, true);
  }

  public ReactShadowNode getNode(int tag) {
    threadChecker.assertNow();
    // Returns null for a tag that is not registered.
    return nodes.get(tag);
  }

  public int getRootCount() {
    threadChecker.assertNow();
    return rootTags.size();
  }

  public boolean isRootNode(int tag) {
    threadChecker.assertNow();
    // SparseBooleanArray.get gives false for a tag that was never added.
    return rootTags.get(tag);
  }

  public int getRootTagAt(int position) {
    threadChecker.assertNow();
    // position runs from 0 to getRootCount() - 1, and tags come back in ascending order.
    return rootTags.keyAt(position);
  }

  public void removeNode(int tag) {
    threadChecker.assertNow();
    if (rootTags.get(tag)) {
      throw new IllegalViewOperationException("Trying to remove root node " + tag + " without using removeRootNode!");
    }
    nodes.remove(tag);
  }

  public void removeRootNode(int tag) {
    threadChecker.assertNow();
    // View.NO_ID is ignored, not rejected.
    if (tag == View.NO_ID) {
      return;
    }
    if (!rootTags.get(tag)) {
      throw new IllegalViewOperationException("View with tag " + tag + " is not registered as a root view");
    }
    nodes.remove(tag);
    rootTags.delete(tag);
  }

}
