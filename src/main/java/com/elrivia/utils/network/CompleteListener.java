/*
 * Callback pair telling the caller whether an operation finished successfully or with an error.
 */
package com.elrivia.utils.network;

public interface CompleteListener {

    void completesuccess();

    void completeError();

}
