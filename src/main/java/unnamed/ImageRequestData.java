/*
 * Holds one image request's source, its resize, rotation and decode options, and its
 * postprocessor. All are final and set once, and the options are kept as plain Objects.
 */
package unnamed;

import android.net.Uri;

/** An image request: its source and the options that shape the decoded image. */
public final class ImageRequestData {
    public final Uri source;
    public final Object resizeOptions;
    public final Object rotationOptions;
    public final Object decodeOptions;
    public final ImagePostprocessor postprocessor;

    public ImageRequestData(Uri source, Object resizeOptions, Object rotationOptions, Object decodeOptions,
            ImagePostprocessor postprocessor) {
        this.source = source;
        this.resizeOptions = resizeOptions;
        this.rotationOptions = rotationOptions;
        this.decodeOptions = decodeOptions;
        this.postprocessor = postprocessor;
    }
}
