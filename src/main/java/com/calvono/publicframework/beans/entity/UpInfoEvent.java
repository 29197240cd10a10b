/*
 * An empty class with no state, so one instance is the same as any other.
 */
package com.calvono.publicframework.beans.entity;

public class UpInfoEvent {
}
