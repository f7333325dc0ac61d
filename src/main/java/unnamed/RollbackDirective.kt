package unnamed

/** A directive to roll back to the embedded update. */
class RollbackDirective
