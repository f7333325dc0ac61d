/*
 * Tests property getter descriptors and OverridingUtil's root and sameness checks. getter builds a
 * getter of property size on class A with a chosen kind, source and overridden getters. Fn is a
 * hand-built function member whose type parameters, parameter types and return type come from a
 * short signature string. The tests trace how getRootType walks overridden chains and how
 * isSameType compares value holders, members of equal owners and members of one owner.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DescriptorTest {
    static final ClassEntry A = new ClassEntry("A", null);
    static final KotlinType INT = new KotlinType(new ClassEntry("Int", null).getTypeConstructor(), false);
    static final KotlinType LONG = new KotlinType(new ClassEntry("Long", null).getTypeConstructor(), false);
    final OverridingUtil util = new OverridingUtil();

    static PropertyGetterDescriptor getter(int kind, SourceElement source, PropertyGetterDescriptor... overridden) {
        PropertyDescriptor property = new PropertyDescriptor(A, new Name("size"), INT);
        PropertyGetterDescriptor getter = new PropertyGetterDescriptor(property, null, Modality.OPEN, Visibility.PUBLIC, false, false, false, kind, null, source);
        // With the return type cleared, getReturnType falls back to the property's INT, as
        // getterOfProperty checks.
        getter.setReturnType(null);
        getter.overridden.addAll(List.of(overridden));
        return getter;
    }

    /** f, with the given type parameters; signature: value parameter types then return type (T: first type parameter, I: Int, L: Long). */
    static final class Fn implements OverridableMember, FlaggedMember {
        final Declaration owner;
        final boolean flag;
        final List<TypeParameterRef> typeParameters = new ArrayList<>();
        final List<KotlinType> parameters = new ArrayList<>();
        final KotlinType returnType;

        Fn(Declaration owner, boolean flag, int typeParameterCount, String signature) {
            this.owner = owner;
            this.flag = flag;
            for (int i = 0; i < typeParameterCount; i++) {
                // Each type parameter refers back to this Fn by its index and is invariant.
                typeParameters.add(new TypeParameterRef(this, i, VarianceKind.INV));
            }
            for (char c : signature.toCharArray()) {
                parameters.add(c == 'I' ? INT : c == 'L' ? LONG : new KotlinType(typeParameters.get(0).getTypeConstructor(), false));
            }
            // The last letter becomes the return type, so the signature must not be empty: "TT"
            // gives one T parameter returning T, and "I" gives no parameters returning Int.
            returnType = parameters.remove(parameters.size() - 1);
        }

        public Declaration getContainingDeclaration() { return owner; }
        public Name getName() { return new Name("f"); }
        public RootElement getRoot() { return null; }
        public List getTypeParameters() { return typeParameters; }
        public List getValueParameters() { return parameters; }
        public KotlinType getReturnType() { return returnType; }
        /**
         * Every Fn reports kind 0, no overridden members and a null root.
         */
        public int getKindCode() { return 0; }
        public List getOverriddenDescriptors() { return List.of(); }
        public boolean getFlag() { return flag; }
    }

    @Test
    public void getterOfProperty() {
        PropertyGetterDescriptor base = getter(0, null);
        // The getter's name is derived from the property name size.
        assertEquals("<get-size>", base.getName().toString());
        // With no original given, a descriptor is its own original; the copy below names base and
        // returns it.
        assertSame(base, base.getOriginal());
        assertSame(INT, base.getReturnType());
        assertTrue(base.getValueParameters().isEmpty());
        // accept hands the visitor the getter itself and returns whatever the visitor returns.
        assertEquals("seen", base.accept((descriptor, data) -> descriptor == base ? data : null, "seen"));
        PropertyGetterDescriptor copy = new PropertyGetterDescriptor(base.getCorrespondingProperty(), null, Modality.OPEN, Visibility.PUBLIC, false, false, false, 0, base, null);
        assertSame(base, copy.getOriginal());
        assertEquals(List.of(base), List.copyOf(getter(0, null, base).getOverriddenDescriptors()));
    }

    @Test
    public void rootFollowsSingleOverriddenWhileKindIsTwo() {
        SourceElement source = new SourceElement() { };
        PropertyGetterDescriptor declared = getter(0, source);
        // Trace: a kind-2 getter leads to a single kind-2 getter, which leads to a single declared
        // kind-0 getter, whose source is returned.
        assertSame(source, OverridingUtil.getRootType(getter(2, null, getter(2, null, declared))));
        // A kind other than 2 yields no root, even above a declared getter.
        assertNull(OverridingUtil.getRootType(getter(1, null, declared)));
        // Kind 2 with no overridden getter, or with two, gives null even when it has its own
        // source.
        assertNull(OverridingUtil.getRootType(getter(2, source)));
        assertNull(OverridingUtil.getRootType(getter(2, source, declared, declared)));
    }

    @Test
    public void isSameType() {
        ValueHolderImpl p = new ValueHolderImpl(null, "p");
        ValueHolderImpl samePackage = new ValueHolderImpl(null, "p");
        // Distinct holders with equal values count as the same.
        assertTrue(util.isSameType(p, samePackage, false));
        assertFalse(util.isSameType(p, new ValueHolderImpl(null, "q"), false));

        // Members of equal owners: the override check runs both ways, type parameters matched by index.
        assertTrue(util.isSameType(new Fn(p, false, 1, "TT"), new Fn(samePackage, false, 1, "TT"), false));
        // Only the first parameter type differs, T against Int.
        assertFalse(util.isSameType(new Fn(p, false, 1, "TT"), new Fn(samePackage, false, 1, "IT"), false));
        // Type parameter counts differ, 1 against 0.
        assertFalse(util.isSameType(new Fn(p, false, 1, "I"), new Fn(samePackage, false, 0, "I"), false));
        // Return types differ, Int against Long.
        assertFalse(util.isSameType(new Fn(p, false, 0, "I"), new Fn(samePackage, false, 0, "L"), false));
        // Only the flag differs.
        assertFalse(util.isSameType(new Fn(p, false, 0, "I"), new Fn(samePackage, true, 0, "I"), false));
        // Only the owner's value differs.
        assertFalse(util.isSameType(new Fn(p, false, 0, "I"), new Fn(new ValueHolderImpl(null, "q"), false, 0, "I"), false));

        // Members of one owner match only with allowSameOwner and a shared root, and never inside a local class.
        PropertyGetterDescriptor declared = getter(0, new SourceElement() { });
        // Both getters reach declared's source as their root, so they match only when
        // allowSameOwner is true.
        assertTrue(util.isSameType(getter(2, null, declared), getter(2, null, declared), true));
        assertFalse(util.isSameType(getter(2, null, declared), getter(2, null, declared), false));
        // A return type not set yet is not compared.
        PropertyGetterDescriptor unset = new PropertyGetterDescriptor(declared.getCorrespondingProperty(), null, Modality.OPEN, Visibility.PUBLIC, false, false, false, 2, null, null);
        unset.overridden.add(declared);
        assertTrue(util.isSameType(unset, getter(2, null, declared), true));
        // Two declared getters with distinct sources stay apart even with allowSameOwner.
        assertFalse(util.isSameType(getter(0, new SourceElement() { }), getter(0, new SourceElement() { }), true));
        // Two Fns on A, whose roots are null, match under allowSameOwner.
        assertTrue(util.isSameType(new Fn(A, false, 0, "I"), new Fn(A, false, 0, "I"), true));
        // Local is given an Fn as its second argument.
        ClassEntry local = new ClassEntry("Local", new Fn(p, false, 0, "I"));
        assertFalse(util.isSameType(new Fn(local, false, 0, "I"), new Fn(local, false, 0, "I"), true));
    }
}
