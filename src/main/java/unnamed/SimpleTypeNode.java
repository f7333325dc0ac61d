/*
 * Simple types as TypeSystemOps returns them; KotlinType is handed back as one.
 */
package unnamed;

public interface SimpleTypeNode extends SimpleTypeRef {
}
