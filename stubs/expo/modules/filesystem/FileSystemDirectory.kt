// Stand-in for Expo's file system directory: a FileSystemPath naming a directory.
package expo.modules.filesystem

import java.io.File

class FileSystemDirectory(file: File) : FileSystemPath(file)
