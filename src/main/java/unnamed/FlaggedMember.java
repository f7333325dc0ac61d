/*
 * Implemented by members whose comparison also weighs this boolean.
 */
package unnamed;

/** A member with a flag that two members must share to be the same. */
public interface FlaggedMember {
    boolean getFlag();
}
