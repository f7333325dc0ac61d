/*
 * Names how types are captured; subtyping is the only mode.
 */
package unnamed;

public enum CaptureMode {
    FOR_SUBTYPING
}
