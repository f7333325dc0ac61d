/*
 * Answers the type questions that OverrideChecker, SubtypingState and SupertypeChecks ask, over
 * KotlinType, ConstructorRef and ArgumentRef. Most methods cast to the model classes and read a
 * field, so a foreign type fails with ClassCastException. The ConstructorEquality given at
 * construction decides whether two constructors are the same. captureFromArguments turns projected
 * arguments into captured types, and substitutionSupertypePolicy puts concrete arguments into
 * supertypes. Together they let a search step from a generic type to its supertypes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The type system over the project's model. Every type is a KotlinType; none is flexible, stub,
 * dynamic, error, definitely-not-null or an integer literal type, so those checks answer false.
 */
public class TypeSystemOps {
    private final ConstructorEquality equality;

    public TypeSystemOps(ConstructorEquality equality) {
        this.equality = equality;
    }

    /**
     * Every accessor goes through this cast, the one place where a non-model type fails.
     */
    private static KotlinType kt(TypeMarker type) {
        return (KotlinType) type;
    }

    public boolean areEqualTypeConstructors(ConstructorLike first, ConstructorLike second) {
        // Both sides must be ConstructorRef, and the equality object alone decides whether they
        // match.
        return equality.areEqual((ConstructorRef) first, (ConstructorRef) second);
    }

    public ConstructorRef typeConstructor(SimpleTypeRef type) {
        return kt(type).constructor;
    }

    public ConstructorRef typeConstructorOf(TypeMarker type) {
        return kt(type).constructor;
    }

    public Collection supertypes(ConstructorRef constructor) {
        // For an intersection these are the intersected types; for a captured type, its bounds.
        return constructor.supertypes;
    }

    public int parametersCount(ConstructorRef constructor) {
        return constructor.parameters.size();
    }

    public TypeParameterRef getParameter(ConstructorRef constructor, int index) {
        return constructor.parameters.get(index);
    }

    public VarianceKind getParameterVariance(TypeParameterRef parameter) {
        return parameter.variance;
    }

    /** T : Comparable<T> gives true for T and Comparable. */
    public boolean hasRecursiveBounds(TypeParameterRef parameter, ConstructorRef constructor) {
        // Only each bound's outer constructor is compared: T : List<Comparable<T>> is true for
        // List but false for Comparable.
        for (KotlinType bound : parameter.upperBounds) {
            if (areEqualTypeConstructors(bound.constructor, constructor)) {
                return true;
            }
        }
        return false;
    }

    public int argumentsCount(TypeMarker type) {
        return kt(type).arguments.size();
    }

    public ArgumentRef getArgument(TypeMarker type, int index) {
        return kt(type).arguments.get(index);
    }

    public ArgumentRef getArgumentOrNull(SimpleTypeRef type, int index) {
        // Past the last argument this gives null instead of throwing: index 2 of Map<K, V> is
        // null.
        return index < argumentsCount(type) ? getArgument(type, index) : null;
    }

    public ArgumentList asArgumentList(SimpleTypeRef type) {
        return kt(type).arguments;
    }

    public int size(ArgumentList arguments) {
        return arguments.size();
    }

    public ArgumentRef getArgumentAt(ArgumentList arguments, int index) {
        return arguments.get(index);
    }

    /** Null for a star projection. */
    public KotlinType getType(ArgumentRef argument) {
        return argument.type;
    }

    public VarianceKind getVariance(ArgumentRef argument) {
        return argument.variance;
    }

    public boolean isStarProjection(ArgumentRef argument) {
        // A star is recognised by the missing type alone; the argument's variance is not looked
        // at.
        return argument.type == null;
    }

    public ArgumentRef asTypeArgument(TypeMarker type) {
        // The wrapper is invariant, the form captureFromArguments leaves alone.
        return new ArgumentRef(VarianceKind.INV, kt(type));
    }

    public SimpleTypeNode asSimpleType(TypeMarker type) {
        return kt(type);
    }

    public SimpleTypeNode lowerBoundIfFlexible(TypeMarker type) {
        // With no flexible types, both bounds are the type itself.
        return kt(type);
    }

    public SimpleTypeNode upperBoundIfFlexible(TypeMarker type) {
        return kt(type);
    }

    public TypeMarker asFlexibleType(TypeMarker type) {
        return null;
    }

    public boolean isFlexibleType(TypeMarker type) {
        return false;
    }

    public boolean isStubType(TypeMarker type) {
        return false;
    }

    public boolean isCustomType(TypeMarker type) {
        return false;
    }

    public boolean isDynamic(TypeMarker type) {
        return false;
    }

    public boolean isError(SimpleTypeNode type) {
        return false;
    }

    public SimpleTypeNode unwrapError(SimpleTypeNode type) {
        return type;
    }

    public boolean isDefinitelyNotNullType(SimpleTypeNode type) {
        return false;
    }

    public TypeMarker makeDefinitelyNotNull(TypeMarker type) {
        // This only clears the nullable flag; no definitely-not-null type is made, which keeps
        // isDefinitelyNotNullType false.
        return kt(type).withNullability(false);
    }

    public TypeMarker makeNullable(TypeMarker type) {
        return kt(type).withNullability(true);
    }

    public boolean isMarkedNullable(SimpleTypeRef type) {
        return kt(type).nullable;
    }

    public boolean isIntegerLiteralType(SimpleTypeRef type) {
        return false;
    }

    public boolean isIntegerLiteralTypeConstructor(ConstructorRef constructor) {
        return false;
    }

    public Set possibleIntegerTypes(SimpleTypeRef type) {
        return Collections.emptySet();
    }

    /** The model has no inference type variables. */
    public boolean isTypeVariableType(SimpleTypeNode type) {
        return false;
    }

    /** Always false: the model does not know which classes are final, so no search is cut short. */
    public boolean isCommonFinalClassConstructor(ConstructorLike constructor) {
        return false;
    }

    // The three inspections check that a type belongs to this model.
    public KotlinType inspectKotlinType(TypeMarker type) {
        return kt(type);
    }

    public KotlinType inspectSubtype(SimpleTypeNode type) {
        return kt(type);
    }

    public KotlinType inspectType(SimpleTypeNode type) {
        return kt(type);
    }

    /** The model keeps no record of lookups; this only checks that both belong to it. */
    public void noteConstructorLookup(SimpleTypeRef type, ConstructorLike constructor) {
        kt(type);
        ((ConstructorRef) constructor).getClass();
    }

    public boolean isClassTypeConstructor(ConstructorLike constructor) {
        // Type parameters, intersections and captured types have no ClassEntry declaration, so
        // none of them is a class.
        return ((ConstructorRef) constructor).declaration instanceof ClassEntry;
    }

    public boolean isClassType(SimpleTypeRef type) {
        return isClassTypeConstructor(typeConstructor(type));
    }

    public boolean isDenotable(ConstructorRef constructor) {
        // Intersection and captured constructors have no declaration, so neither is denotable.
        return constructor.declaration != null;
    }

    public boolean isIntersection(ConstructorRef constructor) {
        // Captured constructors also lack a declaration but carry a projection; that alone tells
        // them apart from intersections.
        return constructor.declaration == null && constructor.projection == null;
    }

    /** Any and Nothing are the classes of those names. */
    public boolean isAnyConstructor(ConstructorRef constructor) {
        // Only the name field is compared, so any class entry with that name matches.
        return isClassTypeConstructor(constructor) && "Any".equals(((ClassEntry) constructor.declaration).name);
    }

    public boolean isNothingConstructor(ConstructorRef constructor) {
        return isClassTypeConstructor(constructor) && "Nothing".equals(((ClassEntry) constructor.declaration).name);
    }

    /** The one type when all are equal, else an intersection whose supertypes are the types. */
    public TypeMarker intersectTypes(List types) {
        // Types are compared by equals through a HashSet, not by ConstructorEquality. One type,
        // even repeated, comes back as is. Two different types give an intersection that keeps the
        // whole list, duplicates included. An empty list gives an intersection with no supertypes.
        if (new HashSet<>(types).size() == 1) {
            return (TypeMarker) types.get(0);
        }
        // Declaration and projection are both null, which is what isIntersection tests; the result
        // is not nullable.
        return new KotlinType(new ConstructorRef(null, Collections.emptyList(), new ArrayList<>(types), null), false);
    }

    public CapturedTypeRef asCapturedType(SimpleTypeNode type) {
        // Null for any type that is not captured.
        return type instanceof CapturedTypeRef ? (CapturedTypeRef) type : null;
    }

    public ConstructorRef capturedTypeConstructor(CapturedTypeRef type) {
        return type.constructor;
    }

    public ArgumentRef projection(ConstructorRef constructor) {
        return constructor.projection;
    }

    /** Every captured type of the model is made by captureFromArguments, for subtyping. */
    public CaptureMode captureStatus(CapturedTypeRef type) {
        return CaptureMode.FOR_SUBTYPING;
    }

    public boolean isOldCapturedType(CapturedTypeRef type) {
        return false;
    }

    public boolean isProjectionNotNull(CapturedTypeRef type) {
        return false;
    }

    /** The type of an in projection; null for out and star. */
    public TypeMarker lowerType(CapturedTypeRef type) {
        ArgumentRef projection = type.constructor.projection;
        return projection.variance == VarianceKind.IN ? projection.type : null;
    }

    /**
     * The type with each star, in and out argument replaced by a captured type, whose supertypes
     * are the parameter's bounds, with the captured arguments put in, and the out type; null when
     * there is no such argument.
     */
    public SimpleTypeNode captureFromArguments(SimpleTypeRef type) {
        KotlinType source = kt(type);
        // An array copy keeps source.arguments intact; the second loop compares by identity to
        // find the replaced entries.
        ArgumentRef[] arguments = source.arguments.toArray(new ArgumentRef[0]);
        boolean captured = false;
        for (int index = 0; index < arguments.length; index++) {
            ArgumentRef argument = arguments[index];
            // For Foo<out Number, String>, index 0 is captured and index 1, being invariant, is
            // kept; a star argument has a null type and is always captured.
            if (argument.type == null || argument.variance != VarianceKind.INV) {
                // The captured constructor starts with an empty supertypes list, filled below, and
                // keeps the original argument as its projection.
                arguments[index] = asTypeArgument(new CapturedTypeRef(new ConstructorRef(null, Collections.emptyList(), new ArrayList<>(), argument), false));
                captured = true;
            }
        }
        if (!captured) {
            // With nothing projected, callers get null, not an equal copy.
            return null;
        }
        // Bounds are added only once every argument is captured, since a bound can mention another
        // parameter: for Foo<T : Comparable<U>, U> with both projected, T's bound receives U's
        // captured type.
        for (int index = 0; index < arguments.length; index++) {
            ArgumentRef argument = source.arguments.get(index);
            if (arguments[index] != argument) {
                List<KotlinType> bounds = arguments[index].type.constructor.supertypes;
                for (KotlinType bound : source.constructor.parameters.get(index).upperBounds) {
                    // Each bound of the parameter at this index gets the captured arguments in
                    // place of its owner's type parameters.
                    bounds.add(substitute(bound, source.constructor.declaration, Arrays.asList(arguments)));
                }
                if (argument.type != null && argument.variance == VarianceKind.OUT) {
                    // An out argument also bounds from above: out Number adds Number after the
                    // parameter's bounds; in and star arguments add nothing here.
                    bounds.add(argument.type);
                }
            }
        }
        // Same constructor and nullability as the source; only the arguments differ.
        return new KotlinType(source.constructor, source.nullable, arguments);
    }

    /**
     * Puts type's arguments in place of its class's type parameters in a supertype. The type
     * is captured first, so its arguments are all invariant types.
     */
    public SupertypeStep substitutionSupertypePolicy(SimpleTypeRef type) {
        KotlinType subclass = kt(type);
        // For a captured List<C> whose class has supertype Collection<E>, the step yields
        // Collection<C>.
        return (state, supertype) -> substitute(kt(supertype), subclass.constructor.declaration, subclass.arguments);
    }

    private static KotlinType substitute(KotlinType type, Declaration owner, List<ArgumentRef> arguments) {
        Declaration declaration = type.constructor.declaration;
        // Only parameters owned by owner, matched by identity, are replaced; any other parameter
        // is left as it is.
        if (declaration instanceof TypeParameterRef && ((TypeParameterRef) declaration).containingDeclaration == owner) {
            KotlinType argument = arguments.get(((TypeParameterRef) declaration).index).type;
            // Nullability is joined: T? with T as String gives String?, and T with T as String?
            // stays String?.
            return argument.withNullability(argument.nullable || type.nullable);
        }
        ArgumentRef[] substituted = type.arguments.toArray(new ArgumentRef[0]);
        for (int index = 0; index < substituted.length; index++) {
            ArgumentRef argument = substituted[index];
            // Star arguments have no type and are kept unchanged; others keep their variance
            // around the substituted type.
            if (argument.type != null) {
                substituted[index] = new ArgumentRef(argument.variance, substitute(argument.type, owner, arguments));
            }
        }
        // A new type is built even when nothing changed, so this branch never returns the input
        // itself.
        return new KotlinType(type.constructor, type.nullable, substituted);
    }
}
