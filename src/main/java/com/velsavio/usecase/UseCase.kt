/*
 * Base for suspend use cases with a single input and output. toResultUseCase wraps any instance so
 * that a normal return becomes Result.Success and any thrown Throwable becomes Result.Error.
 */
package com.velsavio.usecase

abstract class UseCase<in InT,OutT> {

    /**
     * Uses the runtime subclass's simple name, so each subclass logs under its own tag.
     */
    protected val TAG: String = this::class.java.simpleName
    abstract suspend fun execute(parameter: InT):OutT

    companion object {
        fun <InT,OutT>toResultUseCase(
            useCase: UseCase<InT,OutT>,
        ) = object : ResultUseCase<InT, OutT>() {
            override suspend fun execute(parameter: InT): Result<OutT> =
                try {
                    Result.Success(useCase.execute(parameter))
                } catch (e:Throwable) {
                    Result.Error(e)
                }
        }
    }
}
