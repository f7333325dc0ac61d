/*
 * Checks OverridingUtil's subtyping over a small class graph that the constructor builds. Int
 * extends Number and Comparable<Int>, Number and Collection extend Any, and MutableList and List
 * reach Collection by passing on their own parameter. The helpers type, parameterType, inv and out
 * build KotlinType and ArgumentRef values over the ClassEntry fields. All queries in a test share
 * one SubtypingState, so the depth test can show that its argumentsDepth is back at zero after
 * each call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import kotlin.collections.CollectionsKt;

import org.junit.Test;

public class SubtypingTest {
    private final ClassEntry any = new ClassEntry("Any", null);
    private final ClassEntry nothing = new ClassEntry("Nothing", null);
    private final ClassEntry number = new ClassEntry("Number", null);
    private final ClassEntry integer = new ClassEntry("Int", null);
    /**
     * Each variance given after the name becomes one type parameter with that declared variance,
     * as Box shows below with two.
     */
    private final ClassEntry collection = new ClassEntry("Collection", null, VarianceKind.OUT);
    private final ClassEntry list = new ClassEntry("List", null, VarianceKind.OUT);
    private final ClassEntry mutableList = new ClassEntry("MutableList", null, VarianceKind.INV);
    private final ClassEntry comparable = new ClassEntry("Comparable", null, VarianceKind.IN);
    private final TypeSystemOps context = new TypeSystemOps(OverridingUtil.KIND_ONE);
    /**
     * The false makes conflicting arguments count as incompatible; equalTypesAndArgumentChecks
     * shows that a state built with true accepts them.
     */
    private final SubtypingState state = new SubtypingState(context, false);
    private final KotlinType intType = type(integer);
    private final KotlinType numberType = type(number);

    /**
     * Supertypes are written in terms of the class's own parameter. For example, checking
     * MutableList<Int> against Collection<Number> puts Int in for T twice, giving List<Int> and
     * then Collection<Int>, and Collection's OUT variance then accepts Int ≤ Number.
     */
    public SubtypingTest() {
        number.supertypes.add(type(any));
        integer.supertypes.add(numberType);
        integer.supertypes.add(type(comparable, inv(type(integer))));
        collection.supertypes.add(type(any));
        list.supertypes.add(type(collection, inv(parameterType(list))));
        mutableList.supertypes.add(type(list, inv(parameterType(mutableList))));
    }

    /**
     * The false builds the non-null form, and withNullability(true) gives the nullable one;
     * arguments line up with the class's type parameters in order.
     */
    private static KotlinType type(ClassEntry entry, ArgumentRef... arguments) {
        return new KotlinType(entry.getTypeConstructor(), false, arguments);
    }

    /**
     * The type of the class's first type parameter, used to write supertypes and bounds in terms
     * of it.
     */
    private static KotlinType parameterType(ClassEntry entry) {
        return new KotlinType(entry.typeParameters.get(0).getTypeConstructor(), false);
    }

    /**
     * INV adds no use-site projection, so the class's declared variance decides how the argument
     * is compared.
     */
    private static ArgumentRef inv(KotlinType type) {
        return new ArgumentRef(VarianceKind.INV, type);
    }

    private static ArgumentRef out(KotlinType type) {
        return new ArgumentRef(VarianceKind.OUT, type);
    }

    /**
     * Every query goes through the shared state, so its depth counter carries across calls in a
     * test.
     */
    private boolean isSubtype(KotlinType sub, KotlinType sup) {
        return OverridingUtil.isSubtypeOrEqual(OverridingUtil.KIND_ONE, state, sub, sup);
    }

    @Test
    public void iterateGivesDirectSuperclasses() {
        // iterate gives the classes of the direct supertypes in the order they were added: Number
        // before Comparable, and only List for MutableList.
        assertEquals(Arrays.asList(number, comparable), CollectionsKt.toList(OverridingUtil.KIND_ONE.iterate(integer)));
        assertEquals(Collections.singletonList(list), CollectionsKt.toList(OverridingUtil.KIND_ONE.iterate(mutableList)));
    }

    @Test
    public void checkSubtypeRelationFollowsSupertypes() {
        assertTrue(OverridingUtil.checkSubtypeRelation(state, intType, numberType));
    }

    @Test
    public void classesAndNullability() {
        assertFalse(isSubtype(numberType, intType));
        assertTrue(isSubtype(intType, type(any)));
        assertTrue(isSubtype(type(nothing), intType));
        // A nullable left side needs a nullable right side: Int? is not ≤ Int, but Int ≤ Int?.
        assertFalse(isSubtype(intType.withNullability(true), intType));
        assertTrue(isSubtype(intType, intType.withNullability(true)));
        assertTrue(isSubtype(intType.withNullability(true), type(any).withNullability(true)));
        assertFalse(isSubtype(intType.withNullability(true), type(any)));
        // An unbounded type parameter may stand for a nullable type.
        assertFalse(isSubtype(parameterType(list), type(any)));
    }

    @Test
    public void argumentsReachSubstitutedSupertypes() {
        // MutableList<Int> reaches List<Int> through its supertype, then List's OUT variance
        // accepts Int ≤ Number.
        assertTrue(isSubtype(type(mutableList, inv(intType)), type(list, inv(numberType))));
        assertTrue(isSubtype(type(mutableList, inv(intType)), type(collection, inv(numberType))));
        // OUT still compares the arguments in the same direction, and Number is not ≤ Int.
        assertFalse(isSubtype(type(list, inv(numberType)), type(list, inv(intType))));
        // Comparable's IN variance reverses the argument check: Comparable<Number> ≤
        // Comparable<Int> because Int ≤ Number.
        assertTrue(isSubtype(type(comparable, inv(numberType)), type(comparable, inv(intType))));
        assertFalse(isSubtype(type(comparable, inv(intType)), type(comparable, inv(numberType))));
        assertTrue(isSubtype(intType, type(comparable, inv(intType))));
        // MutableList is INV, so unequal arguments fail, unless the right side uses an out
        // projection, as the next check shows.
        assertFalse(isSubtype(type(mutableList, inv(intType)), type(mutableList, inv(numberType))));
        assertTrue(isSubtype(type(mutableList, inv(intType)), type(mutableList, out(numberType))));
    }

    @Test
    public void starsAndProjectionsAreCaptured() {
        KotlinType anyNullable = type(any).withNullability(true);
        // A star on the right accepts any argument.
        assertTrue(isSubtype(type(mutableList, inv(intType)), type(list, ArgumentRef.STAR)));
        // The capture of MutableList<*> fits List<Any?> through List's OUT variance, but it is not
        // equal to Any?, so the invariant MutableList<Any?> rejects it.
        assertTrue(isSubtype(type(mutableList, ArgumentRef.STAR), type(list, inv(anyNullable))));
        assertFalse(isSubtype(type(mutableList, ArgumentRef.STAR), type(mutableList, inv(anyNullable))));
        // The captured argument of out Int is only ≤ Int, not equal to it, yet OUT variance still
        // carries it up to List<Number>.
        assertFalse(isSubtype(type(mutableList, out(intType)), type(mutableList, inv(intType))));
        assertTrue(isSubtype(type(mutableList, out(intType)), type(list, inv(numberType))));
        ArgumentRef inInt = new ArgumentRef(VarianceKind.IN, intType);
        assertTrue(isSubtype(type(mutableList, inInt), type(mutableList, new ArgumentRef(VarianceKind.IN, intType))));
        // Box<A : Number, B : List<A>>: a captured argument keeps its parameter's bounds, with the arguments put in.
        ClassEntry box = new ClassEntry("Box", null, VarianceKind.INV, VarianceKind.INV);
        box.typeParameters.get(0).upperBounds.add(numberType);
        box.typeParameters.get(1).upperBounds.add(type(list, inv(parameterType(box))));
        // On the left, the first argument of Box<out Any, *> is captured with both Any and the
        // parameter's Number as bounds, so it fits out Number.
        assertTrue(isSubtype(type(box, out(type(any)), ArgumentRef.STAR), type(box, out(numberType), ArgumentRef.STAR)));
        // Here the star is captured with bound List<A> and Int put in for A, giving List<Int>,
        // which fits out List<Int>.
        assertTrue(isSubtype(type(box, inv(intType), ArgumentRef.STAR), type(box, inv(intType), out(type(list, inv(intType))))));
    }

    @Test
    public void argumentsDepthIsLimited() {
        KotlinType sub = intType;
        KotlinType sup = numberType;
        // This builds 101 nested List levels around Int and Number on each side; one more level,
        // 102, goes over the limit.
        for (int depth = 0; depth < 101; depth++) {
            sub = type(list, inv(sub));
            sup = type(list, inv(sup));
        }
        assertTrue(isSubtype(sub, sup));
        // The counter is restored once the query returns, whatever depth it reached.
        assertEquals(0, state.argumentsDepth);
        // One level deeper is reported and incompatible; the same state then answers correctly.
        assertFalse(isSubtype(type(list, inv(sub)), type(list, inv(sup))));
        assertEquals(0, state.argumentsDepth);
        assertTrue(isSubtype(type(mutableList, inv(intType)), type(list, inv(numberType))));
    }

    @Test
    public void equalTypesAndArgumentChecks() {
        // equalTypes needs the same class, arguments and nullability, so Int and Number differ
        // even though Int ≤ Number.
        assertTrue(OverridingUtil.equalTypes(state, type(list, inv(intType)), type(list, inv(intType))));
        assertFalse(OverridingUtil.equalTypes(state, intType, intType.withNullability(true)));
        assertFalse(OverridingUtil.equalTypes(state, intType, numberType));
        ArgumentList intArguments = context.asArgumentList(type(comparable, inv(intType)));
        KotlinType conflicting = type(comparable, out(intType));
        // An inv Int argument against out Int conflicts; a state built with false rejects this and
        // one built with true accepts it.
        assertFalse(OverridingUtil.isCompatibleArguments(state, intArguments, conflicting));
        assertTrue(OverridingUtil.isCompatibleArguments(new SubtypingState(context, true), intArguments, conflicting));
        assertFalse(OverridingUtil.isCompatibleArguments(state, context.asArgumentList(intType), type(list, inv(intType))));
    }

    @Test
    public void supertypeSearchesAndStability() {
        // Walks MutableList<Int> up to Collection and returns it with the argument put in,
        // Collection<Int>; Int never reaches List, so the next search is empty.
        assertEquals(Collections.singletonList(type(collection, inv(intType))),
                OverridingUtil.findCorrespondingSupertypes(state, type(mutableList, inv(intType)), collection.getTypeConstructor()));
        assertTrue(OverridingUtil.findCorrespondingSupertypes(state, intType, list.getTypeConstructor()).isEmpty());
        KotlinType t = parameterType(comparable);
        // Returns the type parameter at whose position t appears as an argument, here List's first
        // one, and null when t appears in no argument.
        assertSame(list.typeParameters.get(0),
                OverridingUtil.findMatchingParameter(context, type(mutableList, inv(type(list, inv(t)))), t));
        assertNull(OverridingUtil.findMatchingParameter(context, type(mutableList, inv(intType)), t));
        assertTrue(OverridingUtil.isStableType(context, intType));
        SimpleTypeNode captured = context.captureFromArguments(type(list, ArgumentRef.STAR));
        // A plain class type is stable, but the type inside a captured star argument is not.
        assertFalse(OverridingUtil.isStableType(context, context.getType(context.getArgument(captured, 0))));
    }
}
