/*
 * Small helpers: Boolean conditionals that pick one of two values or lambdas, Java serialization
 * to and from an ISO-8859-1 string, a lazy default for Result, and forEach variants that return
 * their receiver for chaining. Lambda arguments run only on the branch taken, while plain values
 * are evaluated by the caller beforehand.
 */
package com.elrivia.base.better.kotlin.helper

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * dsl语法糖
 */
inline fun <T,R> T.transform(transform: T.() -> R): R {
    return transform()
}
fun <T : Any> Boolean.opt(right:() -> T, wrong:() -> T): T {
    return if(this){
        right()
    }else{
        wrong()
    }
}

/**
 * right is already evaluated by the caller, and only wrong is deferred until the condition is
 * false.
 */
fun <T : Any> Boolean.opt(right:T,wrong: () -> T): T{
    if(!this){
        return wrong()
    }
    return right
}

fun <T> Boolean.optNulls(right:() -> T?, wrong:() -> T?): T? {
    return if(this){
        right()
    }else{
        wrong()
    }
}

fun <T> Boolean.optNulls(right:T?,wrong: () -> T?): T?{
    if(!this){
        return wrong()
    }
    return right
}

/**
 * Any failure, such as a receiver that is not Serializable, yields null instead of throwing.
 * ISO-8859-1 maps each byte to one char, so deserialize can get back the exact bytes.
 */
fun Any.serialize() = kotlin.runCatching {
    ByteArrayOutputStream().use { byteArrayOut ->
        ObjectOutputStream(byteArrayOut).use { objectOut ->
            objectOut.writeObject(this)
        }
        byteArrayOut.toString("ISO-8859-1")
    }
}.getOrNull()

fun <T> String.deserialize() = kotlin.runCatching {
    val byteArrayIn = ByteArrayInputStream(toByteArray(charset("ISO-8859-1")))
    ObjectInputStream(byteArrayIn).use { objectIn ->
        objectIn.readObject() as? T
    }
}.getOrNull()

/**
 * Unlike the library overload that takes a value, this default is computed only when the Result is
 * a failure.
 */
fun<R,T: R> Result<T>.getOrDefault(defaultValue: () -> R): R {
    return if(isFailure) defaultValue() else getOrThrow()
}


/**
 * Runs action on every element in iteration order, then returns the same receiver so calls can be
 * chained.
 */
fun <T, R : Iterable<T>> R.applyEach(action: (T) -> Unit): R {
    for (element in this) action(element)
    return this
}

fun <T, R: Iterable<T>> R.applyEachIndexed(action: (Int, T) -> Unit): R {
    forEachIndexed { index, element -> action(index, element) }
    return this
}

fun <T> Array<T>.applyEach(action: (T) -> Unit): Array<T> {
    for (element in this)
        action(element)
    return this
}

fun <T> Array<T>.applyEachIndexed(action: (Int, T) -> Unit): Array<T> {
    this.forEachIndexed(action)
    return this
}

fun <T : Any> Boolean.opt(right:T,wrong: T): T {
    return if(!this) wrong else right
}

fun <T> Boolean.optNulls(right:T?,wrong: T?): T? {
    return if(!this) wrong else right
}

/**
 * right when condition holds, else wrong.
 */
@JvmName("optOf")
fun <T> opt(condition: Boolean, right: T, wrong: T): T {
    return if (condition) right else wrong
}

/**
 * The value of right when condition holds, else of wrong.
 */
@JvmName("optOfLazy")
fun <T> opt(condition: Boolean, right: () -> T, wrong: () -> T): T {
    return if (condition) right() else wrong()
}

/**
 * right when condition holds, else wrong; either may be null.
 */
@JvmName("optNullsOf")
fun <T> optNulls(condition: Boolean, right: T?, wrong: T?): T? {
    return if (condition) right else wrong
}
