/* Stand-in for the guide overlay library (com.blog.www.guideview): the piece a guide shows beside
 * the highlighted view. */
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /** Side of the highlighted view the piece sits on. */
    int getAnchor();

    /** How the piece lines up along that side. */
    int getFitPosition();

    View getView(LayoutInflater inflater);

    int getXOffset();

    int getYOffset();
}
