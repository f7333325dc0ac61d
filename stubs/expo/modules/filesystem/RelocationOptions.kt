// Stand-in for Expo's file system copy and move options.
package expo.modules.filesystem

class RelocationOptions(val overwrite: Boolean = false)
