/*
 * Formats a Class value as its short name through FreeMarker's ClassUtil. Any value that is not a
 * Class fails the cast.
 */
package com.app.core;

import freemarker.template.utility.ClassUtil;

public class ClassNameFormatter extends BaseValueHolder {
        
        public ClassNameFormatter(Class clazz) {
            super(clazz);
        }
        
        @Override
        protected String format(Object value) {
            return ClassUtil.getShortClassName((Class) value, true);
        }
}
