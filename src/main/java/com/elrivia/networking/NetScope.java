/*
 * Scope annotation for bindings kept as one instance per NetComponent.
 */
package com.elrivia.networking;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Scope
public @interface NetScope {
}
