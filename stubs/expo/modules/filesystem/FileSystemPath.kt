// Stand-in for Expo's file system path: here a path on this machine's disk.
package expo.modules.filesystem

import java.io.File

open class FileSystemPath(private val file: File) {
    fun U(): File = file
}
