package com.app.core;

import freemarker.template.Template;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Swing tree that displays the element tree of a template.
 * <p>显示模板元素树的 Swing 树。
 */
@Deprecated
public class FreeMarkerTree extends JTree {

    /**
     * The tree's root comes from the template, the same as in setTemplate.
     */
    public FreeMarkerTree(Template template) {
        super(template.getRootTreeNode());
    }

    public String getNodeText(Object value, boolean selected, boolean expanded,
                              boolean isLeaf, int row, boolean hasFocus) {
        // Any other node type is labelled by toString(), so a null value throws here.
        if (value instanceof freemarker.core.TemplateElement) {
            return ((freemarker.core.TemplateElement) value).getDescription();
        } else {
            return value.toString();
        }
    }

    /**
     * Sets a template whose root TreeNode created by its {@code Template.getRootTreeNode()}
     * becomes the new root of this tree.
     */
    public void setTemplate(Template template) {
        // Swapping the whole model also clears the previous selection and expanded paths.
        setModel(new DefaultTreeModel(template.getRootTreeNode()));
        invalidate();
    }

}
