/*
 * The result's density comes from densityProvider, as OverridingUtilTest's 2.5f shows.
 */
package unnamed;

import android.app.Activity;

/** Gives an activity's window metrics. */
public interface WindowMetricsSource {
    MetricsResult computeMetrics(Activity activity, DensityProvider densityProvider);
}
