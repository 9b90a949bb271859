/* Stand-in for the grey-mode colour matrix library (com.browser2345.colormatrix): the called members,
 * applying the matrix through the app's UiMatrixHelper, which filters every window's views. */
package com.browser2345.colormatrix.list;

import java.util.ArrayList;

/** A list that tells a listener of each element added one at a time. */
public class AddArrayList<E> extends ArrayList<E> {

    public interface OnAddListener<E> {
        void onAdd(E element);
    }

    private OnAddListener<E> onAddListener;

    public void setOnAddListener(OnAddListener<E> listener) {
        this.onAddListener = listener;
    }

    @Override
    public boolean add(E element) {
        boolean added = super.add(element);
        if (onAddListener != null) {
            onAddListener.onAdd(element);
        }
        return added;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        if (onAddListener != null) {
            onAddListener.onAdd(element);
        }
    }
}
