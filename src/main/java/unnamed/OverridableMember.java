/*
 * Adds a kind code and overridden descriptors to a member; getOverriddenMembers returns exactly
 * those descriptors.
 */
package unnamed;

import java.util.Collection;

public interface OverridableMember extends MemberDescriptor {
    int getKindCode();

    /** The members this one overrides. */
    Collection getOverriddenDescriptors();

    default Collection getOverriddenMembers() {
        return getOverriddenDescriptors();
    }
}
