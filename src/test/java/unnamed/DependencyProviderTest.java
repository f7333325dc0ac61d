/*
 * Verifies, under Robolectric, what each DependencyProvider case id builds from a Container. It
 * checks which lazily held states are shared, which executor each product gets, the order of
 * fetcher chains, when a flow emits, and which cases Guard or the API level refuse. Each test
 * builds its own Container over the test instance's Bindings, so no lazy value carries across
 * tests.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Build;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DependencyProviderTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Three distinct pools, so assertSame can tell which executor each product received.
   */
  private final AppExecutors executors = new AppExecutors(
      Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
  private final Bindings bindings = new Bindings(new Graph(), executors, new Registry(), new Processor(),
      Mode.ALWAYS, true, 7, new Settings(), new Resolver(), app.getContentResolver(), app.getResources(),
      app.getAssets());

  @Before
  public void setUp() {
    // Guard's flag is static; guardRefusesUntilInitialized clears it, so setting it before each
    // test keeps the other tests independent of their order.
    Guard.initialize();
  }

  private Container container(boolean shouldEmit, Mode mode) {
    return new Container(bindings, new Resolver(), new Client(), shouldEmit, mode, Clock.systemUTC());
  }

  /**
   * A new provider per call; repeated calls still share whatever the container has cached.
   */
  private static Object invoke(Container container, int caseId) {
    return new DependencyProvider(container, caseId).invoke();
  }

  @Test
  public void buildsThroughTheContainersLazies() {
    Container c = container(true, Mode.ALWAYS);
    State defaultState = (State) ((Wrapper) invoke(c, 0)).value;
    // assertSame shows case 0 hands out the container's cached defaultState instead of building
    // another.
    assertSame(c.defaultState.getValue(), defaultState);
    UseCase useCase = (UseCase) defaultState.product;
    assertSame(executors.executorService, useCase.executorService);
    assertSame(c.sharedState.getValue(), useCase.state);
    // Two levels down, sharedState's product is a UseCase whose state is a Flow that fetches on
    // Schedulers.IO.
    Flow flow = (Flow) ((UseCase) ((State) useCase.state).product).state;
    assertSame(Schedulers.IO, ((Fetcher) flow.wrapper.value).executor);
    assertSame(c.sharedState.getValue(), ((Publisher) invoke(c, 3)).content);

    State extra = (State) ((Wrapper) invoke(c, 1)).value;
    assertSame(executors.ioExecutor, ((Publisher) extra.product).executor);
    State alternate = (State) ((Wrapper) invoke(c, 6)).value;
    // Cases 6 and -1 give the same alternate State instance.
    assertSame(alternate, ((Wrapper) invoke(c, -1)).value);
    assertSame(executors.secondaryExecutor, ((ContentQuery) alternate.product).executor);
  }

  private List<Class<?>> chain(Container c, int caseId) {
    List<Class<?>> classes = new ArrayList<>();
    for (Object fetcher : (List<?>) invoke(c, caseId)) {
      // Every fetcher in every chain runs on the io executor.
      assertSame(executors.ioExecutor, ((ContentFetcher) fetcher).executor);
      classes.add(fetcher.getClass());
    }
    return classes;
  }

  @Test
  public void fallbacksFollowThePrimaryInOrder() {
    Container c = container(true, Mode.ALWAYS);
    // Reader closes every chain; only the fetchers before it differ from case to case.
    assertEquals(List.of(Fetcher.class, Reader.class), chain(c, 9));
    assertEquals(List.of(Loader.class, Sources.class, Reader.class), chain(c, 11));
    assertEquals(List.of(Loader.class, Reader.class), chain(c, 13));
    // Case 13's Loader carries kind 1.
    assertEquals(1, ((Loader) ((List<?>) invoke(c, 13)).get(0)).kind);
    assertEquals(List.of(ResourceLoader.class, Reader.class), chain(c, 14));
    assertSame(app.getResources(), ((ResourceLoader) ((List<?>) invoke(c, 14)).get(0)).resources);
    assertSame(app.getAssets(), ((ResourceLoader) ((List<?>) invoke(c, 15)).get(0)).assets);
  }

  private Flow flowOf(boolean shouldEmit, Mode mode) {
    return (Flow) invoke(container(shouldEmit, mode), 5);
  }

  @Test
  public void emissionNeedsShouldEmitAndModeNotNeverUnlessForced() {
    // Case 5 emits only when shouldEmit is true and mode is not NEVER.
    assertTrue(flowOf(true, Mode.ALWAYS).emit);
    assertFalse(flowOf(true, Mode.NEVER).emit);
    assertFalse(flowOf(false, Mode.ALWAYS).emit);
    // Case 16 forces emission even with shouldEmit false and mode NEVER.
    UseCase forced = (UseCase) ((State) invoke(container(false, Mode.NEVER), 16)).product;
    assertTrue(((Flow) forced.state).emit);
  }

  @Test
  public void guardRefusesUntilInitialized() {
    // Clears the flag by reflection, so Guard acts as if it were never initialized.
    ReflectionHelpers.setStaticField(Guard.class, "initialized", false);
    Container c = container(true, Mode.ALWAYS);
    for (int caseId : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 16, -1}) {
      assertThrows(IllegalStateException.class, () -> invoke(c, caseId));
    }
    // Case 9 is not guarded and still builds with the flag cleared; after initialize, the same
    // container serves case 4, which it refused just before.
    assertNotNull(invoke(c, 9));
    Guard.initialize();
    assertTrue(invoke(c, 4) instanceof Wrapper);
  }

  @Test
  public void case12RefusesBelowApi29() {
    int sdk = Build.VERSION.SDK_INT;
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    try {
      Container c = container(true, Mode.ALWAYS);
      // The exception must be a plain Throwable, not a subclass, so its class is compared exactly.
      assertEquals(Throwable.class, assertThrows(Throwable.class, c.alternateState::getValue).getClass());
    } finally {
      // Restored in finally so later tests run at the real API level.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
  }
}
