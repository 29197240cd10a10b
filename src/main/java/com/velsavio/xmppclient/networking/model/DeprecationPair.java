/*
 * Deprecated generic holder that pairs an old model with its new counterpart.
 */
package com.velsavio.xmppclient.networking.model;

@Deprecated
public class DeprecationPair<T, V> {

	public T oldModel;
	public V newModel;

	public DeprecationPair(T oldModel, V newModel) {
		this.oldModel = oldModel;
		this.newModel = newModel;
	}

}
