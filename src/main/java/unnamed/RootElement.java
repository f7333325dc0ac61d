package unnamed;

/** Where a declaration comes from; members with the same root are one declaration. */
public interface RootElement {
}
