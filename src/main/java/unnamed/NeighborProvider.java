/*
 * One method gives a walk the nodes reachable from a given node.
 */
package unnamed;

/** The neighbours of a node in a graph walk. */
public interface NeighborProvider {
    Iterable iterate(Object node);
}
