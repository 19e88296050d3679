package drameno.okchat.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;

/**
 * Implementation of <b>Logger</b> that
 * appends log messages to a file. The file name contains the current
 * date, and a new file is opened whenever the date changes.
 */
public final class FileLogger
        extends LoggerBase {

    // ----------------------------------------------------- Instance Variables

    /**
     * The current day for which we are logging messages.
     */
    private String currentDay = "";

    /**
     * The descriptive information about this implementation.
     */
    protected static final String info = "FileLogger/1.0";

    /**
     * The directory in which log files are created.
     */
    private String directory = "logs";

    /**
     * The prefix that is added to log file names.
     */
    private String prefix = "logger.";

    /**
     * Has this component been started?
     */
    private boolean started = false;

    /**
     * The suffix that is added to log file names.
     */
    private String suffix = ".log";

    /**
     * Should timestamps be included in each log message?
     */
    private boolean timestamp = false;

    /**
     * The PrintWriter used to write the current log file.
     */
    private PrintWriter writer = null;

    /**
     * The subdirectory in which the log directory is created.
     */
    private String subDirectory = ".";

    // ------------------------------------------------------------- Properties

    /**
     * Return the directory in which we create log files.
     */
    public String getDirectory() {

        return (this.directory);

    }

    /**
     * Set the directory in which we create log files.
     *
     * @param directory The new log file directory
     */
    public void setDirectory(String directory) {

        this.directory = directory;

    }

    /**
     * Get the subdirectory in which to create the log file directory.
     *
     * @return subDirectory
     */
    public String getSubDirectory() {

        return (this.subDirectory);

    }

    /**
     * Set subdirectory in which to create the log file directory
     *
     * @param subdir The new subdirectory
     */
    public void setSubDirectory(String subdir) {

        this.subDirectory = subdir;

    }

    /**
     * Return the prefix attached to each log file name.
     */
    public String getPrefix() {

        return (this.prefix);

    }

    /**
     * Set the prefix attached to each log file name.
     *
     * @param prefix The new prefix
     */
    public void setPrefix(String prefix) {

        this.prefix = prefix;

    }

    /**
     * Return the suffix attached to each log file name.
     */
    public String getSuffix() {

        return (this.suffix);

    }

    /**
     * Set the suffix attached to each log file name.
     *
     * @param suffix The new suffix
     */
    public void setSuffix(String suffix) {

        this.suffix = suffix;

    }

    /**
     * Return the timestamp flag.  If set to <code>true</code>, the date and
     * time are added to the beginning of each log message.
     */
    public boolean getTimestamp() {

        return (this.timestamp);

    }

    /**
     * Set the timestamp flag.  If set to <code>true</code>, the date and
     * time are added to the beginning of each log message.
     *
     * @param timestamp The new timestamp flag
     */
    public void setTimestamp(boolean timestamp) {

        this.timestamp = timestamp;

    }

    /**
     * Log the specified message to the log file, switching files if the date
     * has changed since the previous log call.
     *
     * @param msg Message to be logged
     */
    @Override
    public synchronized void log(String msg) {

        // Construct the timestamp we will use, if requested
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.fffffffff"; the first 19 characters drop
        // the fractional seconds, e.g. "2000-01-02 03:04:05".
        String tsString = ts.toString().substring(0, 19);
        // The first 10 characters are the date part, "yyyy-mm-dd", which both names the file and
        // decides when to roll over.
        String tsDate = tsString.substring(0, 10);

        // If the date has changed, switch log files
        if (!currentDay.equals(tsDate)) {
            // log holds the lock, so one thread at a time closes and reopens, and no other
            // writes meanwhile.
            // Closing resets currentDay to empty, so it must be set to the new date after
            // closing and before openWriter builds the file name.
            closeWriter();
            currentDay = tsDate;
            // If the open fails, writer stays null and messages are dropped until the date
            // next changes.
            openWriter();
        }

        // Log this message, timestamped if necessary
        if (writer != null) {
            if (timestamp) {
                writer.print(tsString);
                writer.print(" ");
            }
            // The timestamp is written only above, when the flag is set.
            writer.println(msg);
        }

    }

    /**
     * Close the currently open log file (if any)
     */
    private void closeWriter() {
        if (writer == null) {
            return;
        }
        writer.flush();
        writer.close();
        writer = null;
        // Clearing the day makes the next log call see a date change and open a file again, e.g.
        // after stop.
        currentDay = "";

    }

    /**
     * Open the log file for the date held in <code>currentDay</code>.
     */
    private void openWriter() {

        // Create the directory if necessary
        File dir = new File(directory);
        // A relative directory is resolved under subDirectory, e.g. "./logs" with the defaults.
        if (!dir.isAbsolute()) {
            dir = new File(subDirectory + File.separator + directory);
        }
        // The result of mkdirs is not checked; a failure shows up as an IOException when the file
        // is opened.
        dir.mkdirs();

        // Open the current log file
        try {
            String pathname = dir.getAbsolutePath() + File.separator + prefix + currentDay + suffix;
            // Append mode keeps earlier entries from the same day; the second argument turns on
            // autoflush for println.
            writer = new PrintWriter(new FileWriter(pathname, true), true);
        } catch (IOException e) {
            writer = null;

        }
    }

    /**
     * Start this component.
     */
    @Override
    public void start() {

        // Starting opens nothing; the file is opened lazily by the first log call.
        if (started) {
            return;
        }

        started = true;

    }

    /**
     * Stop this component.
     */
    @Override
    public void stop() {

        if (!started) {
            return;
        }

        started = false;

        // stop releases the file, and a later log call would open it again.
        closeWriter();

    }

}
