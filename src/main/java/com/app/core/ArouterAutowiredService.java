/*
 * Implements the ARouter autowired service: for an object, it loads a generated injector for each
 * class in its hierarchy and calls its inject method. autowire starts the walk at the runtime
 * class. loadSyringe keeps injectors in an LRU cache of 50 entries and records class names whose
 * injector failed to load, so they are never retried. init must run before autowire because it
 * creates both collections.
 */
package com.app.core;

import android.content.Context;
import android.util.LruCache;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/arouter/service/autowired")
public class ArouterAutowiredService  implements AutowiredService {
    private LruCache<String, ISyringe> injectorCache;
    private List<String> failedClasses;

    private void injectRecursive(Object instance, Class<?> targetClass) {
        if(targetClass == null) {
            targetClass = instance.getClass();
        }

        ISyringe injector = this.loadSyringe(targetClass);
        if(injector != null) {
            injector.inject(instance);
        }

        // Walk up the hierarchy until reaching framework classes
        Class<?> superClass = targetClass.getSuperclass();
        // Recursion ends at a null superclass (after java.lang.Object) or at one whose name begins
        // with "android", so framework base classes are never looked up.
        if(superClass != null && !superClass.getName().startsWith("android")) {
            this.injectRecursive(instance, superClass);
        }
    }

    private ISyringe loadSyringe(Class<?> clazz) {
        ISyringe injector = null;
        String className = clazz.getName();

        try {
            if(!this.failedClasses.contains(className)) {
                injector = (ISyringe)this.injectorCache.get(className);
                if(injector == null) {
                    // For com.x.Foo this loads com.x.Foo$$ARouter$$Autowired through its public
                    // no-argument constructor.
                    Class clazzGen = Class.forName(clazz.getName() + "$$ARouter" + "$$Autowired");
                    Constructor constructor = clazzGen.getConstructor();
                    injector = (ISyringe)constructor.newInstance();
                }

                // A put on a cache hit refreshes that entry's recency, and the injector is never
                // null here because a failed load throws first.
                this.injectorCache.put(className, injector);
            }
        } catch (Exception e) {
            // A missing generated class or a failed construction is remembered, so later calls
            // return null at once.
            this.failedClasses.add(className);
        }

        return injector;
    }

    @Override
    public void autowire(Object instance) {
        this.injectRecursive(instance, (Class)null);
    }

    @Override
    public void init(Context context) {
        this.injectorCache = new LruCache(50);
        this.failedClasses = new ArrayList();
    }
}
