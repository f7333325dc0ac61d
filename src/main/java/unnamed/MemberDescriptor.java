/*
 * A callable declaration. Raw lists hold its type parameters and its value parameter types.
 */
package unnamed;

import java.util.List;

/** A callable member; its value parameters are given as their types. */
public interface MemberDescriptor extends Declaration {
    Name getName();

    RootElement getRoot();

    List getTypeParameters();

    List getValueParameters();

    KotlinType getReturnType();
}
