/*
 * Copies or moves files in two steps. First, prepare picks and checks the destination on the
 * calling thread. Then execute or relocate delete and copy or move on Dispatchers.IO. onIo starts
 * that work in the caller's continuation and returns its result or COROUTINE_SUSPENDED.
 */
package unnamed

import java.io.File
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Where a file or directory goes: into target when targetIsDirectory, else to target itself. */
class RelocationRequest(val target: File, val overwrite: Boolean, val targetIsDirectory: Boolean)

fun File.handler(): Path = toPath()

fun Path.handle(): Path = toAbsolutePath()

/**
 * The destination of sourceRoot under this target; one that exists is refused unless overwrite and
 * neither it nor sourceRoot holds the other (or is the other). A missing sourceRoot fails here when the
 * destination exists, before it is deleted.
 */
fun Path.prepare(sourceRoot: Path, request: RelocationRequest): Path {
    /**
     * With targetIsDirectory, source /a/b and target /t give /t/b; otherwise the destination is /t
     * itself.
     */
    val destination = if (request.targetIsDirectory) resolve(sourceRoot.fileName) else this
    /**
     * Real paths make links and relative spellings compare alike; even with overwrite, replacing
     * /d/sub by /d is refused because one holds the other.
     */
    if (destination.toFile().exists() &&
        (!request.overwrite || sourceRoot.toRealPath().let { it.startsWith(destination.toRealPath()) || destination.toRealPath().startsWith(it) })
    ) {
        throw FileAlreadyExistsException(destination.toString())
    }
    return destination
}

/** Copies source (a file or a directory tree) to this prepared destination, replacing what is there. */
fun Path.execute(source: Path, continuation: Continuation<Any?>): Any? = onIo(continuation) {
    toFile().deleteRecursively()
    source.toFile().copyRecursively(toFile())
    Unit
}

/** Moves this file or directory as request says; gives the path it has now. */
fun File.relocate(request: RelocationRequest, continuation: Continuation<Any?>): Any? {
    // prepare runs before the switch to IO, so a refused destination throws from relocate
    // directly.
    val destination = request.target.handler().prepare(toPath(), request)
    return onIo(continuation) {
        // The old destination is deleted first, as Files.move without options fails when the
        // target exists.
        destination.toFile().deleteRecursively()
        Files.move(toPath(), destination)
    }
}

private fun onIo(continuation: Continuation<Any?>, block: () -> Any?): Any? =
    suspend { withContext(Dispatchers.IO) { block() } }.startCoroutineUninterceptedOrReturn(continuation)
