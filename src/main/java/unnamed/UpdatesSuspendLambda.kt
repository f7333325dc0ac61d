/*
 * Bundles nine resumable suspend blocks that run in a CoroutineScope and are told apart by
 * caseIndex. Cases 0 to 7 cast the two captured arguments to the types their case needs and make
 * one suspending call: switching dispatcher, collecting a state stream, running a scoped block,
 * opening or waiting on a ViewHost, or loading a remote update. Case 8, built through the
 * secondary constructor, drains a QueueConsumer's BufferedQueue by claiming receive cells directly
 * and handing each item to the consumer. label marks where each case resumes, and case 8 also
 * parks its iterator in firstArg across suspensions.
 */
package unnamed

import android.content.res.Configuration
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function2

/**
 * The types of firstArg and secondArg are fixed only by the cast in each branch. firstArg is
 * mutable because case 8 reuses it to save its QueueIterator between suspensions.
 */
class UpdatesSuspendLambda(
    @JvmField var firstArg: Any?,
    @JvmField val secondArg: Any?,
    completion: Continuation<Any?>?,
    @JvmField val caseIndex: Int,
) : SuspendLambdaBase(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * 0 on first entry and 1 after a resume. Case 8 also uses 2 for a resume after
     * QueueConsumer.process.
     */
    @JvmField
    var label: Int = 0

    /**
     * Builds the queue-draining case 8 with no saved iterator; firstArg stays null until iteration
     * starts.
     */
    constructor(consumer: QueueConsumer, completion: Continuation<Any?>?) :
        this(null, consumer, completion, 8)

    /**
     * Cases 0 to 7 copy both arguments as they are. Any other case is rebuilt through the
     * secondary constructor, which drops firstArg and sets caseIndex to 8, so a new invocation
     * never starts from another run's iterator.
     */
    override fun create(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Any?> = when (caseIndex) {
        in 0..7 -> UpdatesSuspendLambda(
            firstArg,
            secondArg,
            completion as Continuation<Any?>,
            caseIndex,
        )

        else -> UpdatesSuspendLambda(
            secondArg as QueueConsumer,
            completion as Continuation<Any?>,
        )
    }

    /**
     * The scope is handed to create, which does not use it; invokeSuspend starts with Unit so the
     * label 0 throwOnFailure passes.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as UpdatesSuspendLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (caseIndex) {
            0 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    val source = firstArg as UpdatesSource
                    val request = secondArg as UpdatesRequest
                    label = 1
                    // Runs the SuspendBlock built from request and source on the IO dispatcher;
                    // its return value is discarded and the case ends with Unit.
                    if (CoroutineBuilders.withContext(
                            IoDispatcher.instance,
                            SuspendBlock(request, source, null, 1),
                            this,
                        ) === suspended
                    ) {
                        return suspended
                    }
                }

                1 -> ResultSupport.throwOnFailure(result)
                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            1 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    val stateHolder = (firstArg as UpdatesEngine).stateHolder
                    // Wraps the observer so that each value the engine's state flow emits is
                    // passed on to it.
                    val collector = CollectorAdapter(24, secondArg as StateObserver)
                    label = 1
                    StateStream.collect(stateHolder.flow as StateStream, collector, this)
                    // The outcome of collect is not checked; this step always reports suspension.
                    return suspended
                }

                1 -> ResultSupport.throwOnFailure(result)
                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            2 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    val block = firstArg as Function2<Any?, Any?, Any?>
                    // The scope is read from the host owner's current entry at the moment this
                    // case first runs, not when the lambda was built.
                    val scope = (secondArg as ScopedBlockHost).owner.current().scope
                    label = 1
                    if (block.invoke(scope, this) === suspended) {
                        return suspended
                    }
                }

                1 -> ResultSupport.throwOnFailure(result)
                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            3 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    val host = firstArg as ViewHost
                    val route = secondArg as String
                    label = 1
                    if (ViewHost.open(host, route, true, this) === suspended) {
                        return suspended
                    }
                }

                1 -> ResultSupport.throwOnFailure(result)
                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            4 -> {
                val host = firstArg as ViewHost
                when (label) {
                    0 -> {
                        ResultSupport.throwOnFailure(result)
                        val ready = host.ready
                        label = 1
                        // The host's view is not touched until host.ready completes.
                        if (ready.await(this) === suspended) {
                            return suspended
                        }
                    }

                    1 -> ResultSupport.throwOnFailure(result)
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Reached both when ready completes at once and after a resume, so the
                // configuration is delivered once per invocation, always after the host is ready.
                host.view.onConfigurationChanged(secondArg as Configuration)
            }

            5 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    val block = SuspendBlock(firstArg as MainTaskTarget, secondArg as MainTaskInput, null, 8)
                    label = 1
                    // Cases 5 and 6 both run a SuspendBlock on the main dispatcher. They differ
                    // only in argument types and order and in the final SuspendBlock argument.
                    if (CoroutineBuilders.withContext(MainDispatcherHolder.dispatcher, block, this) === suspended) {
                        return suspended
                    }
                }

                1 -> ResultSupport.throwOnFailure(result)
                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            6 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    val block = SuspendBlock(firstArg as MainTaskSource, secondArg as MainTaskTarget, null, 9)
                    label = 1
                    if (CoroutineBuilders.withContext(MainDispatcherHolder.dispatcher, block, this) === suspended) {
                        return suspended
                    }
                }

                1 -> ResultSupport.throwOnFailure(result)
                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            7 -> {
                val controller = secondArg as RemoteUpdateController
                val stateListener = controller.stateListener
                val idle = UpdateLoadState.IDLE
                // Only labels 0 and 1 are valid; anything else means the object was resumed
                // without being started.
                if (label != 0 && label != 1) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // On first entry a failure is rethrown outside the try, so the handler below does
                // not log it.
                if (label == 0) {
                    ResultSupport.throwOnFailure(result)
                }
                try {
                    val loaded: Any?
                    if (label == 0) {
                        val engine = firstArg as UpdatesEngine
                        val callback = ControllerCallback(16, controller)
                        label = 1
                        loaded = engine.loadUpdate(callback, this)
                        if (loaded === suspended) {
                            return suspended
                        }
                    } else {
                        // On resume the failure check runs inside the try, so a failed loadUpdate
                        // is logged and the state returns to IDLE rather than the failure
                        // escaping.
                        ResultSupport.throwOnFailure(result)
                        loaded = result
                    }
                    val loadResult = loaded as RemoteLoadResult
                    // The state is IDLE only when no update was loaded and the directive is not a
                    // rollback. For example, a null update with a RollbackDirective still yields
                    // NEW_UPDATE_LOADED, as does any non-null update.
                    val newState = if (loadResult.update == null && loadResult.directive !is RollbackDirective) {
                        idle
                    } else {
                        UpdateLoadState.NEW_UPDATE_LOADED
                    }
                    controller.state = newState
                    stateListener.onStateChanged(newState)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown unchanged, so it is not logged as a load failure
                    // and the state is left as it was.
                    throw e
                } catch (e: Exception) {
                    val logger = controller.logger
                    val launched = controller.launchedUpdate()
                    val updateId = if (launched != null) {
                        // The error is tagged with the launched update's id in lower case, using
                        // Locale.ROOT to keep the casing independent of the device locale, or with
                        // null when nothing is launched.
                        launched.id.toString().lowercase(Locale.ROOT)
                    } else {
                        null
                    }
                    logger.error(
                        "UpdatesController loadRemoteUpdate onFailure",
                        e,
                        UpdatesErrorCode.UpdateFailedToLoad,
                        updateId,
                    )
                    // Any other exception ends in IDLE and notifies the listener, so the coroutine
                    // completes normally after a failed load.
                    controller.state = idle
                    stateListener.onStateChanged(idle)
                }
            }

            else -> {
                val consumer = secondArg as QueueConsumer
                // label 0 starts a fresh iterator over the consumer's channel; labels 1 and 2
                // restore the iterator saved in firstArg before the suspension.
                val iterator: QueueIterator = when (label) {
                    0 -> {
                        ResultSupport.throwOnFailure(result)
                        QueueIterator(consumer.channel as BufferedQueue)
                    }

                    1, 2 -> {
                        val restored = firstArg as QueueIterator
                        ResultSupport.throwOnFailure(result)
                        restored
                    }

                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Hands every received item to the consumer until the queue is closed.
                consume@ do {
                    // Resumed after hasNext suspended: result is the Boolean the waiter delivered,
                    // and false means the queue closed without a cause, so the case ends with
                    // Unit.
                    if (label == 1) {
                        if (!(result as Boolean)) {
                            return Unit
                        }
                        val next = iterator.receiveResult
                        val noResult = QueueSymbols.NO_RESULT
                        if (next === noResult) {
                            Failures.illegalState("`hasNext()` has not been invoked")
                            return null
                        }
                        // The slot is reset to NO_RESULT before processing, so the next hasNext
                        // must fetch a fresh element.
                        iterator.receiveResult = noResult
                        if (next === QueueSymbols.CLOSED) {
                            break@consume
                        }
                        firstArg = iterator
                        // The iterator is saved and label set to 2 before process, so a resume
                        // after processing skips the block above and goes straight to the next
                        // hasNext.
                        label = 2
                        if (QueueConsumer.process(consumer, next as QueueItem, this) === suspended) {
                            return suspended
                        }
                    }
                    // Each pass is an inlined hasNext followed by taking the element. label is set
                    // to 1 first because the receive may suspend.
                    while (true) {
                        firstArg = iterator
                        label = 1
                        val queue = iterator.queue
                        val current = iterator.receiveResult
                        var hasNext: Any?
                        if (current === QueueSymbols.NO_RESULT || current === QueueSymbols.CLOSED) {
                            var segment = BufferedQueue.receiveSegmentUpdater.get(queue) as QueueSegment
                            while (true) {
                                // A closed queue ends iteration: the close cause is thrown if
                                // there is one, otherwise hasNext is false.
                                if (queue.isClosed(BufferedQueue.sendStateUpdater.get(queue), true)) {
                                    iterator.receiveResult = QueueSymbols.CLOSED
                                    val closeCause = queue.closeCause()
                                    if (closeCause != null) {
                                        throw closeCause
                                    }
                                    hasNext = false
                                    break
                                }
                                // Claims the next receive slot by incrementing the shared receiver
                                // counter, then splits the slot into a segment id and a cell; for
                                // example, with a segment size of 32, slot 70 is cell 6 of segment
                                // 2.
                                val index = BufferedQueue.receiversUpdater.getAndIncrement(queue)
                                val segmentSize = QueueSymbols.SEGMENT_SIZE.toLong()
                                val segmentId = index / segmentSize
                                val cellIndex = (index % segmentSize).toInt()
                                val cellSegment: QueueSegment
                                if (segment.segmentId != segmentId) {
                                    // If the segment cannot be found, the claimed slot is
                                    // abandoned and the loop claims another.
                                    cellSegment = queue.findReceiveSegment(segmentId, segment) ?: continue
                                } else {
                                    cellSegment = segment
                                }
                                val cellResult = queue.updateReceiveCell(cellSegment, cellIndex, index, null)
                                if (cellResult === QueueSymbols.SUSPEND) {
                                    Failures.illegalState("unreachable")
                                    return null
                                }
                                // FAILED means this cell yields nothing. Earlier segments are
                                // cleaned when the slot lies below bufferEnd, and the search
                                // continues from this cell's segment.
                                if (cellResult === QueueSymbols.FAILED) {
                                    if (index < queue.bufferEnd()) {
                                        cellSegment.cleanPrevious()
                                    }
                                    segment = cellSegment
                                    continue
                                }
                                if (cellResult === QueueSymbols.SUSPEND_NO_WAITER) {
                                    // No element yet: register as the cell's waiter and suspend.
                                    val waiter = WaiterFactory.obtain(Interception.intercepted(this))
                                    register@ do {
                                        try {
                                            iterator.waiter = waiter
                                            // The second update passes the iterator as the waiter.
                                            // SUSPEND now means the iterator is left waiting in
                                            // the cell, and prepareForSuspension is given that
                                            // segment and cell.
                                            val registered =
                                                queue.updateReceiveCell(cellSegment, cellIndex, index, iterator)
                                            if (registered === QueueSymbols.SUSPEND) {
                                                iterator.prepareForSuspension(cellSegment, cellIndex)
                                            } else {
                                                if (registered === QueueSymbols.FAILED) {
                                                    if (index < queue.bufferEnd()) {
                                                        cellSegment.cleanPrevious()
                                                    }
                                                    // After a second FAILED, the same claim-and-update
                                                    // loop repeats with the waiter in place. Here a
                                                    // closed queue resumes the waiter with false, or
                                                    // with the close cause as a failure, instead of
                                                    // throwing.
                                                    var retrySegment =
                                                        BufferedQueue.receiveSegmentUpdater.get(queue) as QueueSegment
                                                    while (true) {
                                                        if (queue.isClosed(BufferedQueue.sendStateUpdater.get(queue), true)) {
                                                            val pending = iterator.waiter!!
                                                            iterator.waiter = null
                                                            iterator.receiveResult = QueueSymbols.CLOSED
                                                            val closeCause = queue.closeCause()
                                                            if (closeCause == null) {
                                                                pending.resumeWith(Result.success(false))
                                                                break@register
                                                            }
                                                            pending.resumeWith(Result.failure(closeCause))
                                                            break@register
                                                        }
                                                        val retryIndex =
                                                            BufferedQueue.receiversUpdater.getAndIncrement(queue)
                                                        val retrySize = QueueSymbols.SEGMENT_SIZE.toLong()
                                                        val retrySegmentId = retryIndex / retrySize
                                                        val retryCell = (retryIndex % retrySize).toInt()
                                                        val retryCellSegment: QueueSegment
                                                        if (retrySegment.segmentId != retrySegmentId) {
                                                            retryCellSegment =
                                                                queue.findReceiveSegment(retrySegmentId, retrySegment)
                                                                    ?: continue
                                                        } else {
                                                            retryCellSegment = retrySegment
                                                        }
                                                        val retryResult = queue.updateReceiveCell(
                                                            retryCellSegment,
                                                            retryCell,
                                                            retryIndex,
                                                            iterator,
                                                        )
                                                        if (retryResult === QueueSymbols.SUSPEND) {
                                                            iterator.prepareForSuspension(retryCellSegment, retryCell)
                                                            break@register
                                                        }
                                                        if (retryResult === QueueSymbols.FAILED) {
                                                            if (retryIndex < queue.bufferEnd()) {
                                                                retryCellSegment.cleanPrevious()
                                                            }
                                                            retrySegment = retryCellSegment
                                                            continue
                                                        }
                                                        if (retryResult === QueueSymbols.SUSPEND_NO_WAITER) {
                                                            // The iterator is always passed as waiter in this
                                                            // loop, so SUSPEND_NO_WAITER is treated as
                                                            // impossible.
                                                            throw IllegalStateException("unexpected")
                                                        }
                                                        retryCellSegment.cleanPrevious()
                                                        iterator.receiveResult = retryResult
                                                        iterator.waiter = null
                                                        break
                                                    }
                                                } else {
                                                    cellSegment.cleanPrevious()
                                                    iterator.receiveResult = registered
                                                    iterator.waiter = null
                                                }
                                                // Runs after either path above has stored an
                                                // element, resuming the waiter with true. The closed
                                                // and SUSPEND paths leave through break@register and
                                                // skip it.
                                                waiter.resumeValue(true, null)
                                            }
                                        } catch (e: Throwable) {
                                            // If registration throws, the intercepted continuation
                                            // is released before the exception propagates.
                                            waiter.releaseIntercepted()
                                            throw e
                                        }
                                    } while (false)
                                    // awaitResult gives the suspension marker while the waiter is
                                    // parked, or the Boolean it was already resumed with.
                                    hasNext = waiter.awaitResult()
                                    break
                                }
                                // The cell already held an element: it is kept in receiveResult
                                // and hasNext is true without suspending.
                                cellSegment.cleanPrevious()
                                iterator.receiveResult = cellResult
                                hasNext = true
                                break
                            }
                        } else {
                            hasNext = true
                        }
                        // A suspended hasNext returns with label 1, so the resume enters the check
                        // at the top of the do loop.
                        if (hasNext === suspended) {
                            return suspended
                        }
                        if (!(hasNext as Boolean)) {
                            return Unit
                        }
                        val next = iterator.receiveResult
                        val noResult = QueueSymbols.NO_RESULT
                        if (next === noResult) {
                            Failures.illegalState("`hasNext()` has not been invoked")
                            return null
                        }
                        iterator.receiveResult = noResult
                        if (next === QueueSymbols.CLOSED) {
                            break@consume
                        }
                        firstArg = iterator
                        label = 2
                        if (QueueConsumer.process(consumer, next as QueueItem, this) === suspended) {
                            return suspended
                        }
                    }
                } while (false)
                // Reached only when a CLOSED marker is taken as the next value; the close cause is
                // thrown, or a ClosedQueueException when there is none.
                val cause = iterator.queue.closeCause()
                throw cause ?: ClosedQueueException("Channel was closed")
            }
        }
        return Unit
    }
}
