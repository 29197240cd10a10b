/*
 * Helpers test a Result's case and unwrap its payload, and each get* call needs its matching is*
 * check first.
 */
@file:JvmName("ResultKt")

package com.velsavio.usecase

/**
 * A Success holding null reports false, because getData would then throw.
 */
fun Result<*>.isSuccess() = this is Result.Success && data != null

@Suppress("UNCHECKED_CAST")
fun <T> Result<T>.getData(): T {
    return (this as Result.Success<T>).data!!
}

fun <T> Result<T>.isDispose() = this == Result.Dispose

fun Result<*>.isError() = this is Result.Error && throwable != null

fun Result<*>.getError() = (this as Result.Error).throwable!!

fun Result<*>.isLoading() = this is Result.Loading

fun Result<*>.getProgress() = (this as Result.Loading).progress
