/*
 * Custom JSR-330 scope annotation, documented and kept at runtime, for marking bindings held once
 * per scoped component.
 */
package com.elrivia.app;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Documented
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AppScope {
}
