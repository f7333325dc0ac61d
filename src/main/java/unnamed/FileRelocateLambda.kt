/*
 * Relocates a file-system entry from source to destination as a resumable suspend block run in a
 * CoroutineScope, with caseIndex picking one of two paths. Both paths first build a
 * RelocationRequest from destination's handle, options.overwrite and whether destination is a
 * FileSystemDirectory. Path 0 gets the source handle's handler, has the request target's handler
 * prepare an operation against the source root and executes it, ending with Unit. Any other
 * caseIndex calls relocate on the source handle and returns its value. label separates the first
 * run from the resume after a suspension.
 */
package unnamed

import expo.modules.filesystem.FileSystemDirectory
import expo.modules.filesystem.FileSystemPath
import expo.modules.filesystem.RelocationOptions
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class FileRelocateLambda(
    @JvmField val source: FileSystemPath,
    @JvmField val destination: FileSystemPath,
    @JvmField val options: RelocationOptions,
    completion: Continuation<Any?>?,
    @JvmField val caseIndex: Int,
) : SuspendLambdaBase(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * Resume point: 0 before the suspending call and 1 after it; any other value reaches the
     * illegal-state branch.
     */
    @JvmField
    var label: Int = 0

    /**
     * Ignores value and copies the captured paths, options and caseIndex into a new instance bound
     * to completion, so concurrent invocations never share a label.
     */
    override fun create(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Any?> = FileRelocateLambda(
        source,
        destination,
        options,
        completion as Continuation<Any?>,
        caseIndex,
    )

    /**
     * The scope is handed to create, which does not use it; invokeSuspend starts with Unit so the
     * first throwOnFailure passes.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as FileRelocateLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (caseIndex) {
            0 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    val sourceHandle = source.U()
                    val overwrite = options.overwrite
                    val request =
                        RelocationRequest(
                            destination.U(),
                            overwrite,
                            destination is FileSystemDirectory,
                        )
                    // label is set before the suspending call, so a resume enters branch 1, which
                    // only rethrows a failure.
                    label = 1
                    val sourceHandler = sourceHandle.handler()
                    val sourceRoot = sourceHandler.handle()
                    // The operation comes from the handler of the request's target, that is, the
                    // destination, and is prepared with the source root. It is then executed
                    // against the source handler's handle.
                    val outcome = request.target.handler()
                        .prepare(sourceRoot, request)
                        .execute(sourceHandler.handle(), this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }

                1 -> ResultSupport.throwOnFailure(result)
                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            else -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    val sourceHandle = source.U()
                    val overwrite = options.overwrite
                    val request =
                        RelocationRequest(
                            destination.U(),
                            overwrite,
                            destination is FileSystemDirectory,
                        )
                    label = 1
                    // When relocate completes without suspending, its value becomes the result at
                    // once; otherwise branch 1 returns it after the resume.
                    val value = sourceHandle.relocate(request, this)
                    if (value === suspended) {
                        return suspended
                    }
                    return value
                }

                1 -> {
                    ResultSupport.throwOnFailure(result)
                    return result
                }

                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
        }
        // Reached only on path 0, after the operation finishes either immediately or on resume.
        return Unit
    }
}
