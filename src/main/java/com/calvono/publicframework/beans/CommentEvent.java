/*
 * An empty class with no fields or methods; its instances differ only by type.
 */
package com.calvono.publicframework.beans;

public class CommentEvent {
}
