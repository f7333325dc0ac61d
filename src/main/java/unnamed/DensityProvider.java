/*
 * Gives an activity's display density as a float.
 */
package unnamed;

import android.app.Activity;

/** The caller's source of an activity's display density. */
public interface DensityProvider {
    float getDensity(Activity activity);
}
