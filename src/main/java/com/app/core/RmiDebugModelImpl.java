package com.app.core;

import freemarker.debug.DebugModel;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateDateModel;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModelIterator;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;
import freemarker.template.TemplateTransformModel;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Remote view of one template model for a debugger. Child models are handed out through
 * {@link RemoteEnvironment#wrap(Object)}, so each model has one remote view.
 */
class RmiDebugModelImpl extends UnicastRemoteObject implements DebugModel {

    private static final long serialVersionUID = 1L;

    private final TemplateModel model;
    private final int type;

    /**
     * extraTypes adds kinds the model's interfaces do not show (environment, template,
     * configuration).
     */
    RmiDebugModelImpl(TemplateModel model, int extraTypes) throws RemoteException {
        this.model = model;
        this.type = typesOf(model) | extraTypes;
    }

    private static DebugModel remote(TemplateModel model) throws RemoteException {
        return (DebugModel) RemoteEnvironment.wrap(model);
    }

    @Override
    public String getAsString() throws TemplateModelException {
        return ((TemplateScalarModel) model).getAsString();
    }

    @Override
    public Number getAsNumber() throws TemplateModelException {
        return ((TemplateNumberModel) model).getAsNumber();
    }

    @Override
    public Date getAsDate() throws TemplateModelException {
        return ((TemplateDateModel) model).getAsDate();
    }

    @Override
    public int getDateType() {
        return ((TemplateDateModel) model).getDateType();
    }

    @Override
    public boolean getAsBoolean() throws TemplateModelException {
        return ((TemplateBooleanModel) model).getAsBoolean();
    }

    @Override
    public int size() throws TemplateModelException {
        if (model instanceof TemplateSequenceModel) {
            return ((TemplateSequenceModel) model).size();
        }
        return ((TemplateHashModelEx) model).size();
    }

    @Override
    public DebugModel get(int index) throws TemplateModelException, RemoteException {
        return remote(((TemplateSequenceModel) model).get(index));
    }

    /**
     * fromIndex inclusive, toIndex exclusive.
     */
    @Override
    public DebugModel[] get(int fromIndex, int toIndex) throws TemplateModelException, RemoteException {
        DebugModel[] models = new DebugModel[toIndex - fromIndex];
        TemplateSequenceModel sequence = (TemplateSequenceModel) model;
        for (int i = fromIndex; i < toIndex; i++) {
            models[i - fromIndex] = remote(sequence.get(i));
        }
        return models;
    }

    @Override
    public DebugModel[] getCollection() throws TemplateModelException, RemoteException {
        List list = new ArrayList();
        TemplateModelIterator iterator = ((TemplateCollectionModel) model).iterator();
        while (iterator.hasNext()) {
            list.add(remote(iterator.next()));
        }
        return (DebugModel[]) list.toArray(new DebugModel[list.size()]);
    }

    @Override
    public DebugModel get(String key) throws TemplateModelException, RemoteException {
        return remote(((TemplateHashModel) model).get(key));
    }

    @Override
    public DebugModel[] get(String[] keys) throws TemplateModelException, RemoteException {
        DebugModel[] models = new DebugModel[keys.length];
        TemplateHashModel hash = (TemplateHashModel) model;
        for (int i = 0; i < keys.length; i++) {
            models[i] = remote(hash.get(keys[i]));
        }
        return models;
    }

    @Override
    public String[] keys() throws TemplateModelException {
        List list = new ArrayList();
        TemplateModelIterator iterator = ((TemplateHashModelEx) model).keys().iterator();
        while (iterator.hasNext()) {
            list.add(((TemplateScalarModel) iterator.next()).getAsString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    @Override
    public int getModelTypes() {
        return type;
    }

    private static int typesOf(TemplateModel model) {
        int types = 0;
        if (model instanceof TemplateScalarModel) types |= TYPE_SCALAR;
        if (model instanceof TemplateNumberModel) types |= TYPE_NUMBER;
        if (model instanceof TemplateDateModel) types |= TYPE_DATE;
        if (model instanceof TemplateBooleanModel) types |= TYPE_BOOLEAN;
        if (model instanceof TemplateSequenceModel) types |= TYPE_SEQUENCE;
        if (model instanceof TemplateCollectionModel) types |= TYPE_COLLECTION;
        if (model instanceof TemplateHashModelEx) {
            types |= TYPE_HASH_EX;
        } else if (model instanceof TemplateHashModel) {
            types |= TYPE_HASH;
        }
        if (model instanceof TemplateMethodModelEx) {
            types |= TYPE_METHOD_EX;
        } else if (model instanceof TemplateMethodModel) {
            types |= TYPE_METHOD;
        }
        if (model instanceof TemplateTransformModel) types |= TYPE_TRANSFORM;
        return types;
    }
}
