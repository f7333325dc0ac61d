/*
 * Only two modes: emission off, or always on.
 */
package unnamed;

/** When flows emit; NEVER turns emission off. */
public enum Mode {
  NEVER,
  ALWAYS
}
