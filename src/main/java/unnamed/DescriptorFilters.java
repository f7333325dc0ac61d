/*
 * Filters members by where they are declared.
 */
package unnamed;

public final class DescriptorFilters {
    private DescriptorFilters() {
    }

    /** A member declared inside another member (directly or through a local class) is skipped. */
    public static boolean isSkipped(MemberDescriptor member) {
        // Walks the containing declarations up to null. A member whose chain holds only classes
        // and other non-members is kept.
        for (Declaration owner = member.getContainingDeclaration(); owner != null; owner = owner.getContainingDeclaration()) {
            if (owner instanceof MemberDescriptor) {
                return true;
            }
        }
        return false;
    }
}
