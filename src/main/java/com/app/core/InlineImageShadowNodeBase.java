package com.app.core;

import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * Shadow node of an image inside text: it lays out like any node and gives the span that draws
 * the image.
 */
public abstract class InlineImageShadowNodeBase extends LayoutShadowNode {
    public abstract TextDecorSpan buildInlineImageSpan();
}
