package unnamed;

import android.app.Activity;

/** Gives an activity's window metrics. */
public interface WindowMetricsSource {
    Companion Companion = new Companion();

    MetricsResult computeMetrics(Activity activity, DensityProvider densityProvider);

    /** The interface's companion, read as a static field. */
    final class Companion {}
}
