package com.app.core;

import freemarker.template.TemplateModel;
import freemarker.template.TemplateSequenceModel;

import java.util.List;

/**
 * Exposes a List whose elements are already TemplateModels as a FreeMarker sequence.
 */
public class ListSequenceModel implements TemplateSequenceModel {

    private List list;

    public ListSequenceModel(List list) {
        this.list = list;
    }

    @Override
    public TemplateModel get(int i) {
        return (TemplateModel) list.get(i);
    }

    public Object getWrappedObject() {
        return list;
    }

    @Override
    public int size() {
        return list.size();
    }
}
