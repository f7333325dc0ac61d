/*
 * Both fields may be null; Update carries only an identifier.
 */
package unnamed

/** What a remote load gives: a new update, a directive (e.g. a RollbackDirective), or neither. */
class RemoteLoadResult(val update: Update?, val directive: Any?) {
    class Update(val id: Any)
}
