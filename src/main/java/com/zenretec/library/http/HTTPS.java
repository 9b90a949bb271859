/*
 * Parameter annotation, kept at runtime, carrying a flag for whether HTTPS is used.
 */
package com.zenretec.library.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用HTTPS
 * true: 使用
 * false: 不使用
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HTTPS {
    /**
     * Left unset, the flag is false.
     */
    boolean value() default false;
}
