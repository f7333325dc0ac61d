/*
 * Runs FileRelocateLambda on real temporary files: case 0 copies and returns Unit, while case 1
 * moves and returns the destination path. It checks copying into a directory against copying to a
 * named path. Both cases refuse to replace anything without overwrite and refuse self and
 * parent-child relocations. With overwrite they replace a target whole.
 */
package unnamed

import expo.modules.filesystem.FileSystemDirectory
import expo.modules.filesystem.FileSystemPath
import expo.modules.filesystem.RelocationOptions
import java.io.File
import java.nio.file.FileAlreadyExistsException
import java.nio.file.NoSuchFileException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FileRelocateLambdaTest {
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * The lambda runs as an extension on the runBlocking scope, so it has finished before relocate
     * returns.
     */
    private fun relocate(case: Int, source: File, destination: FileSystemPath, overwrite: Boolean = false) = runBlocking {
        (FileRelocateLambda(FileSystemPath(source), destination, RelocationOptions(overwrite), null, case)
            as suspend CoroutineScope.() -> Any?)(this)
    }

    private fun tree(name: String, vararg files: String) = temp.newFolder(name).also { dir ->
        files.forEach { File(dir, it).apply { parentFile.mkdirs() }.writeText(it) }
    }

    @Test
    fun copiesAndMoves() {
        val source = tree("src", "a.txt", "sub/b.txt")
        val into = temp.newFolder("into")
        // A FileSystemDirectory destination places the source inside it under its own name, giving
        // into/src.
        assertEquals(Unit, relocate(0, source, FileSystemDirectory(into)))
        assertEquals("sub/b.txt", File(into, "src/sub/b.txt").readText())
        // A plain FileSystemPath is used as the exact target name.
        assertEquals(Unit, relocate(0, File(source, "a.txt"), FileSystemPath(File(into, "c.txt"))))
        assertEquals("a.txt", File(into, "c.txt").readText())

        val moved = File(temp.root, "moved")
        assertEquals(moved.toPath(), relocate(1, source, FileSystemPath(moved)))
        assertFalse(source.exists())
        assertEquals("sub/b.txt", File(moved, "sub/b.txt").readText())
    }

    @Test
    fun replacesOnlyWithOverwrite() {
        for (case in 0..1) {
            val source = tree("src$case", "new.txt")
            val target = tree("old$case", "old.txt")
            assertThrows(FileAlreadyExistsException::class.java) { relocate(case, source, FileSystemPath(target)) }
            // Relocating a directory onto itself fails even with overwrite.
            assertThrows(FileAlreadyExistsException::class.java) { relocate(case, source, FileSystemPath(source), true) }
            // A missing source fails with NoSuchFileException, although overwrite would allow
            // replacing target.
            assertThrows(NoSuchFileException::class.java) { relocate(case, File(temp.root, "none"), FileSystemPath(target), true) }
            // A file into its own parent directory, and on the next line a directory into its own
            // child, are both refused.
            assertThrows(FileAlreadyExistsException::class.java) { relocate(case, File(target, "old.txt"), FileSystemPath(target), true) }
            assertThrows(FileAlreadyExistsException::class.java) { relocate(case, target, FileSystemPath(File(target, "old.txt")), true) }
            // None of the failed calls touched the target.
            assertEquals(listOf("old.txt"), target.list()!!.toList())
            relocate(case, source, FileSystemPath(target), overwrite = true)
            // Overwrite replaces the target rather than merging into it: old.txt is gone.
            assertEquals(listOf("new.txt"), target.list()!!.toList())
            assertEquals(case == 0, source.exists())
        }
    }
}
