/*
 * Error codes that UpdatesLogger.error prints in the bracket after the message.
 */
package unnamed

enum class UpdatesErrorCode { UpdateFailedToLoad }
