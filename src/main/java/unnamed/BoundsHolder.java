package unnamed;

import android.graphics.Rect;

/** Window bounds. */
public record BoundsHolder(Rect rect) {}
