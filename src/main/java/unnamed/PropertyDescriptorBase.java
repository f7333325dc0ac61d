/*
 * Holds the common state of property accessors: modifiers, name, kind code and source element,
 * with the containing declaration taken from the owning property. Overridden accessors live in a
 * public mutable list. Subclasses split that list into getters and non-getters with
 * collectOverridden, and they supply getOriginal and accept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A property accessor, declared where its property is. */
public abstract class PropertyDescriptorBase implements OverridableMember {
    public final Modality modality;
    public final Visibility visibility;
    public final Annotations annotations;
    public final boolean isDefault;
    public final boolean isExternal;
    public final boolean isInline;
    /** The accessors this one overrides. */
    public final List<PropertyDescriptorBase> overridden = new ArrayList<>();
    private final PropertyDescriptor correspondingProperty;
    private final Name name;
    private final int kind;
    private final SourceElement source;

    protected PropertyDescriptorBase(Modality modality, Visibility visibility, PropertyDescriptor correspondingProperty, Annotations annotations, Name name, boolean isDefault, boolean isExternal, boolean isInline, int kind, SourceElement source) {
        this.modality = modality;
        this.visibility = visibility;
        this.correspondingProperty = correspondingProperty;
        this.annotations = annotations;
        this.name = name;
        this.isDefault = isDefault;
        this.isExternal = isExternal;
        this.isInline = isInline;
        this.kind = kind;
        this.source = source;
    }

    public abstract PropertyDescriptorBase getOriginal();

    public abstract Object accept(DeclarationDescriptorVisitor visitor, Object data);

    public final PropertyDescriptor getCorrespondingProperty() {
        return correspondingProperty;
    }

    /** The overridden accessors that are getters (true) or the others (false). */
    protected final Collection collectOverridden(boolean getters) {
        // Builds a fresh list on each call, in the order of overridden, so callers cannot change
        // overridden through the result.
        List<PropertyDescriptorBase> result = new ArrayList<>();
        for (PropertyDescriptorBase accessor : overridden) {
            // Comparing the instanceof test with getters selects both ways: true keeps
            // PropertyGetterDescriptor entries, false keeps every other accessor.
            if (accessor instanceof PropertyGetterDescriptor == getters) {
                result.add(accessor);
            }
        }
        return result;
    }

    @Override
    public final Declaration getContainingDeclaration() {
        // The accessor has no container of its own, so it moves with its property; a null
        // correspondingProperty makes this throw.
        return correspondingProperty.getContainingDeclaration();
    }

    @Override
    public final Name getName() {
        return name;
    }

    @Override
    public final RootElement getRoot() {
        // The source element doubles as the root, so accessors sharing a source count as one
        // declaration.
        return source;
    }

    @Override
    public final int getKindCode() {
        return kind;
    }

    @Override
    public List getTypeParameters() {
        // With no type parameters, OverrideChecker's count check pairs an accessor only with
        // members that also have none.
        return Collections.emptyList();
    }
}
