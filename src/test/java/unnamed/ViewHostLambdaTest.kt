/*
 * Checks that three view-host lambdas, for window focus, opening a route and a configuration
 * change, wait for the host's ready signal before calling the view. check runs each lambda twice.
 * On a host already marked ready, the call happens during the run. On a fresh host, a yield passes
 * with no call, and the call comes only after ready completes and the job is joined. Each View
 * records what it is told, so exactly one expected entry is required per view.
 */
package unnamed

import android.content.res.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

class ViewHostLambdaTest {
    private class View : HostView {
        val told = mutableListOf<Any>()

        override fun onWindowFocusChanged(hasFocus: Boolean) {
            told += hasFocus
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            told += newConfig
        }

        override fun open(route: String, flag: Boolean) {
            told += route to flag
        }
    }

    /** The view hears [expected] once, with ready complete before the lambda runs and with ready completing later. */
    private fun check(expected: Any, lambda: (ViewHost) -> Any) = runBlocking {
        val early = View()
        val readyHost = ViewHost(early).apply { ready.complete() }
        (lambda(readyHost) as suspend CoroutineScope.() -> Unit)(this)
        assertEquals(listOf(expected), early.told)

        val late = View()
        val host = ViewHost(late)
        val job = launch(block = lambda(host) as suspend CoroutineScope.() -> Unit)
        yield()
        assertEquals(emptyList<Any>(), late.told)
        host.ready.complete()
        job.join()
        assertEquals(listOf(expected), late.told)
    }

    @Test
    fun windowFocusWaitsForReady() = check(false) { WindowFocusLambda(it, false, null) }

    /**
     * Case 3 calls open with the route and a flag of true that the lambda supplies itself.
     */
    @Test
    fun openRouteWaitsForReady() = check("settings" to true) { UpdatesSuspendLambda(it, "settings", null, 3) }

    @Test
    fun configurationWaitsForReady() {
        val configuration = Configuration()
        check(configuration) { UpdatesSuspendLambda(it, configuration, null, 4) }
    }
}
