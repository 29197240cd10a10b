/*
 * Represents an outcome as success, error, loading progress or dispose, and toString prints each
 * case with its payload.
 */
package com.velsavio.usecase

sealed class Result<out R> {

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[throwable=$throwable]"
            is Loading -> "Loading[progress=$progress]"
            Dispose -> "Dispose"
        }
    }

    data class Success<out T>(val data: T) : Result<T>()

    data class Error(val throwable: Throwable?) : Result<Nothing>()

    /**
     * As a Result<Int>, Loading fits only where R is a supertype of Int.
     */
    data class Loading(val progress: Int) : Result<Int>()

    object Dispose : Result<Nothing>()
}
