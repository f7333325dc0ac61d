/*
 * The strategy that turns an activity into its window bounds.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;

/** Gives the bounds of an activity's window. */
public interface BoundsCalculator {
    Rect computeBounds(Activity activity);
}
