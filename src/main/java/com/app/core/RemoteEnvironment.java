/*
 * Wraps FreeMarker objects in debug models for remote callers and keeps one model per wrapped
 * object. The static wrap method turns a TemplateModel into an RmiDebugModelImpl, an Environment
 * into a RemoteEnvironment with its own numeric id, a Template into a TemplateModelWrapper and a
 * Configuration into a SharedVariablesModel, caching each result by object identity and recording
 * each Remote result so unexportAll can withdraw them. The nested models share BaseHashModel,
 * which derives keys, values and size from a subclass's keyNames list, while each get resolves a
 * key against the wrapped Configurable, calling wrap again for a template or its configuration.
 */
package com.app.core;

import freemarker.cache.CacheStorage;
import freemarker.cache.SoftCacheStorage;
import freemarker.core.Configurable;
import freemarker.core.Environment;
import freemarker.debug.DebuggedEnvironment;
import freemarker.template.Configuration;
import freemarker.template.SimpleCollection;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.UndeclaredThrowableException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * {@link Environment} wrapper that exposes the environment's state for remote debugging.
 */
class RemoteEnvironment extends RmiDebugModelImpl implements DebuggedEnvironment {
    private static final long serialVersionUID = 1L;

    /** Maps each wrapped object to its remote model, so that the same model is not created twice. */
    private static final CacheStorage TEMPLATE_CACHE = new SoftCacheStorage(new IdentityHashMap());

    /**
     * Guards nextId, so each RemoteEnvironment gets a distinct id even when built on different
     * threads; ids start at 1.
     */
    private static final Object lock = new Object();
    private static long nextId = 1;

    /**
     * Every Remote model that wrap has handed out; unexportAll walks this set.
     */
    private static Set exportedObjects = new HashSet();

    private boolean stopped = false;

    private final long id;

    private RemoteEnvironment(Environment env) throws RemoteException {
        // Exposes the environment through an EnvironmentModel with a trace value of 2048.
        super(new EnvironmentModel(env), 2048);
        synchronized (lock) {
            id = nextId++;
        }
    }

    public static void unexportAll() {
        Iterator iterator = exportedObjects.iterator();
        while (iterator.hasNext()) {
            Remote remote = (Remote) iterator.next();
            try {
                // Passing true withdraws the object even while remote calls to it are still
                // running; a failure for one object does not stop the loop.
                UnicastRemoteObject.unexportObject(remote, true);
            } catch (Exception exc) {
                // nothing we can do here
            }
        }
    }

    /**
     * Returns null for an object of any other type; being static synchronized, calls run one at a
     * time, so two threads cannot create two models for the same object.
     */
    static synchronized Object wrap(Object bean) throws RemoteException {
        Object result = TEMPLATE_CACHE.get(bean);
        if (result == null) {
            if (bean instanceof TemplateModel) {
                // The trace value depends on the bean's class: 8192 for a SharedVariablesModel,
                // 4096 for a TemplateModelWrapper, 0 for any other TemplateModel; so wrapping a
                // Template's wrapper again yields an RmiDebugModelImpl with 4096.
                int trace = 0;
                if (bean instanceof SharedVariablesModel) {
                    trace = 8192;
                } else if (bean instanceof TemplateModelWrapper) {
                    trace = 4096;
                }
                result = new RmiDebugModelImpl((TemplateModel) bean, trace);
            } else if (bean instanceof Environment) {
                result = new RemoteEnvironment((Environment) bean);
            } else if (bean instanceof Template) {
                result = new TemplateModelWrapper((Template) bean);
            } else if (bean instanceof Configuration) {
                result = new SharedVariablesModel((Configuration) bean);
            }
        }
        // On a cache hit this stores the same pair again.
        if (result != null) {
            TEMPLATE_CACHE.put(bean, result);
        }
        if (result instanceof Remote) {
            exportedObjects.add(result);
        }
        return result;
    }

    boolean isStopped() {
        return stopped;
    }

    public long getId() {
        return id;
    }

    /**
     * Wakes one thread waiting on this object's monitor; notify must be called while holding that
     * monitor, hence the synchronized block.
     */
    public void resume() {
        synchronized (this) {
            notify();
        }
    }

    public void stop() {
        // The flag is set before the wake-up, so a thread woken by it reads isStopped as true.
        stopped = true;
        resume();
    }

    private static class EnvironmentModel extends ConfigurableModel {
        /**
         * The seven setting keys and the six environment keys merged into one alphabetically
         * sorted list of 13 names.
         */
        private static final List ENVIRONMENT_KEYS = BaseHashModel.mergeSorted(ConfigurableModel.KEY_LIST, Arrays.asList(new String[] {
                "currentNamespace",
                "dataModel",
                "globalNamespace",
                "knownVariables",
                "mainNamespace",
                "template",

        }));

        /**
         * Lists the environment's known variable names and looks each one up through getVariable.
         */
        private TemplateModel knownVariables = new BaseHashModel() {
            Collection keyNames() {
                try {
                    return ((Environment) configurable).getKnownVariableNames();
                } catch (TemplateModelException e) {
                    // keyNames() cannot throw checked exceptions
                    throw new UndeclaredThrowableException(e);
                }
            }

            public TemplateModel get(String key) throws TemplateModelException {
                return ((Environment) configurable).getVariable(key);
            }
        };

        EnvironmentModel(Environment env) {
            super(env);
        }

        Collection keyNames() {
            return ENVIRONMENT_KEYS;
        }

        public TemplateModel get(String key) throws TemplateModelException {
            if ("currentNamespace".equals(key)) {
                return ((Environment) configurable).getCurrentNamespace();
            }
            if ("dataModel".equals(key)) {
                return ((Environment) configurable).getDataModel();
            }
            if ("globalNamespace".equals(key)) {
                return ((Environment) configurable).getGlobalNamespace();
            }
            if ("knownVariables".equals(key)) {
                return knownVariables;
            }
            if ("mainNamespace".equals(key)) {
                return ((Environment) configurable).getMainNamespace();
            }
            if ("template".equals(key)) {
                try {
                    // The template goes through wrap, so it comes back as its cached
                    // TemplateModelWrapper; a RemoteException from wrap is rethrown as a
                    // TemplateModelException.
                    return (TemplateModel) RemoteEnvironment.wrap(((Environment) configurable).getTemplate());
                } catch (RemoteException e) {
                    throw new TemplateModelException(e);
                }
            }
            // Any other key is read as a configuration setting by ConfigurableModel.
            return super.get(key);
        }
    }

    private static class TemplateModelWrapper extends ConfigurableModel {
        /**
         * Nine sorted keys, the seven setting keys plus "configuration" and "name", starting
         * arithmetic_engine, boolean_format, classic_compatible, configuration, locale, name.
         */
        private static final List TEMPLATE_KEYS = BaseHashModel.mergeSorted(KEY_LIST, Arrays.asList(new String[] { "configuration", "name", }));

        private final SimpleScalar nameValue;

        TemplateModelWrapper(Template template) {
            super(template);
            // The name is read once here, so the model keeps the name the template had when it was
            // wrapped.
            nameValue = new SimpleScalar(template.getName());
        }

        Collection keyNames() {
            return TEMPLATE_KEYS;
        }

        public TemplateModel get(String key) throws TemplateModelException {
            if ("configuration".equals(key)) {
                try {
                    return (TemplateModel) RemoteEnvironment.wrap(((Template) configurable).getConfiguration());
                } catch (RemoteException e) {
                    throw new TemplateModelException(e);
                }
            }
            if ("name".equals(key)) {
                return nameValue;
            }
            return super.get(key);
        }
    }

    private static class SharedVariablesModel extends ConfigurableModel {
        /**
         * The seven setting keys plus "sharedVariables", sorted into eight names.
         */
        private static final List SHARED_KEYS = BaseHashModel.mergeSorted(KEY_LIST, Collections.singleton("sharedVariables"));

        private TemplateModel sharedVariables = new BaseHashModel() {
            Collection keyNames() {
                return ((Configuration) configurable).getSharedVariableNames();
            }

            public TemplateModel get(String name) {
                return ((Configuration) configurable).getSharedVariable(name);
            }
        };

        SharedVariablesModel(Configuration configuration) {
            super(configuration);
        }

        Collection keyNames() {
            return SHARED_KEYS;
        }

        public TemplateModel get(String key) throws TemplateModelException {
            if ("sharedVariables".equals(key)) {
                return sharedVariables;
            }
            return super.get(key);
        }
    }

    private static class ConfigurableModel extends BaseHashModel {
        static final List KEY_LIST = Arrays.asList(new String[] {
                "arithmetic_engine",
                "boolean_format",
                "classic_compatible",
                "locale",
                "number_format",
                "object_wrapper",
                "template_exception_handler",
        });

        final Configurable configurable;

        ConfigurableModel(Configurable configurable) {
            this.configurable = configurable;
        }

        Collection keyNames() {
            return KEY_LIST;
        }

        public TemplateModel get(String key) throws TemplateModelException {
            // A setting the configurable does not report comes back as null rather than as an
            // empty scalar.
            String result = configurable.getSetting(key);
            return result == null
                    ? null
                    : new SimpleScalar(result);
        }
    }

    private abstract static class BaseHashModel implements TemplateHashModelEx {
        /**
         * Copies the first collection, appends the second and sorts in natural String order;
         * duplicates are kept, so a key in both inputs appears twice.
         */
        static List mergeSorted(Collection set1, Collection set2) {
            List result = new ArrayList(set1);
            result.addAll(set2);
            Collections.sort(result);
            return result;
        }

        public boolean isEmpty() {
            return size() == 0;
        }

        public TemplateCollectionModel keys() {
            return new SimpleCollection(keyNames());
        }

        abstract Collection keyNames();

        public int size() {
            return keyNames().size();
        }

        /**
         * Calls get for each key in keyNames order, so values lines up with keys; a get that
         * throws aborts the whole call.
         */
        public TemplateCollectionModel values() throws TemplateModelException {
            Collection keys = keyNames();
            List result = new ArrayList(keys.size());
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                result.add(get(key));
            }
            return new SimpleCollection(result);
        }
    }
}
