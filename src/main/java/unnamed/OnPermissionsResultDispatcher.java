/*
 * Holds the resolver, graph, client and kind code it is given; all four are public, final and set
 * only by the constructor.
 */
package unnamed;

/** Dispatches permission results to the client. */
public final class OnPermissionsResultDispatcher {

  public final Resolver resolver;
  public final Graph graph;
  public final Client client;
  public final int kind;

  public OnPermissionsResultDispatcher(Resolver resolver, Graph graph, Client client, int kind) {
    this.resolver = resolver;
    this.graph = graph;
    this.client = client;
    this.kind = kind;
  }
}
