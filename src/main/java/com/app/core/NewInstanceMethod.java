/*
 * Template method that creates an object from a class name: the first argument names the class,
 * the remaining arguments go to a constructor chosen by the default BeansWrapper, and the new
 * object is returned wrapped as a template model.
 */
package com.app.core;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.ClassUtil;

import java.util.List;

public class NewInstanceMethod implements TemplateMethodModelEx {
    
    public NewInstanceMethod() {
    }
    
    @Override public Object exec(List args) throws TemplateModelException {
        if (args.isEmpty()) {
            throw new TemplateModelException(
                    "This method must have at least one argument, the name of the"
                            + " class to instantiate.");
        }
        
        String className = args.get(0).toString();
        Class clazz;
        try {
            clazz = ClassUtil.forName(className);
        } catch (Exception e) {
            // Only the message survives; the original exception's type and stack trace are
            // dropped.
            throw new TemplateModelException(e.getMessage());
        }
        
        BeansWrapper bow = BeansWrapper.getDefaultInstance();
        return bow.wrap(
                bow.newInstance(clazz, args.subList(1, args.size())));
    }
}
