/*
 * Generic single-method callback that is handed one result value of type T.
 */
package com.valvotra.goodcar.network;

public interface AmyListener<T> {
	void onResponse(T data);
}
