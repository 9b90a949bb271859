/*
 * Bridges FreeMarker template models and Jython objects in both directions. wrap turns Java
 * objects into template models through a TemplateModelCache built on WrapperAdapter, and
 * setAdapterEnabled switches that cache on or off. toPyObject goes the other way: it unwraps
 * adapted or wrapped models, converts strings and numbers to native Python values, and otherwise
 * returns a TemplateModelToJythonAdapter that forwards Python calls, indexing, truth tests and
 * size queries to the model. That adapter is an inner class, so method arguments and results pass
 * back through this same wrapper's wrap and toPyObject.
 */
package com.app.core;

import freemarker.ext.util.WrapperTemplateModel;
import freemarker.template.AdapterTemplateModel;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelAdapter;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;
import freemarker.template.utility.OptimizerUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.python.core.Py;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PyString;

/**
 * Freemarker和Jython之间的对象包装和转换工具
 * 提供Freemarker模板模型与Jython Python对象之间的双向转换功能
 */
public class FreemarkerJythonWrapper implements ObjectWrapper {
    // PyObject类型引用，用于Java与Jython对象间转换
    private static final Class pyObjectClass = PyObject.class;
    /**
     * Shared instance for callers that need no special settings; the public constructor still
     * allows separate wrappers, each with its own cache.
     */
    public static final FreemarkerJythonWrapper instance = new FreemarkerJythonWrapper();

    public FreemarkerJythonWrapper() {
        this.adapter = new WrapperAdapter(this);
    }

    private final TemplateModelCache adapter;
    /**
     * Starts true; setUnwrapEnabled writes it under the instance lock and isUnwrapEnabled reads
     * it.
     */
    private boolean unwrapEnabled = true;

    /**
     * 检查解包功能是否启用
     * @return 如果启用返回true，否则返回false
     */
    boolean isUnwrapEnabled() {
        return unwrapEnabled;
    }

    /**
     * 设置是否启用解包功能
     * @param enabled 是否启用
     */
    public synchronized void setUnwrapEnabled(boolean enabled) {
        this.unwrapEnabled = enabled;
    }

    /**
     * 设置是否启用适配器缓存
     * @param enabled 是否启用缓存
     */
    public void setAdapterEnabled(boolean enabled) {
        adapter.setCacheEnabled(enabled);
    }

    /**
     * 将TemplateModel转换为PyObject
     * @param model Freemarker模板模型
     * @return 对应的Jython PyObject
     * @throws TemplateModelException 如果转换过程中发生错误
     */
    public PyObject toPyObject(TemplateModel model) throws TemplateModelException {
        // Order matters: adapted and wrapped models yield their underlying Java object before the
        // scalar and number checks run, so a model that is also a scalar keeps its Java object
        // instead of becoming a string.
        if (model instanceof AdapterTemplateModel) {
            // Asks the model for its object adapted to PyObject, then Py.java2py converts whatever
            // comes back.
            Object adapted = ((AdapterTemplateModel) model).getAdaptedObject(pyObjectClass);
            return Py.java2py(adapted);
        }

        if (model instanceof WrapperTemplateModel) {
            Object wrapped = ((WrapperTemplateModel) model).getWrappedObject();
            return Py.java2py(wrapped);
        }

        if (model instanceof TemplateScalarModel) {
            return new PyString(((TemplateScalarModel) model).getAsString());
        }

        if (model instanceof TemplateNumberModel) {
            Number number = ((TemplateNumberModel) model).getAsNumber();
            // A BigDecimal first goes through OptimizerUtil.optimizeNumberRepresentation. If that
            // result, or the original number, is a BigInteger, it becomes a PyLong so no digits
            // are lost; every other Number goes through Py.java2py.
            if (number instanceof BigDecimal) {
                number = OptimizerUtil.optimizeNumberRepresentation(number);
            }
            if (number instanceof BigInteger) {
                return new PyLong((BigInteger) number);
            }
            return Py.java2py(number);
        }
        // 最后，使用一个将所有操作委托给Freemarker模板模型的适配器
        return new TemplateModelToJythonAdapter(model);
    }

    /**
     * 将Java对象包装为Freemarker模板模型
     * @param obj 要包装的Java对象
     * @return 包装后的TemplateModel
     */
    @Override
    public TemplateModel wrap(Object obj) {
        // Null maps to null rather than to a model and never reaches the cache.
        if (obj == null) {
            return null;
        }
        return adapter.getModel(obj);
    }

    /**
     * 适配器类，将TemplateModel包装为Jython的PyObject
     * 实现了Jython对象的各种常用操作
     */
    private class TemplateModelToJythonAdapter extends PyObject implements TemplateModelAdapter {
        /**
         * The adapter converts each value it returns through toPyObject, so nested values are
         * adapted one access at a time.
         */
        private final TemplateModel model;

        TemplateModelToJythonAdapter(TemplateModel model) {
            this.model = model;
        }

        private String getTypeName() {
            return model == null ? "null" : model.getClass().getName();
        }

        /**
         * 执行方法调用
         * @param args 方法参数
         * @param keywords 关键字参数
         * @return 方法执行结果
         */
        public PyObject call(PyObject[] args, String[] keywords) {
            // Only method models can be called; any other model raises a Python TypeError naming
            // the model's class.
            if (!(model instanceof TemplateMethodModel)) {
                throw Py.TypeError("call of non-method model (" + this.getTypeName() + ")");
            }
            // A TemplateMethodModelEx receives each argument wrapped as a TemplateModel through
            // the outer wrap; a plain TemplateMethodModel receives strings, with null arguments
            // kept as null.
            boolean callExtended = model instanceof TemplateMethodModelEx;

            List list = new ArrayList<>(args.length);
            try {
                for (int i = 0; i < args.length; i++) {
                    list.add(callExtended
                            ? FreemarkerJythonWrapper.this.wrap(args[i])
                            : (args[i] == null ? null : args[i].toString()));
                }
                // The result of exec is cast to TemplateModel, so a method returning any other
                // type fails here with ClassCastException; a TemplateModelException is rethrown as
                // a Java error on the Python side.
                return toPyObject((TemplateModel) ((TemplateMethodModel) model).exec(list));
            } catch (TemplateModelException e) {
                throw Py.JavaError(e);
            }
        }

        /**
         * 使用整数索引获取项目
         * @param key 索引值
         * @return 对应索引的项目
         */
        public PyObject getItem(int key) {
            // Integer indexing needs a sequence model, and the index goes to get unchanged, so
            // negative Python-style indexes are not translated.
            if (!(model instanceof TemplateSequenceModel)) {
                throw Py.TypeError("item lookup on non-sequence model (" + this.getTypeName() + ")");
            }
            try {
                return toPyObject(((TemplateSequenceModel) model).get(key));
            } catch (TemplateModelException e) {
                throw Py.JavaError(e);
            }
        }

        /**
         * 使用字符串键名获取项目
         * @param key 键名
         * @return 对应键名的项目
         */
        public PyObject getItem(String key) {
            // String keys need a hash model; otherwise a Python TypeError names the model's class.
            if (!(model instanceof TemplateHashModel)) {
                throw Py.TypeError("item lookup on non-hash model (" + this.getTypeName() + ")");
            }
            try {
                return toPyObject(((TemplateHashModel) model).get(key));
            } catch (TemplateModelException e) {
                throw Py.JavaError(e);
            }
        }

        /**
         * 使用PyObject键名获取项目
         * @param key 键名PyObject
         * @return 对应键名的项目
         */
        public PyObject getItem(PyObject key) {
            // A PyInteger key selects by position, so 2 reads the third sequence item. Any other
            // key is looked up by its string form, so a PyString "name" becomes the hash key
            // "name".
            if (key instanceof PyInteger) {
                return getItem(((PyInteger) key).getValue());
            } else {
                return getItem(key.toString());
            }
        }

        /**
         * 检查模型是否为真值
         * @return 布尔值结果
         */
        public boolean isTrue() {
            try {
                // A boolean model gives its value, a sequence is true when it is non-empty, and a
                // hash is true when isEmpty is false; any other model, including scalars and
                // numbers, counts as false.
                if (model instanceof TemplateBooleanModel) {
                    return ((TemplateBooleanModel) model).getAsBoolean();
                } else if (model instanceof TemplateSequenceModel) {
                    return ((TemplateSequenceModel) model).size() > 0;
                } else if (model instanceof TemplateHashModel) {
                    return !((TemplateHashModel) model).isEmpty();
                }
                return false;
            } catch (TemplateModelException e) {
                throw Py.JavaError(e);
            }
        }

        /**
         * 获取模型大小
         * @return 模型的大小
         */
        public int getSize() {
            try {
                // Sequences and TemplateHashModelEx models report their size; a plain
                // TemplateHashModel or any other model reports 0.
                if (model instanceof TemplateSequenceModel) {
                    return ((TemplateSequenceModel) model).size();
                } else if (model instanceof TemplateHashModelEx) {
                    return ((TemplateHashModelEx) model).size();
                }
                return 0;
            } catch (TemplateModelException e) {
                throw Py.JavaError(e);
            }
        }

        /**
         * 获取内部模板模型
         * @return 原始TemplateModel
         */
        @Override
        public TemplateModel getTemplateModel() {
            return model;
        }
    }
}
