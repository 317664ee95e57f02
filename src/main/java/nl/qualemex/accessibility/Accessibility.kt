package nl.qualemex.accessibility

/**
 * Base class for [View] Extensions
 */
class Accessibility {
    /**
     * Empty companion so extensions can be declared on it and called as Accessibility.name().
     */
    companion object {}
}
