/*
 * Binds a use case's output type to Result of OutT.
 */
package com.velsavio.usecase

abstract class ResultUseCase<in InT, OutT> : UseCase<InT, Result<OutT>>()
