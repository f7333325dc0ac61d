package unnamed

/** The controller's callback that UpdatesSuspendLambda case 7 hands to the engine's load. */
class ControllerCallback(id: Int, val controller: RemoteUpdateController)
