/*
 * Load states that UpdatesEngine.StateHolder seeds its state stream with.
 */
package unnamed

enum class UpdateLoadState { IDLE, NEW_UPDATE_LOADED }
