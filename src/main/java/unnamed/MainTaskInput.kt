package unnamed

/** What a MainTaskTarget accepts. */
interface MainTaskInput
