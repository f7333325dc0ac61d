/*
 * A visitor over declarations that threads a data argument through.
 */
package unnamed;

public interface DeclarationDescriptorVisitor {
    Object visitPropertyGetter(PropertyGetterDescriptor descriptor, Object data);
}
