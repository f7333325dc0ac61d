package unnamed;

/** The source of a descriptor: the root that MemberDescriptor.getRoot gives. */
public interface SourceElement extends RootElement {
}
