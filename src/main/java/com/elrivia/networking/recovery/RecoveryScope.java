/*
 * Declares a documented scope annotation that is retained at runtime.
 */
package com.elrivia.networking.recovery;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope @Documented @Retention(RetentionPolicy.RUNTIME)
public @interface RecoveryScope {
}
