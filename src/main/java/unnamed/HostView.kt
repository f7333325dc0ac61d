/*
 * Three callbacks that a host forwards: window focus, configuration changes and opening a route.
 */
package unnamed

import android.content.res.Configuration

/** The view that a ViewHost shows; it is told of changes only once the host is ready. */
interface HostView {
    fun onWindowFocusChanged(hasFocus: Boolean)

    fun onConfigurationChanged(newConfig: Configuration)

    fun open(route: String, flag: Boolean)
}
