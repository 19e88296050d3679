package drameno.okchat.logger;

/**
 * Implementation of <b>Logger</b> that
 * appends log messages to System.err.
 */
public final class SystemErrLogger
        extends LoggerBase {
    
    // ----------------------------------------------------- Instance Variables
    
    /**
     * The descriptive information about this implementation.
     */
    protected static final String info = "SystemErrLogger/1.0";
    
    /**
     * Write the specified message to the System.err.  No timestamp or log
     * entry type is added.
     *
     * @param msg Message to be logged
     */
    public void log(String msg) {
        
        // Writes the message unchanged, with no timestamp or level, and never fails on a closed
        // stream.
        System.err.println(msg);
        
    }
    
}
