package unnamed

/** A changeset that the caller's ChangesetManager opened; the project only hands it back to the manager. */
interface ChangesetHandle
