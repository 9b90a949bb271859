/*
 * Runtime-visible annotation for classes with three flags, all false by default: whether the
 * annotated target needs login, membership or a network connection.
 */
package com.zenretec.ui.route.impl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NRouter {
    boolean needLogin() default false;

    boolean needMember() default false;

    boolean needNetwork() default false;
}
