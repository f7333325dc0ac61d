/*
 * Groups unrelated helpers behind one class whose int kind picks how the shared interface methods
 * behave. Kinds 5, 6 and 7 convert arrays, enums and maps, kind 4 prints as a file system, and any
 * other kind treats convert input as a URL. The static methods form a subtyping check:
 * checkSubtypeRelation tries quick answers, then nullability, integer-literal and supertype
 * searches. It then calls isCompatibleArguments, which recurses back through isSubtypeOrEqual and
 * equalTypes while counting depth in the shared SubtypingState. Each supertype search borrows that
 * state's deque and visited set between initialize and clear.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Display;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import com.facebook.soloader.SoLoader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import kotlin.jvm.functions.Function2;

/**
 * One class implements all eight interfaces, and each instance's kind decides the behaviour, so
 * callers must use the matching constant. For example, ARRAY_CONVERTER.convert casts its input to
 * Object[], and passing a Map there throws ClassCastException from the cast.
 */
public final class OverridingUtil
implements WindowMetricsSource,
LibraryLoader,
ResourceReleaser,
ConstructorEquality,
BoundsCalculator,
ValueConverter,
NeighborProvider,
IntExtractor {
    public static OverridingUtil instance;
    /**
     * Fixed instances for kinds 1 to 14; within this class only 4 (toString) and 5 to 7
     * (getReturnType, convert) change behaviour, and KIND_ONE is the checker handed to
     * isSubtypeOrEqual.
     */
    public static final OverridingUtil KIND_ONE = new OverridingUtil(1);
    public static final OverridingUtil KIND_TWO = new OverridingUtil(2);
    public static final OverridingUtil KIND_THREE = new OverridingUtil(3);
    public static final OverridingUtil FILE_SYSTEM = new OverridingUtil(4);
    public static final OverridingUtil ARRAY_CONVERTER = new OverridingUtil(5);
    public static final OverridingUtil ENUM_CONVERTER = new OverridingUtil(6);
    public static final OverridingUtil MAP_CONVERTER = new OverridingUtil(7);
    public static final OverridingUtil KIND_EIGHT = new OverridingUtil(8);
    public static final OverridingUtil KIND_NINE = new OverridingUtil(9);
    public static final OverridingUtil KIND_TEN = new OverridingUtil(10);
    public static final OverridingUtil KIND_ELEVEN = new OverridingUtil(11);
    public static final OverridingUtil KIND_TWELVE = new OverridingUtil(12);
    public static final OverridingUtil KIND_THIRTEEN = new OverridingUtil(13);
    public static final OverridingUtil KIND_FOURTEEN = new OverridingUtil(14);
    /**
     * Read by getReturnType, extract, convert and toString; being final, an instance's role is
     * fixed at construction.
     */
    public final int kind;

    /**
     * Kind 15 matches no case in any switch here, so this instance gets the default branches:
     * STRING return type, URL conversion, getOrder extraction and the inherited toString.
     */
    public OverridingUtil() {
        this.kind = 15;
    }

    /**
     * Any int is accepted; values other than 4 through 7 and 17 behave exactly like the default
     * constructor.
     */
    public OverridingUtil(int n) {
        this.kind = n;
    }

    @Override
    public void release(Object object) {
        // The cast runs before the null check; a null argument passes the cast and is ignored,
        // while a non-Closeable object throws ClassCastException.
        Closeable closeable = (Closeable) object;
        if (closeable != null) {
            try {
                // An IOException from close is logged as a warning and swallowed, so release never
                // propagates it to the caller.
                closeable.close();
            } catch (IOException e) {
                CloseableUtil.logger.log(Level.WARNING, "IOException thrown while closing Closeable.", e);
            }
        }
    }

    @Override
    public boolean areEqual(ConstructorRef first, ConstructorRef second) {
        // Both nulls are rejected before equals runs; throwIllegalArgument always throws, so the
        // throw null after each call is never reached.
        if (first == null) {
            OverridingUtil.throwIllegalArgument(0);
            throw null;
        }
        if (second == null) {
            OverridingUtil.throwIllegalArgument(1);
            throw null;
        }
        return first.equals(second);
    }

    @Override
    public MetricsResult computeMetrics(Activity activity, DensityProvider densityProvider) {
        Objects.requireNonNull(densityProvider);
        // The bounds come from BoundsCalculators.current(), not directly from this object's
        // computeBounds, and the density is asked of the provider for the same activity.
        Rect rect = BoundsCalculators.current().computeBounds(activity);
        BoundsHolder bounds = new BoundsHolder(rect);
        float density = densityProvider.getDensity(activity);
        return new MetricsResult(bounds, density);
    }

    @Override
    public boolean loadLibrary(String name) {
        return SoLoader.l(0, name);
    }

    public void deleteFile(File file) {
        // A failed delete only counts as an error when the file still exists afterwards, so
        // deleting a missing file passes quietly; moveFile depends on this to clear its target.
        if (file.delete()) return;
        if (file.exists()) {
            FileErrors.failWith("failed to delete ", file);
        }
    }

    /**
     * Empties a directory depth first but leaves the directory itself in place. listFiles gives
     * null for a path that is not a directory or cannot be read, and that case goes to
     * FileErrors.failWith.
     */
    public void deleteRecursively(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            int count = files.length;
            int index = 0;
            while (index < count) {
                File child = files[index];
                if (child.isDirectory()) {
                    // Child directories are emptied first because File.delete does not remove a
                    // non-empty directory.
                    this.deleteRecursively(child);
                }
                if (!child.delete()) {
                    // If failWith returns, the first child that cannot be deleted ends the loop,
                    // leaving the remaining siblings untouched.
                    FileErrors.failWith("failed to delete ", child);
                    return;
                }
                ++index;
            }
        } else {
            FileErrors.failWith("not a readable directory: ", file);
        }
    }

    @Override
    public Rect computeBounds(Activity activity) {
        Rect rect = new Rect();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getRectSize gives the area the app may use, which can leave out the navigation bar,
        // while getRealSize below gives the full display size.
        display.getRectSize(rect);
        // In multi-window mode the app-area rect is returned as is, with no navigation bar added
        // back.
        if (!activity.isInMultiWindowMode()) {
            Point point = new Point();
            display.getRealSize(point);
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // A missing platform dimension yields identifier 0, so the bar height becomes 0 and
            // neither edge can grow.
            int barHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
            // The navigation bar is added back to whichever edge then reaches the real display size.
            int bottom = rect.bottom + barHeight;
            // Example: rect bottom 1794, bar 126, real height 1920; 1794 plus 126 equals 1920, so
            // bottom becomes 1920 and the right edge is never tested. In landscape the bottom test
            // fails and the width test applies instead.
            if (bottom == point.y) {
                rect.bottom = bottom;
                return rect;
            }
            int right = rect.right + barHeight;
            if (right == point.x) {
                rect.right = right;
            }
        }
        return rect;
    }

    @Override
    public ReturnKind getReturnType() {
        ReturnKind returnKind;
        // Kinds 5, 6 and 7 report the types that convert produces for arrays, enums and maps;
        // every other kind reports STRING, matching the URL-to-string branch.
        switch (this.kind) {
            case 5: {
                returnKind = ReturnKind.WRITEABLE_ARRAY;
                break;
            }
            case 6: {
                returnKind = ReturnKind.UNKNOWN;
                break;
            }
            case 7: {
                returnKind = ReturnKind.MAP;
                break;
            }
            default: {
                returnKind = ReturnKind.STRING;
            }
        }
        return returnKind;
    }

    @Override
    public Iterable iterate(Object object) {
        // The argument must be a ClassEntry; its type constructor's supertypes are mapped with
        // TypeMappers.SUPERTYPE_TO_CLASS and exposed as an Iterable, and a null supertype
        // collection fails requireNonNull.
        ClassifierOwner classifier = (ClassEntry) object;
        Collection collection = classifier.getTypeConstructor().getSupertypes();
        Objects.requireNonNull(collection);
        MappedSequence sequence = SequenceOps.map(new CollectionSequence(1, collection), TypeMappers.SUPERTYPE_TO_CLASS);
        return new SequenceIterable(2, sequence);
    }

    @Override
    public int extract(Object object) {
        // Only kind 17 reads getPosition; none of the constants declared here has kind 17, so they
        // all cast to OrderedEntry and read getOrder.
        switch (this.kind) {
            case 17:
                return ((PositionedEntry) object).getPosition();
            default:
                return ((OrderedEntry) object).getOrder();
        }
    }

    @Override
    public Object convert(Object object) {
        // Each branch casts to the type its kind expects and maps null input to null. For example,
        // ENUM_CONVERTER.convert(null) gives null, and the default kind turns a URL into its
        // toString text.
        Object result = null;
        switch (this.kind) {
            case 5: {
                Object[] array = (Object[]) object;
                return array != null ? ValueConverters.convertArray(array, ElementConverters.DEFAULT) : result;
            }
            case 6: {
                Enum value = (Enum) object;
                return value != null ? ValueConverters.convertEnum(value) : result;
            }
            case 7: {
                Map map = (Map) object;
                return map != null ? ValueConverters.convertMap(map) : result;
            }
            default: {
                URL url = (URL) object;
                if (url != null) {
                    result = url.toString();
                }
                return result;
            }
        }
    }

    public boolean exists(File file) {
        return file.exists();
    }

    public void moveFile(File source, File target) throws IOException {
        Objects.requireNonNull(source);
        Objects.requireNonNull(target);
        // The target is removed first because renameTo may fail while the target exists; a target
        // that does not exist is fine, since deleteFile only reports a file that survives.
        this.deleteFile(target);
        // A failed rename throws IOException naming both paths; by then the old target is already
        // gone.
        if (!source.renameTo(target)) {
            throw new IOException("failed to rename " + source + " to " + target);
        }
    }

    @Override
    public String toString() {
        // Only the FILE_SYSTEM kind gets a fixed name; every other kind uses Object.toString.
        return this.kind != 4 ? super.toString() : "FileSystem.SYSTEM";
    }

    /**
     * Checks each argument of capturedArguments against the same position in superType under the
     * declared and use-site variance. The argument count, the constructor's parameter count and
     * superType's argument count must all agree, or the answer is false before any argument is
     * looked at.
     */
    public static boolean isCompatibleArguments(SubtypingState state, ArgumentList capturedArguments, SimpleTypeRef superType) {
        Objects.requireNonNull(capturedArguments);
        // Type queries go through state.context, while the state itself carries the argument depth
        // counter and the errorTypeEqualsToAnything flag used below.
        TypeSystemOps context = state.context;
        ConstructorRef constructor = context.typeConstructor(superType);
        int argumentCount = context.size(capturedArguments);
        int parameterCount = context.parametersCount(constructor);
        if (argumentCount == parameterCount && argumentCount == context.argumentsCount(superType)) {
            for (int index = 0; index < parameterCount; index++) {
                ArgumentRef superArgument = context.getArgument(superType, index);
                PreparedType superArgumentType = context.getType(superArgument);
                // Indices whose super argument has no type are not checked; for the others, the
                // sub argument must have a type or requireNonNull throws.
                if (superArgumentType != null) {
                    ArgumentRef subArgument = context.getArgumentAt(capturedArguments, index);
                    context.getVariance(subArgument);
                    PreparedType subArgumentType = context.getType(subArgument);
                    Objects.requireNonNull(subArgumentType);
                    VarianceKind variance = context.getParameterVariance(context.getParameter(constructor, index));
                    VarianceKind argumentVariance = context.getVariance(superArgument);
                    VarianceKind invariant = VarianceKind.INV;
                    // Declaration-site and use-site variance must agree unless one is invariant.
                    if (variance == invariant) {
                        variance = argumentVariance;
                    } else if (argumentVariance != invariant && variance != argumentVariance) {
                        variance = null;
                    }
                    if (variance == null) {
                        // A variance conflict has no defined check, so the answer comes from the
                        // state's errorTypeEqualsToAnything flag instead of a plain false.
                        return state.errorTypeEqualsToAnything;
                    }
                    if (variance == invariant) {
                        // For invariant positions propagateSubtyping runs in both directions
                        // before the equality test, since each side must hold for the other.
                        propagateSubtyping(context, subArgumentType, superArgumentType);
                        propagateSubtyping(context, superArgumentType, subArgumentType);
                    }
                    int depth = state.argumentsDepth;
                    // argumentsDepth lives on the shared state and grows with each nested argument
                    // check made through checkSubtypeRelation. Once it passes 100, the failure is
                    // reported and this check answers false without recursing further.
                    if (depth > 100) {
                        ErrorReporting.fail("Arguments depth is too high. Some related argument: ", subArgumentType);
                        return false;
                    }
                    depth++;
                    state.argumentsDepth = depth;
                    int ordinal = variance.ordinal();
                    OverridingUtil checker = OverridingUtil.KIND_ONE;
                    boolean result;
                    // Ordinal 0 checks super against sub, ordinal 1 checks sub against super,
                    // ordinal 2 requires equal types, and any other ordinal reaches
                    // WhenBranches.noMatch and answers false.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                WhenBranches.noMatch();
                                return false;
                            }
                            result = equalTypes(state, subArgumentType, superArgumentType);
                        } else {
                            result = isSubtypeOrEqual(checker, state, subArgumentType, superArgumentType);
                        }
                    } else {
                        result = isSubtypeOrEqual(checker, state, superArgumentType, subArgumentType);
                    }
                    // The decrement runs before the early return, so the depth counter is back to
                    // the caller's level whatever the result.
                    state.argumentsDepth--;
                    if (!result) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isSubtypeOrEqual(OverridingUtil overridingUtil, SubtypingState state, TypeMarker subType, TypeMarker superType) {
        Objects.requireNonNull(subType);
        Objects.requireNonNull(superType);
        // Identical references answer true without any work; everything else goes through the full
        // staged check.
        return subType == superType || OverridingUtil.checkSubtypeRelation(state, subType, superType);
    }

    /**
     * Acts only on a captured type that is not old-style, whose projection is a star and whose
     * capture mode is FOR_SUBTYPING; only then does it ask for the other type's constructor.
     */
    public static void propagateSubtyping(TypeSystemOps context, TypeMarker type, TypeMarker otherType) {
        SimpleTypeNode simpleType = context.asSimpleType(type);
        if (simpleType instanceof CapturedTypeRef) {
            CapturedTypeRef capturedType = (CapturedTypeRef) simpleType;
            if (!context.isOldCapturedType(capturedType)
                    && context.isStarProjection(context.projection(context.capturedTypeConstructor(capturedType)))
                    && context.captureStatus(capturedType) == CaptureMode.FOR_SUBTYPING) {
                context.typeConstructorOf(otherType);
            }
        }
    }

    /**
     * Always throws IllegalArgumentException; index 1 names parameter b and any other index names
     * a, combined with a fixed owner and method name.
     */
    public static void throwIllegalArgument(int parameterIndex) {
        Object[] arguments = new Object[3];
        if (parameterIndex != 1) {
            arguments[0] = "a";
        } else {
            arguments[0] = "b";
        }
        arguments[1] = "kotlin/reflect/jvm/internal/impl/resolve/OverridingUtil$1";
        arguments[2] = "equals";
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", arguments);
        throw new IllegalArgumentException(message);
    }

    /**
     * Distinct parameters of the same owner never match. Parameters of different owners match when
     * their indices agree and their owners match. Owners are compared with isSameType unless
     * either one is an OverridableMember, in which case ownerMatcher decides.
     */
    public boolean areParametersEqual(TypeParameterRef first, TypeParameterRef second, boolean allowSameOwner, Function2 ownerMatcher) {
        Objects.requireNonNull(first);
        Objects.requireNonNull(second);
        // Equal parameters match at once. For distinct ones, owners that compare equal make the
        // whole answer false, because the block that could return true is skipped.
        if (!first.equals(second)) {
            if (!EqualityChecks.areEqual(first.getContainingDeclaration(), second.getContainingDeclaration())) {
                Declaration firstOwner = first.getContainingDeclaration();
                Declaration secondOwner = second.getContainingDeclaration();
                // Example: index 0 of one class and index 0 of another class whose type
                // constructors are equal match; the same owners with indices 0 and 1 do not.
                if ((!(firstOwner instanceof OverridableMember) && !(secondOwner instanceof OverridableMember)
                        ? isSameType(firstOwner, secondOwner, allowSameOwner)
                        : ((Boolean) ownerMatcher.invoke(firstOwner, secondOwner)).booleanValue())
                        && first.getIndex() == second.getIndex()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Compares two declarations according to their kinds, tried in order: classes by type
     * constructor, type parameters through areParametersEqual, members through the override test,
     * and value holders by value. Mixed or other kinds fall back to plain equality.
     */
    public boolean isSameType(Declaration first, Declaration second, boolean allowSameOwner) {
        if (first instanceof ClassEntry && second instanceof ClassEntry) {
            ClassifierOwner firstClass = (ClassEntry) first;
            ClassifierOwner secondClass = (ClassEntry) second;
            return EqualityChecks.areEqual(firstClass.getTypeConstructor(), secondClass.getTypeConstructor());
        }
        if (first instanceof TypeParameterRef && second instanceof TypeParameterRef) {
            // areParametersEqual calls back here for non-overridable owners, so owners are
            // compared recursively, with ParameterMatchers.DEFAULT judging overridable owners.
            return areParametersEqual((TypeParameterRef) first, (TypeParameterRef) second, allowSameOwner, ParameterMatchers.DEFAULT);
        }
        // Distinct members must pass every test before they match. Their names must be equal, and
        // so must their flags when both are flagged. Their owners must differ, unless allowSameOwner
        // is set and both members share a root. Neither member may be skipped. Their owners must be
        // non-overridable and match each other. Finally, the override check must return code 1 in
        // both directions.
        if (first instanceof MemberDescriptor && second instanceof MemberDescriptor) {
            MemberDescriptor firstMember = (MemberDescriptor) first;
            MemberDescriptor secondMember = (MemberDescriptor) second;
            if (!firstMember.equals(secondMember)) {
                if (EqualityChecks.areEqual(firstMember.getName(), secondMember.getName())
                        && (!(firstMember instanceof FlaggedMember) || !(secondMember instanceof FlaggedMember) || ((FlaggedMember) firstMember).getFlag() == ((FlaggedMember) secondMember).getFlag())
                        && (!EqualityChecks.areEqual(firstMember.getContainingDeclaration(), secondMember.getContainingDeclaration()) || allowSameOwner && EqualityChecks.areEqual(OverridingUtil.getRootType(firstMember), OverridingUtil.getRootType(secondMember)))
                        && !DescriptorFilters.isSkipped(firstMember) && !DescriptorFilters.isSkipped(secondMember)) {
                    Declaration firstOwner = firstMember.getContainingDeclaration();
                    Declaration secondOwner = secondMember.getContainingDeclaration();
                    // The ternary makes any overridable owner an immediate mismatch here, unlike
                    // areParametersEqual, which hands such owners to a matcher instead.
                    if (!(firstOwner instanceof OverridableMember) && !(secondOwner instanceof OverridableMember) ? isSameType(firstOwner, secondOwner, allowSameOwner) : false) {
                        // One checker, built around both members and allowSameOwner, serves the
                        // checks in both directions.
                        ContainerMatcher matcher = new ContainerMatcher(firstMember, secondMember, allowSameOwner);
                        OverrideChecker overrideChecker = new OverrideChecker(matcher);
                        // Code 1 is required from both check(first, second) and check(second,
                        // first); one direction alone does not make the members match.
                        if (overrideChecker.check(firstMember, secondMember, null, true).getCode() == 1 && overrideChecker.check(secondMember, firstMember, null, true).getCode() == 1) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }
        if (first instanceof ValueHolder && second instanceof ValueHolder) {
            // Both holders are cast to ValueHolderImpl before their value fields are compared.
            return EqualityChecks.areEqual(((ValueHolderImpl) first).value, ((ValueHolderImpl) second).value);
        }
        return EqualityChecks.areEqual(first, second);
    }

    public static boolean isStableType(TypeSystemOps context, TypeMarker type) {
        // A type is stable only when its constructor is denotable and the type is neither
        // flexible, a stub nor custom; equalTypes uses this to decide whether its structural
        // shortcut may apply.
        if (context.isDenotable(context.typeConstructorOf(type))) {
            context.inspectKotlinType(type);
            if (!context.isFlexibleType(type) && !context.isStubType(type) && !context.isCustomType(type)) {
                return true;
            }
        }
        return false;
    }

    public static TypeWrapper asTypeWrapper(WrappableType wrappableType) {
        Objects.requireNonNull(wrappableType);
        // The wrappable type must be a WrappableTypeImpl, since the constructor call casts it.
        return new TypeWrapper((WrappableTypeImpl) wrappableType);
    }

    /**
     * Searches depth first through type's non-star arguments for one equal to target, or for one
     * that shares target's constructor when both are type variables after taking lower flexible
     * bounds. It returns the owning type's parameter at that position. Example: arguments (A,
     * B<T>) with target T fail at A, then recursion into B<T> returns B's first parameter.
     */
    public static TypeParameterRef findMatchingParameter(TypeSystemOps context, TypeMarker type, TypeMarker target) {
        int count = context.argumentsCount(type);
        int index = 0;
        while (true) {
            // The candidate is reset each round, so a star projection leaves it null and that
            // index is skipped.
            ArgumentRef argument = null;
            if (index >= count) {
                // Running out of arguments at any nesting level returns null, which lets the
                // caller move on to its next argument.
                return null;
            }
            ArgumentRef candidate = context.getArgument(type, index);
            if (!context.isStarProjection(candidate)) {
                argument = candidate;
            }
            if (argument != null) {
                ArgumentTypeRef argumentType = context.getType(argument);
                if (argumentType != null) {
                    boolean bothTypeVariables = context.isTypeVariableType(context.lowerBoundIfFlexible(argumentType)) && context.isTypeVariableType(context.lowerBoundIfFlexible(target));
                    if (argumentType.equals(target) || bothTypeVariables && EqualityChecks.areEqual(context.typeConstructorOf(argumentType), context.typeConstructorOf(target))) {
                        return context.getParameter(context.typeConstructorOf(type), index);
                    }
                    TypeParameterRef found = findMatchingParameter(context, argumentType, target);
                    if (found != null) {
                        return found;
                    }
                }
            }
            index++;
        }
    }

    /**
     * The key is built from the source string and the resize, rotation and decode options, plus
     * the postprocessor's own cache key and class name when there is one. Without a postprocessor
     * both of those slots are null.
     */
    public static BitmapCacheKey createSnapshot(ImageRequestData request) {
        ImagePostprocessor postprocessor = request.postprocessor;
        String name;
        CacheKeyBase cacheKey;
        if (postprocessor != null) {
            cacheKey = postprocessor.getCacheKey();
            name = postprocessor.getClass().getName();
        } else {
            cacheKey = null;
            name = null;
        }
        String source = request.source.toString();
        return new BitmapCacheKey(source, request.resizeOptions, request.rotationOptions, request.decodeOptions, cacheKey, name);
    }

    public static UriCacheKey createUriSource(ImageRequestData request, Uri uri) {
        // The request is only null-checked; the key holds nothing but the uri's string form.
        Objects.requireNonNull(request);
        return new UriCacheKey(uri.toString());
    }

    public static BitmapCacheKey createRecord(ImageRequestData request) {
        // Same fields as createSnapshot except that both postprocessor slots are always null, even
        // when the request has a postprocessor.
        String source = request.source.toString();
        return new BitmapCacheKey(source, request.resizeOptions, request.rotationOptions, request.decodeOptions, null, null);
    }

    /**
     * Numbers become POINT lengths, and strings ending in '%' become PERCENT lengths of the text
     * before the sign. Negative values are refused unless allowNegative is set. Example: "25%"
     * gives 25 PERCENT, -3 with allowNegative false gives null, and "abc" is logged and gives
     * null.
     */
    public static LengthValue parseRadius(Dynamic dynamic, boolean allowNegative) {
        ReadableType type = dynamic.getType();
        switch (type) {
            case Number: {
                double value = dynamic.asDouble();
                if (value < 0.0 && !allowNegative) {
                    // The break leads to the trailing return null, so a refused negative number
                    // produces no warning, unlike bad strings and types.
                    break;
                }
                return new LengthValue((float) value, LengthUnit.POINT);
            }
            case String: {
                String text = dynamic.asString();
                if (text != null && text.endsWith("%")) {
                    try {
                        // Only the final character is cut, so "12.5%" parses as 12.5, while "%"
                        // parses an empty string and throws NumberFormatException, which is logged
                        // below.
                        float percent = Float.parseFloat(text.substring(0, text.length() - 1));
                        if (percent < 0.0F && !allowNegative) {
                            break;
                        }
                        return new LengthValue(percent, LengthUnit.PERCENT);
                    } catch (NumberFormatException e) {
                        ReactLogging.warn("ReactNative", "Invalid percentage format: ".concat(text));
                        return null;
                    }
                }
                ReactLogging.warn("ReactNative", "Invalid string value: " + text);
                return null;
            }
            default:
                ReactLogging.warn("ReactNative", "Unsupported type for radius property: " + dynamic.getType());
                return null;
        }
        return null;
    }

    /**
     * Walks down overridden members while the current one is an OverridableMember with kind code
     * 2, taking its single overridden member each time. It returns null when singleOrNull gives
     * null, otherwise the root of the first member that stops the walk.
     */
    public static RootElement getRootType(MemberDescriptor member) {
        while (member instanceof OverridableMember) {
            OverridableMember overridable = (OverridableMember) member;
            if (overridable.getKindCode() != 2) {
                break;
            }
            Collection collection = overridable.getOverriddenMembers();
            Objects.requireNonNull(collection);
            member = (OverridableMember) IterableAccess.singleOrNull(collection);
            if (member == null) {
                return null;
            }
        }
        return member.getRoot();
    }

    /*
     * Binary search over newline-separated entries, comparing each entry with the
     * labels joined by '.' starting at the given label.
     */
    public static final String matchPublicSuffix(byte[] list, byte[][] labels, int labelIndex) {
        // low and high are byte offsets into list, not entry numbers; each round locates the whole
        // entry around the midpoint.
        int high = list.length - 1;
        int low = 0;
        while (low < high) {
            int beforeStart;
            // Walks back to the newline before the midpoint, or to -1 at the start of
            // the list, so start lands on the first byte of that entry.
            for (beforeStart = (low + high) / 2; beforeStart > -1 && list[beforeStart] != '\n'; beforeStart--) {}
            int start = beforeStart + 1;
            int offset = 1;
            int lineEnd;
            // Scans forward to the newline that ends the entry. Every entry, the last included,
            // must end with a newline or this runs past the array.
            while (true) {
                lineEnd = start + offset;
                if (list[lineEnd] == '\n') {
                    break;
                }
                offset++;
            }
            // length counts the entry's bytes without its trailing newline.
            int length = lineEnd - start;
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByte = 0;
            int byteIndex = 0;
            int compare;
            // Walks the entry and the labels in step, stopping at the first differing byte, at the
            // end of the entry, or after the last byte of the last label.
            while (true) {
                int value;
                // Between labels a '.' is fed in instead of a label byte. So labels
                // {"co","uk"} compare as "co.uk" from labelIndex 0, and as "uk" from labelIndex 1.
                if (expectDot) {
                    value = '.';
                    expectDot = false;
                } else {
                    byte b = labels[currentLabel][labelByte];
                    value = b & 0xff;
                }
                byte b = list[start + byteIndex];
                // Bytes compare unsigned, so the list must be sorted by raw byte value for the
                // binary search to stay correct.
                compare = value - (b & 0xff);
                if (compare != 0) {
                    break;
                }
                byteIndex++;
                labelByte++;
                if (byteIndex == length) {
                    break;
                }
                if (labels[currentLabel].length != labelByte) {
                    continue;
                }
                if (currentLabel == labels.length - 1) {
                    break;
                }
                currentLabel++;
                // labelByte is set to -1 so that the increment after the '.' round brings it to 0,
                // the new label's first byte.
                labelByte = -1;
                expectDot = true;
            }
            // A positive compare means the labels sort after this entry, so low moves past its
            // newline; a negative one falls through to search only earlier entries.
            if (compare >= 0) {
                if (compare > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                // After a full prefix match the bytes left on each side decide: equal counts mean
                // an exact match, more label bytes sort after the entry. Example: labels
                // {"co","uk"} against entry "co" leave 0 entry bytes and 2 bytes of "uk", so the
                // search moves past it.
                int remainingInLine = length - byteIndex;
                int remainingInLabels = labels[currentLabel].length - labelByte;
                currentLabel++;
                int labelCount = labels.length;
                for (; currentLabel < labelCount; currentLabel++) {
                    remainingInLabels += labels[currentLabel].length;
                }
                if (remainingInLabels >= remainingInLine) {
                    if (remainingInLabels <= remainingInLine) {
                        return new String(list, start, length, StandardCharsets.UTF_8);
                    }
                    low = lineEnd + 1;
                    continue;
                }
            }
            // high becomes the newline before this entry, or -1 at the start of the list, which
            // ends the loop once it falls below low.
            high = beforeStart;
        }
        return null;
    }

    /**
     * True for an integer literal type, or for a captured type whose projection has a type with an
     * integer-literal upper bound; a projection without a type gives false.
     */
    public static final boolean isIntegerLiteralTypeOrCaptured(TypeSystemOps context, SimpleTypeRef type) {
        if (!context.isIntegerLiteralType(type)) {
            if (type instanceof CapturedTypeRef) {
                PreparedType projected = context.getType(context.projection(context.capturedTypeConstructor((CapturedTypeRef) type)));
                if (projected != null && context.isIntegerLiteralType(context.upperBoundIfFlexible(projected))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Looks for type among the literal's possible integer types: a constructor match is enough,
     * and with checkSupertypes set, type being a subtype of a possible type also counts. An empty
     * set gives false.
     */
    public static final boolean isTypeInIntegerLiteralType(TypeSystemOps context, SubtypingState state, SimpleTypeRef integerLiteralType, SimpleTypeRef type, boolean checkSupertypes) {
        Set set = context.possibleIntegerTypes(integerLiteralType);
        if (set == null || !set.isEmpty()) {
            for (TypeMarker possibleType : (Set<TypeMarker>) set) {
                if (!EqualityChecks.areEqual(context.typeConstructorOf(possibleType), context.typeConstructor(type))
                        && (!checkSupertypes || !isSubtypeOrEqual(KIND_ONE, state, type, possibleType))) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the captured forms of type and of its supertypes whose constructor equals
     * constructor, without descending past a match. The search runs only when constructor is a
     * class constructor or type is not a class type; otherwise it yields an empty list.
     */
    public static List collectSupertypesWithConstructor(SubtypingState state, SimpleTypeRef type, ConstructorLike constructor) {
        SupertypeStep none = SupertypeSteps.NONE;
        TypeSystemOps context = state.context;
        context.noteConstructorLookup(type, constructor);
        if (context.isClassTypeConstructor(constructor) || !context.isClassType(type)) {
            if (!context.isCommonFinalClassConstructor(constructor)) {
                SmallList result = new SmallList();
                // initialize prepares the state's shared deque and visited set, and clear releases
                // them at the end; every search in this class pairs the two calls because they all
                // reuse these same structures.
                state.initialize();
                ArrayDeque deque = state.supertypesDeque;
                SmallSet visited = state.supertypesSet;
                deque.push(type);
                while (!deque.isEmpty()) {
                    SimpleTypeRef current = (SimpleTypeRef) deque.pop();
                    // Only types the visited set accepts as new are expanded, so a supertype
                    // reached along two paths is handled once.
                    if (visited.add(current)) {
                        SimpleTypeRef captured = context.captureFromArguments(current);
                        if (captured == null) {
                            captured = current;
                        }
                        SupertypeStep step;
                        if (context.areEqualTypeConstructors(context.typeConstructor(captured), constructor)) {
                            result.add(captured);
                            step = none;
                        } else if (context.argumentsCount(captured) == 0) {
                            step = SupertypeSteps.LOWER_IF_FLEXIBLE;
                        } else {
                            step = context.substitutionSupertypePolicy(captured);
                        }
                        // NONE is turned into null so that a match and a NONE policy both stop the
                        // walk at this node.
                        if (step.equals(none)) {
                            step = null;
                        }
                        if (step == null) {
                            continue;
                        }
                        for (TypeMarker supertype : (Collection<TypeMarker>) context.supertypes(context.typeConstructor(current))) {
                            // Supertypes of the uncaptured current type's constructor are
                            // transformed by the chosen step before being queued.
                            deque.add(step.transformType(state, supertype));
                        }
                    }
                }
                state.clear();
                return result;
            }
            // For a common final class constructor only the type itself can carry it, so no search
            // runs: a matching type is returned alone, in captured form when capture applies.
            if (context.areEqualTypeConstructors(context.typeConstructor(type), constructor)) {
                SimpleTypeNode captured = context.captureFromArguments(type);
                return CollectionHelpers.singleton(captured != null ? captured : type);
            }
        }
        return Empties.LIST;
    }

    public static List findCorrespondingSupertypes(SubtypingState state, SimpleTypeRef type, ConstructorLike constructor) {
        List list = collectSupertypesWithConstructor(state, type, constructor);
        TypeSystemOps context = state.context;
        // With two or more candidates, any candidate that has a flexible argument type is dropped;
        // if that removes all of them, the unfiltered list is returned. Example: C<A> and C<B>
        // with B flexible keep only C<A>.
        if (list.size() >= 2) {
            ArrayList filtered = new ArrayList<>();
            Iterator iterator = list.iterator();
            candidates: while (iterator.hasNext()) {
                Object candidate = iterator.next();
                ArgumentList arguments = context.asArgumentList((SimpleTypeRef) candidate);
                int count = context.size(arguments);
                for (int index = 0; index < count; index++) {
                    PreparedType argumentType = context.getType(context.getArgumentAt(arguments, index));
                    if ((argumentType != null ? context.asFlexibleType(argumentType) : null) != null) {
                        continue candidates;
                    }
                }
                filtered.add(candidate);
            }
            if (!filtered.isEmpty()) {
                return filtered;
            }
        }
        return list;
    }

    /**
     * Decides whether subType is a subtype of superType in stages, comparing the subtype's lower
     * bound with the supertype's upper bound after both are refined and prepared. A quick check
     * may settle it, a nullability test may reject it, and integer-literal rules may accept it.
     * Last, supertypes of the subtype that carry the supertype's constructor are found and their
     * arguments checked.
     */
    public static boolean checkSubtypeRelation(SubtypingState state, TypeMarker subType, TypeMarker superType) {
        TypeSystemOps context = state.context;
        PreparedType preparedSubType = state.prepareType(state.refineType(subType));
        PreparedType preparedSuperType = state.prepareType(state.refineType(superType));
        SimpleTypeNode lowerSubType = context.lowerBoundIfFlexible(preparedSubType);
        SimpleTypeNode upperSuperType = context.upperBoundIfFlexible(preparedSuperType);
        Boolean quickResult;
        quickCheck: {
            // Error types skip the structural quick checks: with errorTypeEqualsToAnything set
            // they match everything, a nullable one never fits a non-nullable one, and otherwise
            // ErrorTypeChecks compares the unwrapped errors.
            if (!context.isError(lowerSubType) && !context.isError(upperSuperType)) {
                context.inspectSubtype(lowerSubType);
                context.inspectType(lowerSubType);
                context.inspectType(upperSuperType);
                CapturedTypeRef capturedSuperType = context.asCapturedType(upperSuperType);
                TypeMarker lowerType;
                if (capturedSuperType != null) {
                    lowerType = context.lowerType(capturedSuperType);
                } else {
                    lowerType = null;
                }
                OverridingUtil checker = OverridingUtil.KIND_ONE;
                // A captured super type with a lower type offers a shortcut: the lower type, given
                // the super type's nullable or definitely-not-null mark, is checked first, and
                // success answers true at once.
                if (capturedSuperType != null && lowerType != null) {
                    if (context.isMarkedNullable(upperSuperType)) {
                        lowerType = context.makeNullable(lowerType);
                    } else if (context.isDefinitelyNotNullType(upperSuperType)) {
                        lowerType = context.makeDefinitelyNotNull(lowerType);
                    }
                    if (isSubtypeOrEqual(checker, state, lowerSubType, lowerType)) {
                        quickResult = Boolean.TRUE;
                        break quickCheck;
                    }
                }
                ConstructorRef superConstructor = context.typeConstructor(upperSuperType);
                // An intersection super type needs the sub type to be a subtype of every
                // component, and an empty intersection passes. Example: against A & B, failing B
                // gives false whatever happens with A.
                if (context.isIntersection(superConstructor)) {
                    context.isMarkedNullable(upperSuperType);
                    Collection collection = context.supertypes(superConstructor);
                    boolean all;
                    allChecked: {
                        allPassed: {
                            if (!collection.isEmpty()) {
                                Iterator iterator = collection.iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break allPassed;
                                    }
                                } while (isSubtypeOrEqual(checker, state, lowerSubType, (TypeMarker) iterator.next()));
                                all = false;
                                break allChecked;
                            }
                        }
                        all = true;
                    }
                    quickResult = all;
                } else {
                    // The parameter search below runs only for a captured sub type or an
                    // intersection whose components are all captured; any other sub type leaves
                    // the quick result undecided.
                    ConstructorRef subConstructor = context.typeConstructor(lowerSubType);
                    capturedCheck: {
                        if (!(lowerSubType instanceof CapturedTypeRef)) {
                            if (!context.isIntersection(subConstructor)) {
                                quickResult = null;
                                break quickCheck;
                            }
                            Collection collection = context.supertypes(subConstructor);
                            if (!collection.isEmpty()) {
                                Iterator iterator = collection.iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break capturedCheck;
                                    }
                                } while ((TypeMarker) iterator.next() instanceof CapturedTypeRef);
                                quickResult = null;
                                break quickCheck;
                            }
                        }
                    }
                    TypeParameterRef parameter = findMatchingParameter(context, upperSuperType, lowerSubType);
                    // A matching parameter with recursive bounds on the super type's constructor
                    // answers true; without one the quick check stays undecided.
                    if (parameter != null && context.hasRecursiveBounds(parameter, context.typeConstructor(upperSuperType))) {
                        quickResult = Boolean.TRUE;
                    } else {
                        quickResult = null;
                    }
                }
            } else if (state.errorTypeEqualsToAnything) {
                quickResult = Boolean.TRUE;
            } else if (context.isMarkedNullable(lowerSubType) && !context.isMarkedNullable(upperSuperType)) {
                quickResult = Boolean.FALSE;
            } else {
                SimpleTypeNode errorSubType = context.unwrapError(lowerSubType);
                SimpleTypeNode errorSuperType = context.unwrapError(upperSuperType);
                Objects.requireNonNull(errorSubType);
                Objects.requireNonNull(errorSuperType);
                quickResult = ErrorTypeChecks.compareErrorTypes(context, errorSubType, errorSuperType);
            }
        }
        // A null quick result means undecided, not false, so the later stages run.
        if (quickResult != null) {
            return quickResult;
        }
        SimpleTypeNode subTypeLower = context.lowerBoundIfFlexible(preparedSubType);
        SimpleTypeNode superTypeUpper = context.upperBoundIfFlexible(preparedSuperType);
        SupertypeStep none = SupertypeSteps.NONE;
        SupertypeStep lowerIfFlexible = SupertypeSteps.LOWER_IF_FLEXIBLE;
        // Nullability check: a nullable subtype needs a path of not-nullable nodes to the supertype.
        if (!context.isMarkedNullable(superTypeUpper) && !context.isDefinitelyNotNullType(subTypeLower) && !context.isStubType(subTypeLower)
                && (!(subTypeLower instanceof CapturedTypeRef) || !context.isProjectionNotNull((CapturedTypeRef) subTypeLower))
                && !SupertypeChecks.hasNotNullSupertype(state, subTypeLower, lowerIfFlexible)) {
            // When the sub type may be nullable and the super type is not, a definitely-not-null
            // or not-null super type, or a class sub type, makes the answer false at once.
            if (context.isDefinitelyNotNullType(superTypeUpper) || SupertypeChecks.hasNotNullSupertype(state, superTypeUpper, SupertypeSteps.UPPER_IF_FLEXIBLE) || context.isClassType(subTypeLower)) {
                return false;
            }
            ConstructorRef superConstructor = context.typeConstructor(superTypeUpper);
            Objects.requireNonNull(superConstructor);
            // Failing a direct non-nullable path, the search expands only nodes not marked
            // nullable and looks for any supertype with such a path to the super constructor; an
            // exhausted deque means false.
            if (!SupertypeChecks.hasPathByNotMarkedNullableNodes(state, subTypeLower, superConstructor)) {
                state.initialize();
                ArrayDeque deque = state.supertypesDeque;
                SmallSet visited = state.supertypesSet;
                deque.push(subTypeLower);
                search: while (true) {
                    if (deque.isEmpty()) {
                        state.clear();
                        return false;
                    }
                    SimpleTypeRef current = (SimpleTypeRef) deque.pop();
                    if (visited.add(current)) {
                        SupertypeStep step;
                        if (context.isMarkedNullable(current)) {
                            step = none;
                        } else {
                            step = lowerIfFlexible;
                        }
                        if (step.equals(none)) {
                            step = null;
                        }
                        if (step == null) {
                            continue;
                        }
                        for (TypeMarker supertype : (Collection<TypeMarker>) context.supertypes(context.typeConstructor(current))) {
                            SimpleTypeRef transformed = step.transformType(state, supertype);
                            if (SupertypeChecks.hasPathByNotMarkedNullableNodes(state, transformed, superConstructor)) {
                                state.clear();
                                // clear runs before the break so that the later stages, which
                                // search again, find the shared deque and set free.
                                break search;
                            }
                            deque.add(transformed);
                        }
                    }
                }
            }
        }
        Boolean literalResult;
        literalCheck: {
            // Both sides literal or captured literal gives true. A literal sub type needs the
            // super's constructor among its possible types. A literal super type accepts a sub
            // type whose literal constructor has a literal supertype, or one matching or subtyping
            // a possible type. Anything else stays undecided.
            if (context.isIntegerLiteralType(subTypeLower) || context.isIntegerLiteralType(superTypeUpper)) {
                if (isIntegerLiteralTypeOrCaptured(context, subTypeLower) && isIntegerLiteralTypeOrCaptured(context, superTypeUpper)) {
                    literalResult = Boolean.TRUE;
                } else if (context.isIntegerLiteralType(subTypeLower)) {
                    if (isTypeInIntegerLiteralType(context, state, subTypeLower, superTypeUpper, false)) {
                        literalResult = Boolean.TRUE;
                    } else {
                        literalResult = null;
                    }
                } else if (context.isIntegerLiteralType(superTypeUpper)) {
                    ConstructorRef subConstructor = context.typeConstructor(subTypeLower);
                    supertypeCheck: {
                        if (subConstructor instanceof LiteralConstructor) {
                            Collection collection = context.supertypes(subConstructor);
                            if (!collection.isEmpty()) {
                                Iterator iterator = collection.iterator();
                                SimpleTypeNode supertype;
                                do {
                                    if (!iterator.hasNext()) {
                                        break supertypeCheck;
                                    }
                                    supertype = context.asSimpleType((TypeMarker) iterator.next());
                                } while (supertype == null || !context.isIntegerLiteralType(supertype));
                                literalResult = Boolean.TRUE;
                                break literalCheck;
                            }
                        }
                    }
                    if (!isTypeInIntegerLiteralType(context, state, superTypeUpper, subTypeLower, true)) {
                        literalResult = null;
                    } else {
                        literalResult = Boolean.TRUE;
                    }
                } else {
                    literalResult = null;
                }
            } else {
                literalResult = null;
            }
        }
        if (literalResult != null) {
            return literalResult;
        }
        ConstructorRef superConstructor = context.typeConstructor(superTypeUpper);
        // The supertype search is skipped when both constructors are equal and take no parameters,
        // or when the super constructor is the Any constructor; both cases fall through to the
        // final true.
        if ((!context.areEqualTypeConstructors(context.typeConstructor(subTypeLower), superConstructor) || context.parametersCount(superConstructor) != 0)
                && !context.isAnyConstructor(context.typeConstructor(superTypeUpper))) {
            Objects.requireNonNull(superConstructor);
            List list;
            // Class sub types are searched directly; non-class sub types against a non-class,
            // non-literal constructor use the general collector. Otherwise the class types
            // reachable from the sub type are gathered and each is searched separately.
            if (context.isClassType(subTypeLower)) {
                list = findCorrespondingSupertypes(state, subTypeLower, superConstructor);
            } else if (!context.isClassTypeConstructor(superConstructor) && !context.isIntegerLiteralTypeConstructor(superConstructor)) {
                list = collectSupertypesWithConstructor(state, subTypeLower, superConstructor);
            } else {
                SmallList classTypes = new SmallList();
                state.initialize();
                ArrayDeque deque = state.supertypesDeque;
                SmallSet visited = state.supertypesSet;
                deque.push(subTypeLower);
                // This walk gathers class types and stops at them, expanding only non-class nodes
                // through their lower flexible bounds.
                while (!deque.isEmpty()) {
                    SimpleTypeRef current = (SimpleTypeRef) deque.pop();
                    if (visited.add(current)) {
                        SupertypeStep step;
                        if (context.isClassType(current)) {
                            classTypes.add(current);
                            step = none;
                        } else {
                            step = lowerIfFlexible;
                        }
                        if (step.equals(none)) {
                            step = null;
                        }
                        if (step == null) {
                            continue;
                        }
                        for (TypeMarker supertype : (Collection<TypeMarker>) context.supertypes(context.typeConstructor(current))) {
                            deque.add(step.transformType(state, supertype));
                        }
                    }
                }
                // clear must come before the per-class searches, because
                // findCorrespondingSupertypes reuses the same deque and set through
                // collectSupertypesWithConstructor.
                state.clear();
                ArrayList collected = new ArrayList<>();
                for (SimpleTypeRef classType : (Iterable<SimpleTypeRef>) classTypes) {
                    CollectionAdditions.addAll(collected, findCorrespondingSupertypes(state, classType, superConstructor));
                }
                list = collected;
            }
            ArrayList supertypes = new ArrayList<>(IterableSizes.sizeOrDefault(list));
            for (SimpleTypeRef candidate : (List<SimpleTypeRef>) list) {
                // Each candidate is prepared and replaced by its simple form when one exists, so
                // the argument checks below see prepared types.
                SimpleTypeNode simpleType = context.asSimpleType(state.prepareType(candidate));
                if (simpleType != null) {
                    candidate = simpleType;
                }
                supertypes.add(candidate);
            }
            int size = supertypes.size();
            if (size != 0) {
                // A single candidate settles the answer through its own arguments, with no
                // intersection needed.
                if (size == 1) {
                    return isCompatibleArguments(state, context.asArgumentList((SimpleTypeRef) IterableAccess.first(supertypes)), superTypeUpper);
                }
                // With several candidates, try the intersection of their arguments while all parameters are covariant.
                ArgumentArrayList newArguments = new ArgumentArrayList(context.parametersCount(superConstructor));
                int parameterCount = context.parametersCount(superConstructor);
                boolean anyNonOutParameter = false;
                // anyNonOutParameter latches true at the first parameter that is not OUT, so later
                // indices add no arguments. Example: parameters (OUT, IN, OUT) give an intersected
                // argument only at index 0.
                for (int index = 0; index < parameterCount; index++) {
                    if (!anyNonOutParameter && context.getParameterVariance(context.getParameter(superConstructor, index)) == VarianceKind.OUT) {
                        anyNonOutParameter = false;
                    } else {
                        anyNonOutParameter = true;
                    }
                    if (!anyNonOutParameter) {
                        ArrayList argumentTypes = new ArrayList<>(IterableSizes.sizeOrDefault(supertypes));
                        for (SimpleTypeRef supertype : (ArrayList<SimpleTypeRef>) supertypes) {
                            ArgumentRef argument = context.getArgumentOrNull(supertype, index);
                            if (argument != null) {
                                if (context.getVariance(argument) != VarianceKind.INV) {
                                    argument = null;
                                }
                                if (argument != null) {
                                    PreparedType argumentType = context.getType(argument);
                                    if (argumentType != null) {
                                        argumentTypes.add(argumentType);
                                        continue;
                                    }
                                }
                            }
                            // Every candidate needs an invariant argument with a type at each
                            // intersected index; otherwise this throws IllegalStateException
                            // naming the types involved.
                            throw new IllegalStateException("Incorrect type: " + supertype + ", subType: " + subTypeLower
                                    + ", superType: " + superTypeUpper);
                        }
                        newArguments.add(context.asTypeArgument(context.intersectTypes(argumentTypes)));
                    }
                }
                // An intersected argument list that passes falls through to the final true.
                // Otherwise any single candidate whose arguments are compatible suffices, and once
                // one is found the rest are skipped.
                if (anyNonOutParameter || !isCompatibleArguments(state, newArguments, superTypeUpper)) {
                    Iterator iterator = supertypes.iterator();
                    boolean found = false;
                    while (iterator.hasNext()) {
                        SimpleTypeRef supertype = (SimpleTypeRef) iterator.next();
                        if (found) {
                            continue;
                        }
                        found = isCompatibleArguments(state, context.asArgumentList(supertype), superTypeUpper);
                    }
                    return found;
                }
            } else {
                // With no candidates, a class sub type passes only if its constructor is Nothing,
                // and a non-class sub type whose constructor is Nothing falls through to true.
                ConstructorRef subConstructor = context.typeConstructor(subTypeLower);
                if (context.isClassTypeConstructor(subConstructor)) {
                    return context.isNothingConstructor(subConstructor);
                }
                if (!context.isNothingConstructor(context.typeConstructor(subTypeLower))) {
                    state.initialize();
                    ArrayDeque deque = state.supertypesDeque;
                    SmallSet visited = state.supertypesSet;
                    deque.push(subTypeLower);
                    // A non-class sub type passes when some supertype reached through non-class
                    // nodes has the Nothing constructor; class nodes are not expanded, and an
                    // exhausted deque means false.
                    while (!deque.isEmpty()) {
                        SimpleTypeRef current = (SimpleTypeRef) deque.pop();
                        if (visited.add(current)) {
                            SupertypeStep step;
                            if (context.isClassType(current)) {
                                step = none;
                            } else {
                                step = lowerIfFlexible;
                            }
                            if (step.equals(none)) {
                                step = null;
                            }
                            if (step == null) {
                                continue;
                            }
                            for (TypeMarker supertype : (Collection<TypeMarker>) context.supertypes(context.typeConstructor(current))) {
                                SimpleTypeRef transformed = step.transformType(state, supertype);
                                if (context.isNothingConstructor(context.typeConstructor(transformed))) {
                                    state.clear();
                                    return true;
                                }
                                deque.add(transformed);
                            }
                        }
                    }
                    state.clear();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Identical references are equal. For two stable types, differing constructors give false, and
     * argument-free types are equal when either is dynamic or their lower bounds agree on
     * nullability. Example: stable String against nullable String gives false unless one is
     * dynamic. Every other case needs subtyping in both directions.
     */
    public static boolean equalTypes(SubtypingState state, TypeMarker first, TypeMarker second) {
        Objects.requireNonNull(first);
        Objects.requireNonNull(second);
        TypeSystemOps context = state.context;
        if (first != second) {
            if (isStableType(context, first) && isStableType(context, second)) {
                PreparedType preparedFirst = state.prepareType(state.refineType(first));
                PreparedType preparedSecond = state.prepareType(state.refineType(second));
                SimpleTypeNode firstLower = context.lowerBoundIfFlexible(preparedFirst);
                if (!context.areEqualTypeConstructors(context.typeConstructorOf(preparedFirst), context.typeConstructorOf(preparedSecond))) {
                    return false;
                }
                if (context.argumentsCount(firstLower) == 0) {
                    return context.isDynamic(preparedFirst) || context.isDynamic(preparedSecond)
                            || context.isMarkedNullable(firstLower) == context.isMarkedNullable(context.lowerBoundIfFlexible(preparedSecond));
                }
            }
            OverridingUtil checker = OverridingUtil.KIND_ONE;
            return isSubtypeOrEqual(checker, state, first, second) && isSubtypeOrEqual(checker, state, second, first);
        }
        return true;
    }
}
