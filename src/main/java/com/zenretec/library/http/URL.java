/*
 * Runtime-visible marker for method parameters that carry a URL string; its optional value can be
 * read by reflection.
 */
package com.zenretec.library.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface URL {
  String value() default "";
}
