/*
 * Describes the getter of a property: it takes its special name from the corresponding property,
 * and a null return type falls back to the property's type. It has no value parameters, dispatches
 * visitors to visitPropertyGetter, and gets overridden descriptors from collectOverridden(true).
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PropertyGetterDescriptor extends PropertyDescriptorBase {
    public final PropertyGetterDescriptor original;
    public KotlinType returnType;

    public PropertyGetterDescriptor(PropertyDescriptor correspondingProperty, Annotations annotations, Modality modality, Visibility visibility, boolean isDefault, boolean isExternal, boolean isInline, int kind, PropertyGetterDescriptor original, SourceElement source) {
        // For a property named count, the special name becomes <get-count>.
        super(modality, visibility, correspondingProperty, annotations, Name.special("<get-" + correspondingProperty.getName() + ">"), isDefault, isExternal, isInline, kind, source);
        // A null original makes the descriptor its own original, so getOriginal returns this in
        // that case.
        this.original = original != null ? original : this;
    }

    @Override
    public final PropertyGetterDescriptor getOriginal() {
        return this.original;
    }

    /** Uses the type of the corresponding property when no return type is given. */
    public final void setReturnType(KotlinType type) {
        if (type == null) {
            type = getCorrespondingProperty().getType();
        }
        this.returnType = type;
    }

    @Override
    public final Object accept(DeclarationDescriptorVisitor visitor, Object data) {
        return visitor.visitPropertyGetter(this, data);
    }

    @Override
    public final List getValueParameters() {
        return Collections.emptyList();
    }

    @Override
    public final KotlinType getReturnType() {
        return this.returnType;
    }

    @Override
    public final Collection getOverriddenDescriptors() {
        return collectOverridden(true);
    }
}
