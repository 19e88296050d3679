package drameno.okchat.logger;

/**
 * Implementation of <b>Logger</b> that
 * appends log messages to System.out.
 */
public final class SystemOutLogger
        extends LoggerBase {

    // ----------------------------------------------------- Instance Variables

    /**
     * The descriptive information about this implementation.
     */
    protected static final String info = "SystemOutLogger/1.0";

    // -------------------------------------------------------- Logger Methods

    /**
     * Write the specified message to the System.out.  No timestamp or log
     * entry type is added.
     *
     * @param msg Message to be logged
     */
    @Override
    public void log(String msg) {

        // Writes the message unchanged, with no timestamp or level; PrintStream swallows I/O
        // errors.
        System.out.println(msg);

    }

}
