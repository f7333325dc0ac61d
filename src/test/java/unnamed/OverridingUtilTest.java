/*
 * Robolectric tests of the many roles OverridingUtil's constants play, from closing resources and
 * file operations to converters, cache keys and parsers. Most tests drive KIND_ONE; others use
 * FILE_SYSTEM, the converter constants or static helpers imported from OverridingUtil. Each
 * expectation is an exact output, a captured log record or a thrown exception.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.LengthUnit.*;
import static unnamed.OverridingUtil.*;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OverridingUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void release() {
        List<LogRecord> records = new ArrayList<>();
        boolean[] closed = {false};
        IOException failure = new IOException("boom");
        // The filter sees every record the logger publishes, which is how the test captures them;
        // it is removed again before the asserts.
        CloseableUtil.logger.setFilter(records::add);
        KIND_ONE.release((Closeable) () -> closed[0] = true);
        // An IOException from close must be logged rather than thrown, or this line would fail the
        // test.
        KIND_ONE.release((Closeable) () -> { throw failure; });
        CloseableUtil.logger.setFilter(null);
        assertTrue(closed[0]);
        // The failure is logged at WARNING with the original exception attached.
        assertEquals(Level.WARNING, records.get(0).getLevel());
        assertSame(failure, records.get(0).getThrown());
    }

    @Test
    public void areEqual() {
        ConstructorRef ref = new ConstructorRef(() -> null, List.of(), List.of(), null);
        assertTrue(KIND_ONE.areEqual(ref, ref));
        // A null argument is refused with a message that names the parameter, 'a' or 'b'.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> KIND_ONE.areEqual(null, ref)).getMessage().contains("'a'"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> KIND_ONE.areEqual(ref, null)).getMessage().contains("'b'"));
    }

    @Test
    public void computeBoundsAndMetrics() {
        var activity = Robolectric.buildActivity(Activity.class).setup().get();
        var res = activity.getResources();
        // The system navigation bar height, from which the shadow display sizes below are built.
        int bar = res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        assertTrue(bar > 0);
        var display = activity.getWindowManager().getDefaultDisplay();
        Rect app = new Rect();
        display.getRectSize(app);
        ShadowDisplay shadow = Shadow.extract(display);
        shadow.setRealWidth(app.right + bar);
        shadow.setRealHeight(app.bottom + 1);
        // Trace with an app size of W×H: a real size of (W+bar)×(H+1) gives bounds of (W+bar)×H,
        // dropping the extra row.
        assertEquals(new Rect(0, 0, app.right + bar, app.bottom), BoundsCalculators.current().computeBounds(activity));
        shadow.setRealHeight(app.bottom + bar);
        // With a real size of (W+bar)×(H+bar), the metric bounds are W×(H+bar) and the density is
        // the provider's 2.5.
        assertEquals(new MetricsResult(new BoundsHolder(new Rect(0, 0, app.right, app.bottom + bar)), 2.5f), KIND_ONE.computeMetrics(activity, a -> 2.5f));
    }

    @Test
    public void loadLibrary() {
        // loadLibrary returns true when the library loads and throws UnsatisfiedLinkError for an
        // unknown name.
        assertTrue(KIND_ONE.loadLibrary("instrument"));
        assertThrows(UnsatisfiedLinkError.class, () -> KIND_ONE.loadLibrary("no_such_library"));
    }

    @Test
    public void fileSystem() throws IOException {
        File dir = tmp.newFolder();
        assertTrue(new File(dir, "sub/f").mkdirs());
        // deleteFile refuses a directory that is not empty.
        assertThrows(IOException.class, () -> FILE_SYSTEM.deleteFile(dir));
        // Removes the contents but keeps dir itself.
        FILE_SYSTEM.deleteRecursively(dir);
        assertTrue(FILE_SYSTEM.exists(dir));
        assertEquals(0, dir.list().length);
        FILE_SYSTEM.deleteFile(dir);
        assertFalse(FILE_SYSTEM.exists(dir));
        // Deleting a file that no longer exists does not throw.
        FILE_SYSTEM.deleteFile(dir);
        IOException e = assertThrows(IOException.class, () -> FILE_SYSTEM.deleteRecursively(dir));
        // deleteRecursively on a missing path throws with this exact message.
        assertEquals("not a readable directory: " + dir, e.getMessage());
        assertEquals("FileSystem.SYSTEM", FILE_SYSTEM.toString());
        File from = tmp.newFile();
        File to = tmp.newFile();
        Files.writeString(from.toPath(), "new");
        Files.writeString(to.toPath(), "old");
        // moveFile replaces an existing target.
        FILE_SYSTEM.moveFile(from, to);
        assertFalse(from.exists());
        assertEquals("new", Files.readString(to.toPath()));
        // The source is gone, so a second move throws.
        assertThrows(IOException.class, () -> FILE_SYSTEM.moveFile(from, to));
    }

    @Test
    public void convert() throws Exception {
        URL url = new URL("file:/a");
        // URLs become their string and enums their name, nested arrays become lists, map values
        // are converted inside, and numbers pass unchanged.
        assertEquals(List.of("file:/a", "POINT", List.of(7), Map.of("k", "POINT"), 3),
                ARRAY_CONVERTER.convert(new Object[] {url, POINT, new Object[] {7}, Map.of("k", POINT), 3}));
        assertEquals("POINT", ENUM_CONVERTER.convert(POINT));
        // Key 1 becomes "1", and the array value becomes a list.
        assertEquals(Map.of("1", List.of("file:/a")), MAP_CONVERTER.convert(Map.of(1, new Object[] {url})));
        assertEquals("file:/a", KIND_ONE.convert(url));
        List<ReturnKind> kinds = new ArrayList<>();
        for (OverridingUtil converter : List.of(ARRAY_CONVERTER, ENUM_CONVERTER, MAP_CONVERTER, KIND_ONE)) {
            // Every converter maps null to null.
            assertNull(converter.convert(null));
            kinds.add(converter.getReturnType());
        }
        // ENUM_CONVERTER reports UNKNOWN, not STRING, though it returns a name.
        assertEquals(List.of(ReturnKind.WRITEABLE_ARRAY, ReturnKind.UNKNOWN, ReturnKind.MAP, ReturnKind.STRING), kinds);
    }

    @Test
    public void extract() {
        class Entry implements OrderedEntry, PositionedEntry {
            public int getOrder() { return 1; }
            public int getPosition() { return 2; }
        }
        assertEquals(1, KIND_ONE.extract(new Entry()));
        // KIND_ONE reads the order and OverridingUtil(17) reads the position of the same entry.
        assertEquals(2, new OverridingUtil(17).extract(new Entry()));
    }

    static ImageRequestData request(Uri uri, ImagePostprocessor p) {
        // Only uri and the postprocessor vary across the cache key tests; the three strings stay
        // fixed.
        return new ImageRequestData(uri, "64x64", "auto", "default", p);
    }

    @Test
    public void cacheKeys() {
        Uri uri = Uri.parse("a:b");
        ImagePostprocessor blur = () -> new UriCacheKey("blur");
        BitmapCacheKey key = createSnapshot(request(uri, blur));
        // Equal uris with the same postprocessor instance give equal keys with equal hashes, so
        // the set holds one.
        assertEquals(1, new HashSet<>(List.of(key, createSnapshot(request(Uri.parse("a:b"), blur)))).size());
        // Another postprocessor object keeps the keys apart, even when it yields an equal cache
        // key.
        assertNotEquals(key, createSnapshot(request(uri, () -> new UriCacheKey("blur"))));
        assertNotEquals(key, createSnapshot(request(uri, () -> new UriCacheKey("sharpen"))));
        // createRecord ignores the postprocessor: its key equals a snapshot made without one.
        assertEquals(createSnapshot(request(uri, null)), createRecord(request(uri, blur)));
        // createUriSource keys on the uri it is given, not on the request's.
        assertEquals(new UriCacheKey("a:b"), createUriSource(request(Uri.parse("x"), blur), uri));
    }

    static LengthValue radius(String type, Object value, boolean allow) {
        return parseRadius(new Dynamic() {
            // The type is looked up by name, so tests pass "Number", "String" or "Boolean".
            public ReadableType getType() { return ReadableType.valueOf(type); }
            public double asDouble() { return (Double) value; }
            public String asString() { return (String) value; }
        }, allow);
    }

    @Test
    public void radii() {
        // Numbers become points, and strings ending in % become percentages.
        assertEquals(new LengthValue(4f, POINT), radius("Number", 4.0, false));
        assertEquals(new LengthValue(50f, PERCENT), radius("String", "50%", false));
        // Negative values are rejected unless allow is true, and silently, since no warning is
        // logged for them.
        assertNull(radius("Number", -1.0, false));
        assertEquals(new LengthValue(-1f, POINT), radius("Number", -1.0, true));
        assertNull(radius("String", "-5%", false));
        assertEquals(new LengthValue(-5f, PERCENT), radius("String", "-5%", true));
        // Unparsable text before % or a missing % gives null with a warning, and an unsupported
        // type warns too.
        assertNull(radius("String", "x%", false));
        assertNull(radius("String", "5", false));
        assertNull(radius("Boolean", null, false));
        List<String> warnings = new ArrayList<>();
        // All warnings go to tag ReactNative at WARN: exactly three, in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNative")) {
            assertEquals(Log.WARN, item.type);
            warnings.add(item.msg);
        }
        assertEquals(List.of("Invalid percentage format: x%", "Invalid string value: 5",
                "Unsupported type for radius property: Boolean"), warnings);
    }

    @Test
    public void publicSuffix() {
        // Newline-terminated entries in byte order; labels holds co then uk.
        byte[] list = "ab\nco.uk\nde\nuk\nzz\n".getBytes();
        byte[][] labels = {"co".getBytes(), "uk".getBytes()};
        // From index 0 the labels join to co.uk, which is an entry; from index 1 only uk is tried.
        assertEquals("co.uk", matchPublicSuffix(list, labels, 0));
        assertEquals("uk", matchPublicSuffix(list, labels, 1));
        // co alone and the reversed uk.co are not entries, so both give null.
        assertNull(matchPublicSuffix(list, new byte[][] {labels[0]}, 0));
        assertNull(matchPublicSuffix(list, new byte[][] {labels[1], labels[0]}, 0));
        // An entry matches only as a whole line, and the last entry is still found.
        assertEquals("z", matchPublicSuffix("co.uk\nz\n".getBytes(), new byte[][] {"z".getBytes()}, 0));
    }

    @Test
    public void typeWrapper() {
        WrappableTypeImpl type = new WrappableTypeImpl();
        // asTypeWrapper keeps the very same instance, not a copy.
        assertSame(type, asTypeWrapper(type).type());
    }
}
