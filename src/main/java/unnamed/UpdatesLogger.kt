/*
 * Logs update errors at error level under tag Updates; a null update id prints as null.
 */
package unnamed

import android.util.Log

class UpdatesLogger {
    fun error(message: String, exception: Exception, code: UpdatesErrorCode, updateId: String?) {
        Log.e("Updates", "$message [$code, update $updateId]", exception)
    }
}
