package com.velsavio.interfaces

/**
 * marker class for command (scheduling) pattern
 *
 * @param isForce if task has forcible flag or not
 */
abstract class Command(var isForce: Boolean = false)
