/*
 * Runs a chat client as an applet. It reads page parameters for colours, login details, language,
 * fonts and window layout, builds a login form, and loads a table of message texts from a file
 * resolved against a computed base URL. On connect it opens a socket to the code-base host and
 * sends a login command. The input stream goes to a MessageReader, and a HeartbeatThread is
 * started. handleServerLine parses one received line into a numeric code and arguments and updates
 * the ChatPanel and the session flags, while sendCommand, sendMessage and sendRaw write UTF frames
 * to the same output stream. init must run readParameters before building widgets and initMessages
 * before connecting, and disconnect resets the session flags so a later connect starts fresh.
 */
package drameno.okchat.client;

import drameno.okchat.net.MessageReader;
import drameno.okchat.net.SoundPlayer;
import drameno.okchat.net.HeartbeatThread;
import drameno.okchat.ui.ButtonCanvas;
import drameno.okchat.ui.ChatFrame2;
import drameno.okchat.ui.ChatFrame;
import drameno.okchat.ui.MessageDialog;
import drameno.okchat.ui.ChatPanel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds all session state in public fields, and hands itself to ChatPanel, MessageReader,
 * HeartbeatThread and SoundPlayer so those classes can read and change that state. run executes on
 * the thread that calls init; no thread is started for it here.
 */
public class Client extends Applet implements Runnable {

    // Socket vars
    protected DataInputStream input = null;
    /**
     * Every outgoing write goes through writeUTF on this stream. It stays null until connect
     * succeeds, and the send methods catch NullPointerException, so a send before connecting
     * quietly writes nothing.
     */
    protected DataOutputStream output = null;
    private static final String sentinel;
    /**
     * A non-null socket makes connect return at once, which stops a second connection from being
     * opened; disconnect and the failure paths in connect set it back to null.
     */
    protected Socket socket;
    /**
     * The default can be replaced twice: by a page parameter in readParameters and then by one key
     * in the message file in setMessage. initMessages runs after readParameters, so a port entry
     * in that file wins over the page parameter.
     */
    public int port = 5347;

    // Chat vars
    public int rank = 0;
    /**
     * Set to 0, 1 or 2 by the language branch of readParameters and passed to the ChatPanel
     * constructor in connect.
     */
    public int loginMode = 0;
    /**
     * Parsed with parseIntOrZero and sent as the sixth field of the login command.
     */
    public int index = 0;
    public TextArea logArea;
    public String nickname = "";
    public String password = "";
    public String room = "";
    public String extra = "";
    public String language = decryptString("");
    /**
     * Static, so every instance shares it. The static block sets it to 262; it is passed to
     * ChatFrame2 in showMainWindow and sent in the login command, while showChatFrame uses 254
     * instead.
     */
    public static int frameType;
    public String fontName;
    public int fontSize;
    /**
     * When true, sendMessage takes the branch that checks quiet and may send command 410.
     */
    public boolean raw = false;
    /**
     * Cleared by server code 350 and set again by 360; when true and raw is false, sendMessage
     * writes the text directly.
     */
    public boolean echoMode = true;
    public boolean quiet = true;
    public boolean miniModerator = true;
    /**
     * In compact mode the login fields are not read, nickname and password come only from
     * parameters, run connects during init, and disconnect leaves the applet through openUrl.
     */
    public boolean compact = false;
    public boolean infoReceived;
    public boolean showJoins = true;
    public boolean playSounds = true;
    public boolean singleWindow = false;
    /**
     * initMessages seeds 37 entries, indices 0 to 36, so setElementAt in setMessage for indices 1
     * to 36 stays in range. handleNumericReply uses a server reply code directly as an index, so
     * codes above 36 fall outside this table.
     */
    public Vector messages = new Vector(30, 2);
    /**
     * Checked in the default branch of handleServerLine against the text before the first '>' of a
     * line.
     */
    public Vector ignoredNicks = new Vector(2, 2);
    public ChatPanel chatPanel;
    /**
     * Windows stored here are cast to ChatFrame when closed; disconnect disposes all of them, and
     * code 240 disposes the one keyed by a departing user.
     */
    public Hashtable childWindows = new Hashtable(5);
    public boolean joined = false;
    /**
     * Resolved in readParameters; initMessages opens the message file relative to it.
     */
    public URL baseUrl;
    /**
     * Created by showMainWindow or showChatFrame; disconnect disposes it and sets it to null when
     * singleWindow is false.
     */
    public ChatFrame2 chatFrame;

    // Display and UI variables
    public Color accentColor;
    public Color foreColor;
    public static final boolean DEBUG = false;
    public boolean loaded = false;
    private MessageReader inputReader;
    private HeartbeatThread pinger;
    private Label topLabel;
    private Label bottomLabel;
    private TextField nickField;
    private TextField passField;
    private Panel loginPanel;
    private Button connectButton;
    private String pending = null;
    private String prefix;

    // Colors and styling vars
    private String defaultTarget;
    private static String errorImage;
    private static String splashImage;
    public Color highlightColor;
    public Color highlightTextColor;
    public Color backgroundColor;
    public Color foregroundColor;
    private Image image;
    public Color noticeColor;
    public Color errorColor;
    public Color joinColor;
    public Color partColor;
    public Color spareColorA;
    public Color spareColorB;
    public Color selectionColor;
    public Color selectionTextColor;

    // Timer variables
    private long stopTime;
    /**
     * Selects the format initMessages reads: false means one key and value per text line, true
     * means readUTF frames.
     */
    private boolean useBinary = false;
    /**
     * paint draws the image only while this is true, and waitForImage does nothing while it is
     * true; the failure path in connect clears it so the error image can be loaded.
     */
    private boolean imageLoaded;

    // State flags
    public boolean connected;

    // Protocol state flags
    public boolean modesReceived = true;
    public boolean namesReceived;   // 300
    public boolean historyReceived; // 200
    public boolean greetingShown;   // 380
    /**
     * Cleared by disconnect together with the other session flags.
     */
    boolean freshSession = true;
    public boolean autoRejoin;
    public boolean available = true;

    // Session and runtime flags
    public boolean hasSession = false;
    public boolean hidden = false;
    /**
     * Passed to a new HeartbeatThread on every successful connect.
     */
    public int pingInterval = 8000;

    static {
        sentinel = decryptString("");
        frameType = 262;
        errorImage = decryptString("");
        splashImage = decryptString("");
    }

    String defaultTitle = decryptString("");

    // Network state
    String host = "";
    public Vector tickerMessages;
    /**
     * Read in readParameters; the chat frame is sized 100 pixels narrower and 120 pixels shorter
     * than the screen.
     */
    Dimension screenSize;
    /**
     * Read in init only when compact is false and sent as the last login field; in compact mode it
     * stays null, so StringBuffer.append writes the text "null" in its place.
     */
    public String systemProperty;

    // File-backed data
    public SoundPlayer fetcher;
    /**
     * init first loads the default bundle, then tries the bundle for the configured locale; code
     * 1999 reads sound labels and file names from it.
     */
    public ResourceBundle bundle;
    public static boolean flag;

    /*
     * Initialization and getter/setter methods
     */
    public void init() {
        // A socket left from an earlier run is closed first; if close throws, init returns before
        // any widget is built.
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception exception) {
                return;
            }
        }
        // Has to come first, because it creates topLabel and bottomLabel and sets the colours used
        // below; styling bottomLabel before that call would throw NullPointerException.
        readParameters();
        bundle = ResourceBundle.getBundle(decryptString(""));
        try {
            // If building the locale or loading its bundle fails, the exception is printed and the
            // default bundle from the line before stays in use.
            Locale locale = new Locale(language, "", "");
            bundle = ResourceBundle.getBundle(decryptString(""), locale);
        } catch (Exception exception) {
            System.out.println(decryptString("").concat(String.valueOf(exception)));
        }
        // Blocks init until the MediaTracker finishes loading the splash image, so the first paint
        // can show it.
        if (!compact) {
            waitForImage(splashImage);
        }
        setLayout(new FlowLayout());
        bottomLabel.setBackground(backgroundColor);
        bottomLabel.setForeground(foregroundColor);
        Panel labelPanel = new Panel();
        labelPanel.setLayout(new BorderLayout());
        labelPanel.setBackground(backgroundColor);
        // The string argument of each add call is the BorderLayout position constraint for that
        // component.
        labelPanel.add(decryptString(""), topLabel);
        labelPanel.add(decryptString(""), bottomLabel);
        nickField = new TextField(30);
        nickField.setBackground(backgroundColor);
        passField = new TextField(30);
        passField.setBackground(backgroundColor);
        passField.setForeground(foregroundColor);
        Panel fieldPanel = new Panel();
        fieldPanel.setBackground(backgroundColor);
        fieldPanel.setLayout(new BorderLayout());
        fieldPanel.add(decryptString(""), nickField);
        fieldPanel.add(decryptString(""), passField);
        connectButton = new Button(decryptString(""));
        connectButton.setBackground(backgroundColor);
        connectButton.setForeground(foregroundColor);
        Container formPanel = new Panel();
        formPanel.setLayout(new BorderLayout());
        formPanel.add(decryptString(""), labelPanel);
        formPanel.add(decryptString(""), fieldPanel);
        Panel buttonPanel = new Panel();
        buttonPanel.setBackground(backgroundColor);
        buttonPanel.add(connectButton);
        Panel logPanel = new Panel();
        logPanel.setBackground(backgroundColor);
        logPanel.setLayout(new BorderLayout());
        logArea = new TextArea("", 5, 30);
        logArea.setBackground(backgroundColor);
        logPanel.add(decryptString(""), logArea);
        Container topPanel = new Panel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(decryptString(""), formPanel);
        topPanel.add(decryptString(""), buttonPanel);
        loginPanel = new Panel();
        loginPanel.setLayout(new BorderLayout());
        loginPanel.add(decryptString(""), topPanel);
        loginPanel.add(decryptString(""), logPanel);
        setBackground(backgroundColor);
        setForeground(foregroundColor);
        add(decryptString(""), loginPanel);
        // Fills the fields with any nickname and password given as parameters so the user only has
        // to confirm them.
        nickField.setText(nickname);
        passField.setText(password);
        nickField.requestFocus();
        nickField.selectAll();
        // Writes diagnostics to the console and the log area, including the frame type and the
        // system property that is later sent at login.
        if (!compact) {
            systemProperty = System.getProperty(decryptString(""));
            System.out.println(String.valueOf(new StringBuffer(decryptString("")).append(frameType).append(decryptString("")).append(decryptString(""))));
            logArea.appendText(String.valueOf(new StringBuffer(decryptString("")).append(frameType).append("\n")));
            logArea.appendText(decryptString(""));
            logArea.appendText(String.valueOf(new StringBuffer(decryptString("")).append(systemProperty).append("\n")));
            logArea.appendText(decryptString(""));
        }
        // The message table must exist before run, because in compact mode run connects at once
        // and connect reads entries 13, 15 and 16.
        initMessages();
        run();
    }

    /**
     * In compact mode with separate windows, hides the login widgets and waits 50 milliseconds; in
     * single-window mode it only sets hidden.
     */
    private void hideLoginControls() {
        if (!singleWindow) {
            if (compact) {
                connectButton.hide();
                bottomLabel.hide();
                topLabel.hide();
                nickField.hide();
                passField.hide();
            }
            pause(50);
        }
        hidden = true;
    }

    /**
     * Shows the image at path, blocking until it has loaded. If path is null or no image is
     * returned, nothing is tracked, waitForID returns at once and isErrorAny is false, so
     * imageLoaded becomes true with no image; paint still falls back to a white fill because it
     * also checks image.
     */
    private void waitForImage(String path) {
        try {
            if (!imageLoaded) {
                repaint();
                MediaTracker mediaTracker = new MediaTracker(this);
                if (path != null) {
                    image = fetchImage(path);
                    if (image != null) {
                        mediaTracker.addImage(image, 0);
                    }
                }
                try {
                    // Waits only for ID 0, the single ID used here; an interrupt or other failure
                    // is printed and leaves imageLoaded unchanged.
                    mediaTracker.waitForID(0);
                    imageLoaded = !mediaTracker.isErrorAny();
                } catch (java.lang.Exception exception) {
                    System.out.println(exception.toString());
                }
            }
        } catch (java.lang.Exception exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * An interrupt is swallowed, so the sleep can end early without notice.
     */
    private void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException interruptedException) {
            /* empty */
        }
    }

    public String getAppletInfo() {
        return decryptString("");
    }

    /**
     * Resolves path against the page's document base; a MalformedURLException reaches the outer
     * catch in waitForImage.
     */
    private Image fetchImage(String path) throws MalformedURLException {
        return getImage(new URL(getDocumentBase(), path));
    }

    /**
     * Stretches the loaded image over the whole applet on a white background. drawImage returns
     * false while the image is not yet complete, and the method then asks for another repaint
     * instead of leaving a partial picture.
     */
    public void paint(Graphics graphics) {
        if (image != null && imageLoaded) {
            int width = getSize().width;
            int height = getSize().height;
            boolean drawn = graphics.drawImage(image, 0, 0, width, height, Color.white, null);
            if (!drawn) {
                repaint();
                return;
            }
        } else {
            graphics.setColor(Color.white);
            graphics.fillRect(0, 0, getSize().width, getSize().height);
        }
    }

    /**
     * Reads each page parameter once, in a fixed chain, passing each getParameter result to the
     * next block through a check variable. With guard 0 the normal branches run. Every colour pair
     * gets its default just before the parameter that may override it is parsed, and the two
     * labels are created here. Later steps depend on earlier ones; for example extra is kept only
     * when compact was already set to true.
     */
    private void readParameters() {
        // control flag shared with ButtonCanvas; each step below is checked against it
        int guard = ButtonCanvas.counter;
        // connect opens its socket to this host, the one the applet's code was loaded from.
        host = getCodeBase().getHost();
        screenSize = getToolkit().getScreenSize();
        String document = getDocumentBase().toString();
        int lastIndex = document.lastIndexOf("");
        if (document.lastIndexOf("") > lastIndex) {
            document = String.valueOf(document.substring(0, lastIndex)).concat("");
        }
        // urlStart is the page URL up to the first occurrence of a marker; hostRoot adds a
        // separator and the host to it, giving the root used for paths that start with a marker.
        String urlStart = document.substring(0, document.indexOf(""));
        String hostRoot = String.valueOf(new StringBuffer(String.valueOf(urlStart)).append(decryptString("")).append(host));
        // With guard 0, a missing path parameter becomes the empty string so the comparisons below
        // cannot throw NullPointerException.
        String path = getParameter(decryptString(""));
        String pathCheck = path;
        if (guard == 0) {
            if (pathCheck == null) {
                path = "";
            }
            pathCheck = "";
        }
        String pathCopy = pathCheck;
        // The resolve block picks baseText from six forms. If host matches a stored value, the
        // base is built from the page's directory: the directory plus a suffix when path matches a
        // stored value, the directory plus path when path starts with a marker, or the directory
        // plus a separator and path otherwise. If host does not match, the base is the page URL
        // itself, hostRoot plus path, or the page URL plus path, chosen by the same two tests.
        boolean matches = host.equals("");
        String baseText;
        resolve: {
            if (guard == 0) {
                if (matches) {
                    String documentDir = document.substring(0, document.lastIndexOf(""));
                    boolean pathMatches = path.equals("");
                    String localText;
                    local: {
                        if (guard == 0) {
                            if (pathMatches) {
                                baseText = String.valueOf(documentDir).concat("");
                                if (guard == 0) {
                                    break resolve;
                                }
                            }
                            localText = path;
                            if (guard != 0) {
                                break local;
                            }
                            pathMatches = localText.startsWith("");
                        }
                        if (pathMatches) {
                            baseText = String.valueOf(new StringBuffer(String.valueOf(documentDir)).append(path).append(""));
                            if (guard == 0) {
                                break resolve;
                            }
                        }
                        localText = String.valueOf(new StringBuffer(String.valueOf(documentDir)).append("").append(path).append(""));
                    }
                    baseText = localText;
                    if (guard == 0) {
                        break resolve;
                    }
                }
                matches = path.equals("");
            }
            String remoteText;
            remote: {
                if (guard == 0) {
                    if (matches) {
                        baseText = document;
                        if (guard == 0) {
                            break resolve;
                        }
                    }
                    remoteText = path;
                    if (guard != 0) {
                        break remote;
                    }
                    matches = remoteText.startsWith("");
                }
                if (matches) {
                    baseText = String.valueOf(new StringBuffer(String.valueOf(hostRoot)).append(path).append(""));
                    if (guard == 0) {
                        break resolve;
                    }
                }
                remoteText = String.valueOf(new StringBuffer(String.valueOf(document)).append(path).append(""));
            }
            baseText = remoteText;
        }
        // A malformed result is only printed, so baseUrl keeps its previous value and initMessages
        // resolves the message file against that value.
        try {
            baseUrl = new URL(baseText);
        } catch (java.lang.Exception exception) {
            System.out.println(exception.toString());
        }
        String param;
        String check;
        ports: {
            try {
                // A non-numeric port value throws inside the try and is swallowed, so port keeps
                // its default of 5347.
                param = getParameter(decryptString(""));
                check = param;
                if (guard != 0) {
                    break ports;
                }
                if (check != null) {
                    port = Integer.parseInt(param);
                }
            } catch (java.lang.Exception exception) {
                /* empty */
            }
            // Default accent colour and text colour; the parameter read below may replace one or
            // both.
            accentColor = new Color(10, 133, 196);
            foreColor = Color.black;
            param = getParameter(decryptString(""));
            check = param;
        }
        if (guard == 0) {
            if (check != null) {
                // Each colour parameter holds a pair: the first token sets the first colour and a
                // second token sets the second, so a single token changes only the first. For
                // example, the single token 0A85C4 reaches parseColor as hex 0x0A85C4, giving
                // accentColor (10, 133, 196) and leaving foreColor black. A malformed token yields
                // black, not the default.
                StringTokenizer tokenizer = new StringTokenizer(param, "");
                boolean hasMoreTokens = tokenizer.hasMoreTokens();
                if (guard == 0) {
                    if (hasMoreTokens) {
                        accentColor = parseColor(tokenizer.nextToken());
                    }
                    hasMoreTokens = tokenizer.hasMoreTokens();
                }
                if (hasMoreTokens) {
                    foreColor = parseColor(tokenizer.nextToken());
                }
            }
            // Default highlight pair, overridden by the next parameter in the same
            // one-or-two-token way.
            highlightColor = new Color(10, 133, 196);
            highlightTextColor = new Color(255, 255, 0);
            check = getParameter(decryptString(""));
        }
        String highlightParam = check;
        String highlightCheck = highlightParam;
        if (guard == 0) {
            if (highlightCheck != null) {
                StringTokenizer tokenizer = new StringTokenizer(highlightParam, "");
                boolean hasMoreTokens = tokenizer.hasMoreTokens();
                if (guard == 0) {
                    if (hasMoreTokens) {
                        highlightColor = parseColor(tokenizer.nextToken());
                    }
                    hasMoreTokens = tokenizer.hasMoreTokens();
                }
                if (hasMoreTokens) {
                    highlightTextColor = parseColor(tokenizer.nextToken());
                }
            }
            // Default background and foreground; init applies them to every panel, field and label
            // of the login form.
            backgroundColor = new Color(255, 255, 226);
            foregroundColor = Color.black;
            highlightCheck = getParameter(decryptString(""));
        }
        String colorsParam = highlightCheck;
        String colorsCheck = colorsParam;
        if (guard == 0) {
            if (colorsCheck != null) {
                StringTokenizer tokenizer = new StringTokenizer(colorsParam, "");
                boolean hasMoreTokens = tokenizer.hasMoreTokens();
                if (guard == 0) {
                    if (hasMoreTokens) {
                        backgroundColor = parseColor(tokenizer.nextToken());
                    }
                    hasMoreTokens = tokenizer.hasMoreTokens();
                }
                if (hasMoreTokens) {
                    foregroundColor = parseColor(tokenizer.nextToken());
                }
            }
            // Default notice and error colours, replaced by the tokens of the next parameter when
            // it is present.
            noticeColor = new Color(180, 180, 255);
            errorColor = new Color(248, 94, 94);
            colorsCheck = getParameter(decryptString(""));
        }
        String noticeParam = colorsCheck;
        String noticeCheck = noticeParam;
        if (guard == 0) {
            if (noticeCheck != null) {
                StringTokenizer tokenizer = new StringTokenizer(noticeParam, "");
                boolean hasMoreTokens = tokenizer.hasMoreTokens();
                if (guard == 0) {
                    if (hasMoreTokens) {
                        noticeColor = parseColor(tokenizer.nextToken());
                    }
                    hasMoreTokens = tokenizer.hasMoreTokens();
                }
                if (hasMoreTokens) {
                    errorColor = parseColor(tokenizer.nextToken());
                }
            }
            // Default join and part colours, replaced by the tokens of the next parameter when it
            // is present.
            joinColor = new Color(218, 102, 113);
            partColor = new Color(113, 102, 218);
            noticeCheck = getParameter(decryptString(""));
        }
        String joinParam = noticeCheck;
        String joinCheck = joinParam;
        if (guard == 0) {
            if (joinCheck != null) {
                StringTokenizer tokenizer = new StringTokenizer(joinParam, "");
                boolean hasMoreTokens = tokenizer.hasMoreTokens();
                if (guard == 0) {
                    if (hasMoreTokens) {
                        joinColor = parseColor(tokenizer.nextToken());
                    }
                    hasMoreTokens = tokenizer.hasMoreTokens();
                }
                if (hasMoreTokens) {
                    partColor = parseColor(tokenizer.nextToken());
                }
            }
            // Default selection colours, followed by the layout parameter read at the end of this
            // block.
            selectionColor = new Color(66, 80, 155);
            selectionTextColor = Color.yellow;
            joinCheck = getParameter(decryptString(""));
        }
        String selectionParam = joinCheck;
        String selectionCheck = selectionParam;
        if (guard == 0) {
            if (selectionCheck != null) {
                StringTokenizer tokenizer = new StringTokenizer(selectionParam, "");
                boolean hasMoreTokens = tokenizer.hasMoreTokens();
                if (guard == 0) {
                    if (hasMoreTokens) {
                        selectionColor = parseColor(tokenizer.nextToken());
                    }
                    hasMoreTokens = tokenizer.hasMoreTokens();
                }
                if (hasMoreTokens) {
                    selectionTextColor = parseColor(tokenizer.nextToken());
                }
            }
            selectionCheck = getParameter(decryptString(""));
        }
        String layoutParam = selectionCheck;
        String layoutCheck = layoutParam;
        if (guard == 0) {
            // singleWindow becomes true only when the layout parameter equals a stored value;
            // otherwise it keeps its false default and the chat opens in its own frame.
            if (layoutCheck != null) {
                layoutCheck = layoutParam;
                if (guard == 0) {
                    if (layoutCheck.equals(decryptString(""))) {
                        singleWindow = true;
                    }
                    layoutCheck = getParameter(decryptString(""));
                }
            } else {
                layoutCheck = getParameter(decryptString(""));
            }
        }
        String nickParam = layoutCheck;
        String nickCheck = nickParam;
        // A present nickname parameter is copied as is; when it is absent, nickname stays empty.
        // Either way the password parameter is read next.
        nick: {
            if (guard == 0) {
                if (nickCheck != null) {
                    nickname = nickParam;
                    nickCheck = getParameter(decryptString(""));
                    break nick;
                }
                nickCheck = nickParam;
            }
            if (guard == 0) {
                if (nickCheck != null && !nickCheck.equals(" ")) {
                    nickname = nickParam;
                }
                nickCheck = getParameter(decryptString(""));
            }
        }
        String passParam = nickCheck;
        String passCheck = passParam;
        if (guard == 0) {
            // A present password parameter replaces the empty default; the room parameter is read
            // next.
            if (passCheck != null) {
                password = passParam;
            }
            passCheck = getParameter(decryptString(""));
        }
        String roomParam = passCheck;
        String roomCheck = roomParam;
        if (guard == 0) {
            // A present room parameter replaces the empty default; connect later fills an empty
            // room with a stored value before sending the login.
            if (roomCheck != null) {
                room = roomParam;
            }
            roomCheck = getParameter(decryptString(""));
        }
        String miniModeratorParam = roomCheck;
        String miniModeratorCheck = miniModeratorParam;
        // A missing parameter or any value other than one stored string leaves miniModerator true;
        // only that value sets it to false. When true, connect sends command 180 right after the
        // login.
        moderating: {
            if (guard == 0) {
                if (miniModeratorCheck == null) {
                    miniModerator = true;
                    break moderating;
                }
                miniModeratorCheck = miniModeratorParam;
            }
            if (miniModeratorCheck.equals(decryptString(""))) {
                miniModerator = false;
                if (guard != 0) {
                    miniModerator = true;
                }
            } else {
                miniModerator = true;
            }
        }
        // A missing or non-numeric rank parameter gives rank 0; a number such as "5" gives 5,
        // which is sent in the login command.
        String rankParam = getParameter(decryptString(""));
        ranking: {
            if (guard == 0) {
                if (rankParam != null) {
                    try {
                        rank = Integer.parseInt(rankParam);
                        break ranking;
                    } catch (java.lang.Exception exception) {
                        rank = 0;
                        if (guard == 0) {
                            break ranking;
                        }
                    }
                }
                rank = 0;
            }
        }
        // A matching value only sets echoMode to true; since the field already starts true, this
        // parameter cannot turn it off, and only server code 350 does that.
        String echoParam = getParameter(decryptString(""));
        String echoCheck = echoParam;
        if (guard == 0) {
            if (echoCheck != null) {
                echoCheck = echoParam;
                if (guard == 0) {
                    if (echoCheck.equals(decryptString(""))) {
                        echoMode = true;
                    }
                    echoCheck = getParameter(decryptString(""));
                }
            } else {
                echoCheck = getParameter(decryptString(""));
            }
        }
        String quietParam = echoCheck;
        String quietCheck = quietParam;
        // As with echoMode, a matching value only confirms the true default of quiet; server codes
        // 350 and 360 change it.
        if (guard == 0) {
            if (quietCheck != null) {
                quietCheck = quietParam;
                if (guard == 0) {
                    if (quietCheck.equals(decryptString(""))) {
                        quiet = true;
                    }
                    quietCheck = getParameter(decryptString(""));
                }
            } else {
                quietCheck = getParameter(decryptString(""));
            }
        }
        // topLabel must exist before it is styled below and before init adds it; it takes the
        // parameter text, or a stored default text when the parameter is missing.
        String topLabelParam = quietCheck;
        topText: {
            topDefault: {
                if (guard == 0) {
                    if (topLabelParam == null) {
                        break topDefault;
                    }
                    topLabel = new Label(topLabelParam);
                }
                if (guard == 0) {
                    break topText;
                }
            }
            topLabel = new Label(decryptString(""));
        }
        topLabel.setBackground(backgroundColor);
        topLabel.setForeground(foregroundColor);
        // bottomLabel is created here but coloured in init, which sets its background and
        // foreground first.
        String bottomLabelParam = getParameter(decryptString(""));
        bottomText: {
            bottomDefault: {
                if (guard == 0) {
                    if (bottomLabelParam == null) {
                        break bottomDefault;
                    }
                    bottomLabel = new Label(bottomLabelParam);
                }
                if (guard == 0) {
                    break bottomText;
                }
            }
            bottomLabel = new Label(decryptString(""));
        }
        // Three outcomes set loginMode. One stored value keeps the parameter as the language and
        // sets mode 1; a second stored value selects a stored language with mode 2; a missing
        // parameter, or one matching a third stored value, selects a stored language with mode 0.
        // Any other value leaves language at its initial value and loginMode at 0. Every path
        // reads the index parameter before leaving the block.
        String languageParam = getParameter(decryptString(""));
        String languageCheck = languageParam;
        languages: {
            if (guard == 0) {
                if (languageCheck != null) {
                    languageCheck = languageParam;
                    if (guard == 0) {
                        if (languageCheck.equals(decryptString(""))) {
                            language = languageParam;
                            loginMode = 1;
                            if (guard == 0) {
                                languageCheck = getParameter(decryptString(""));
                                break languages;
                            }
                        }
                        languageCheck = languageParam;
                    }
                } else {
                    languageCheck = languageParam;
                }
            }
            if (guard == 0) {
                if (languageCheck != null) {
                    languageCheck = languageParam;
                    if (guard == 0) {
                        if (languageCheck.equals(decryptString(""))) {
                            language = decryptString("");
                            loginMode = 2;
                            if (guard == 0) {
                                languageCheck = getParameter(decryptString(""));
                                break languages;
                            }
                        }
                        languageCheck = languageParam;
                    }
                } else {
                    languageCheck = languageParam;
                }
            }
            if (guard == 0) {
                if (languageCheck == null) {
                    language = decryptString("");
                    loginMode = 0;
                    languageCheck = getParameter(decryptString(""));
                    break languages;
                }
                languageCheck = languageParam;
            }
            if (guard == 0) {
                if (languageCheck.equals(decryptString(""))) {
                    language = decryptString("");
                    loginMode = 0;
                }
                languageCheck = getParameter(decryptString(""));
            }
        }
        String indexParam = languageCheck;
        String indexCheck = indexParam;
        if (guard == 0) {
            if (indexCheck != null) {
                // A non-numeric index parameter becomes 0 through parseIntOrZero instead of
                // throwing.
                index = parseIntOrZero(indexParam);
            }
            indexCheck = getParameter(decryptString(""));
        }
        String fontNameParam = indexCheck;
        String fontNameCheck = fontNameParam;
        // A missing or empty font name falls back to a stored default; otherwise the trimmed
        // parameter is used.
        fonts: {
            if (guard == 0) {
                if (fontNameCheck == null) {
                    fontName = decryptString("");
                    break fonts;
                }
                fontNameCheck = fontNameParam;
            }
            if (fontNameCheck.length() > 0) {
                fontName = fontNameParam.trim();
                if (guard != 0) {
                    fontName = decryptString("");
                }
            } else {
                fontName = decryptString("");
            }
        }
        String fontSizeParam = getParameter(decryptString(""));
        String fontSizeCheck = fontSizeParam;
        // A missing, empty or non-numeric size gives 12; " 14 " is trimmed and gives 14.
        sizes: {
            sizeDefault: {
                if (guard == 0) {
                    if (fontSizeCheck == null) {
                        break sizeDefault;
                    }
                    fontSizeCheck = fontSizeParam;
                }
                if (fontSizeCheck.length() > 0) {
                    try {
                        fontSize = Integer.parseInt(fontSizeParam.trim());
                        break sizes;
                    } catch (NumberFormatException numberFormatException) {
                        fontSize = 12;
                        if (guard == 0) {
                            break sizes;
                        }
                    }
                }
            }
            fontSize = 12;
        }
        String compactParam = getParameter(decryptString(""));
        compactMode: {
            // A matching compact parameter sets compact and skips setFont, so compact mode keeps
            // the inherited font; otherwise the configured font is applied and compact is set to
            // false.
            if (guard == 0) {
                if (compactParam != null && compactParam.equals(decryptString(""))) {
                    compact = true;
                    if (guard == 0) {
                        break compactMode;
                    }
                }
                setFont(new Font(fontName, Font.PLAIN, fontSize));
            }
            compact = false;
        }
        String extraParam = getParameter(decryptString(""));
        Client client;
        // The trimmed extra parameter is kept only when compact was set just above; in every other
        // case extra is the empty string, so this step must stay after the compact block.
        if (extraParam != null) {
            client = this;
            if (guard != 0) {
                client.extra = "";
            } else if (client.compact) {
                extra = extraParam.trim();
                if (guard != 0) {
                    client = this;
                    client.extra = "";
                }
            } else {
                client = this;
                client.extra = "";
            }
        } else {
            client = this;
            client.extra = "";
        }
        // A non-empty parameter becomes defaultTarget, the page openUrl shows when no page is
        // given; a missing or empty one selects a stored default.
        String targetParam = getParameter(decryptString(""));
        String targetCheck = targetParam;
        targets: {
            targetDefault: {
                if (guard == 0) {
                    if (targetCheck == null) {
                        break targetDefault;
                    }
                    targetCheck = targetParam;
                }
                if (targetCheck.length() > 0) {
                    try {
                        defaultTarget = targetParam;
                        break targets;
                    } catch (NumberFormatException numberFormatException) {
                        defaultTarget = decryptString("");
                        if (guard == 0) {
                            break targets;
                        }
                    }
                }
            }
            defaultTarget = decryptString("");
        }
        // loaded is true only when the parameter equals a stored value; a missing or different
        // value leaves it false.
        String loadedParam = getParameter(decryptString(""));
        String loadedCheck = loadedParam;
        if (guard == 0) {
            if (loadedCheck == null) {
                loaded = false;
                return;
            }
            loadedCheck = loadedParam;
        }
        if (loadedCheck.equals(decryptString(""))) {
            loaded = true;
            if (guard == 0) {
                return;
            }
        }
        loaded = false;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setNickname(String name) {
        nickname = name;
    }

    public void setPassword(String value) {
        password = value;
    }

    /*
     * Message Management and Network I/O
     */
    public void initMessages() {
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        messages.addElement(decryptString(""));
        URL url = null;
        InputStream stream = null;
        try {
            try {
                // The two formats use different file names, both resolved against baseUrl.
                if (useBinary) {
                    url = new URL(baseUrl, decryptString(""));
                } else {
                    url = new URL(baseUrl, decryptString(""));
                }
            } catch (MalformedURLException ex) {
                // On a malformed URL, url stays null, and openStream below throws
                // NullPointerException, which the outer catch prints; the defaults stay.
                if (!compact) {
                    logArea.appendText(decryptString(""));
                }
                System.out.println(decryptString(""));
            }
            try {
                stream = url.openStream();
            } catch (IOException ex) {
                if (!compact) {
                    logArea.appendText(decryptString(""));
                }
            }
            DataInputStream in = new DataInputStream(stream);
            String text = "";
            // In text mode, readLine returns null at end of file, which ends the loop normally.
            if (!useBinary) {
                System.out.println(decryptString(""));
                while (true) {
                    String line = null;
                    try {
                        line = in.readLine();
                    } catch (java.lang.Exception exception) {
                        System.out.println(decryptString("").concat(String.valueOf(exception)));
                        in.close();
                        return;
                    }
                    if (line == null) {
                        break;
                    }
                    text = line.trim();
                    if (text.length() > 0 && !text.startsWith("")) {
                        StringTokenizer st = new StringTokenizer(text, "");
                        setMessage(st.nextToken().trim(), st.nextToken().trim());
                    }
                }
            } else {
                System.out.println(decryptString(""));
                // readUTF does not return null; the loop ends when it throws EOFException at end
                // of data, and the catch prints how many entries were read.
                int count = 0;
                try {
                    while ((text = in.readUTF()) != null) {
                        if (text.length() > 0 && !text.startsWith(decryptString("")) && !text.startsWith("")) {
                            // One UTF frame may hold several key and value lines separated by
                            // newlines; a token equal to a stored end marker stops reading at
                            // once.
                            StringTokenizer st = new StringTokenizer(text, "\n");
                            while (st.hasMoreTokens()) {
                                String token = st.nextToken();
                                if (token == null || token.equals(decryptString(""))) {
                                    in.close();
                                    return;
                                }
                                StringTokenizer kv = new StringTokenizer(token, "");
                                String key = kv.nextToken();
                                String val = kv.nextToken();
                                setMessage(key.trim(), val.trim());
                                count++;
                            }
                        }
                    }
                } catch (java.lang.Exception exception) {
                    System.out.println(decryptString("").concat(String.valueOf(count)));
                }
            }
            try {
                stream.close();
                in.close();
            } catch (IOException ex) {
                if (!compact) {
                    logArea.appendText(decryptString(""));
                }
            }
        } catch (java.lang.Exception exception) {
            System.out.println(decryptString("").concat(String.valueOf(exception)));
        }
    }

    /**
     * Compares key with stored names in a fixed order and writes value at the matching index from
     * 1 to 36; the first match wins and unknown keys are ignored. The last key sets port instead:
     * "6000" gives port 6000, and a non-numeric value keeps the previous port. Index 0 is not
     * written by any key.
     */
    private void setMessage(String key, String value) {
        try {
            if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 1);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 2);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 3);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 4);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 5);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 6);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 7);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 8);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 9);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 10);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 11);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 12);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 13);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 14);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 15);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 16);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 17);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 18);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 19);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 20);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 21);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 22);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 23);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 24);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 25);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 26);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 27);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 28);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 29);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 30);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 31);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 32);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 33);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 34);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 35);
            } else if (key.equals(decryptString(""))) {
                messages.setElementAt(value, 36);
            } else if (key.equals(decryptString(""))) {
                try {
                    port = Integer.parseInt(value);
                } catch (java.lang.Exception exception) {
                    /* empty */
                }
            }
        } catch (java.lang.Exception exception) {
            System.out.println(decryptString("").concat(String.valueOf(exception)));
        }
    }

    /*
     * Connection and UI Management
     */
    public synchronized void connect() {
        if (socket != null) {
        } else {
            if (!compact) {
                // Outside compact mode, the text typed in the login fields replaces any values
                // given as parameters.
                nickname = nickField.getText();
                password = passField.getText();
            }
            if (!hasNonSpace(nickname) || nickname.length() == 0 || nickname.length() > 21 || nickname.equals(" ") || password.length() > 41) {
            } else {
                if (!compact) {
                    logArea.appendText(String.valueOf(new StringBuffer(decryptString("")).append(host).append("\n")));
                    logArea.appendText(decryptString(""));
                }
                if (password.length() == 0) {
                    password = "";
                }
                if (room.length() == 0) {
                    room = "";
                }
                // connected is set before the socket is created, so disconnect can clean up even
                // when a later step fails.
                connected = true;
                try {
                    socket = new Socket(host, port);
                    if (socket != null) {
                        connected = true;
                        input = new DataInputStream(socket.getInputStream());
                        output = new DataOutputStream(socket.getOutputStream());
                        hasSession = true;
                        // The panel has to exist before showMainWindow, which places it in the
                        // applet or in a frame, and before the MessageReader starts delivering
                        // lines.
                        chatPanel = new ChatPanel(this, loginMode);
                        showMainWindow();
                        chatPanel.printMessage(String.valueOf(new StringBuffer(decryptString("")).append(messages.elementAt(13)).append(" ").append(host)));
                        inputReader = new MessageReader(this, input);
                        chatPanel.printNotice();
                        // The login command 100 carries nickname, password, room, rank, extra,
                        // index, frame type and system property in that order, joined by a
                        // separator; the server's 100 reply starts the join sequence in
                        // handleServerLine.
                        sendCommand(100, String.valueOf(new StringBuffer(String.valueOf(nickname)).append("").append(password).append("").append(room).append("").append(rank).append("").append(extra).append("").append(index).append("").append(frameType).append("").append(systemProperty)));
                        if (miniModerator) {
                            sendCommand(180, "");
                        }
                        pinger = null;
                        // A fresh HeartbeatThread is made on every successful connect with the
                        // current pingInterval; disconnect stops it.
                        pinger = new HeartbeatThread(this, pingInterval);
                        if (!compact) {
                            logArea.appendText(String.valueOf(new StringBuffer(decryptString("")).append(host).append("\n")));
                        }
                    } else {
                        waitForImage(errorImage);
                    }
                } catch (SecurityException securityException) {
                    System.out.println(decryptString("").concat(String.valueOf(securityException)));
                    try {
                        if (!compact) {
                            logArea.appendText(String.valueOf(new StringBuffer(decryptString("")).append(messages.elementAt(16)).append("\n")));
                        }
                        socket = null;
                        return;
                    } catch (java.lang.Exception exception) {
                        System.out.println(decryptString("").concat(String.valueOf(exception)));
                    }
                } catch (java.lang.Exception exception) {
                    // Any other failure closes a half-open socket, clears it, and loads the error
                    // image; compact mode also hides the whole login form so only that image is
                    // shown.
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        socket = null;
                        imageLoaded = false;
                        if (!compact) {
                            waitForImage(errorImage);
                            repaint();
                            logArea.appendText(String.valueOf(new StringBuffer(decryptString("")).append(host).append("\n")));
                            logArea.appendText(String.valueOf(new StringBuffer(decryptString("")).append(messages.elementAt(15)).append("\n")));
                        } else {
                            connectButton.hide();
                            bottomLabel.hide();
                            topLabel.hide();
                            nickField.hide();
                            passField.hide();
                            logArea.hide();
                            waitForImage(errorImage);
                            repaint();
                            System.out.println(decryptString("").concat(String.valueOf(host)));
                        }
                        System.out.println(decryptString("").concat(String.valueOf(exception)));
                        return;
                    } catch (java.lang.Exception nested) {
                        System.out.println(decryptString("").concat(String.valueOf(nested)));
                    }
                }
                connectButton.setLabel(decryptString(""));
                connectButton.disable();
            }
        }
    }

    /**
     * Builds a chat frame of type 254 sized and centred like the one in showMainWindow. On a 1024
     * by 768 screen the frame is 924 by 648 at (50, 60), because (1024 - 924) / 2 = 50 and (768 -
     * 648) / 2 = 60.
     */
    public void showChatFrame() {
        chatFrame = new ChatFrame2(254, chatPanel);
        chatFrame.setTitle(decryptString("").concat(String.valueOf(host)));
        chatFrame.setLayout(new BorderLayout());
        chatFrame.add(decryptString(""), chatPanel);
        chatFrame.pack();
        chatFrame.resize(screenSize.width - 100, screenSize.height - 120);
        chatFrame.setLocation((screenSize.width - (screenSize.width - 100)) / 2, (screenSize.height - (screenSize.height - 120)) / 2);
        chatFrame.show();
    }

    /**
     * Moves the chat panel from its frame into the applet itself; chatFrame must have been created
     * earlier, or hide throws NullPointerException.
     */
    public void returnToApplet() {
        remove(loginPanel);
        chatFrame.hide();
        chatFrame.dispose();
        setLayout(new BorderLayout());
        add(decryptString(""), chatPanel);
        validate();
        show();
        chatPanel.show();
    }

    /**
     * Stops the heartbeat and runs destroy, which disconnects; exceptions are printed because a
     * finalizer cannot report them to a caller.
     */
    protected void finalize() {
        try {
            stop();
            if (pinger != null) {
                pinger.stop();
            }
            if (this != null) {
                destroy();
            }
        } catch (java.lang.Exception exception) {
            System.out.println(decryptString("").concat(String.valueOf(exception)));
        }
    }

    /**
     * disconnect returns at once when not connected, so calling destroy again does nothing.
     */
    public void destroy() {
        disconnect(decryptString(""));
    }

    /**
     * In single-window mode the login panel is hidden and the chat panel added in its place;
     * otherwise a frame of type frameType is opened with the same size and position arithmetic as
     * showChatFrame.
     */
    public void showMainWindow() {
        if (singleWindow) {
            loginPanel.hide();
            setLayout(new BorderLayout());
            add(decryptString(""), chatPanel);
            validate();
            show();
        } else {
            if (compact) {
                connectButton.hide();
                bottomLabel.hide();
                topLabel.hide();
                nickField.hide();
                passField.hide();
            }
            chatFrame = new ChatFrame2(frameType, chatPanel);
            chatFrame.setTitle(decryptString("").concat(String.valueOf(host)));
            chatFrame.setLayout(new BorderLayout());
            chatFrame.add(decryptString(""), chatPanel);
            chatFrame.pack();
            chatFrame.resize(screenSize.width - 100, screenSize.height - 120);
            chatFrame.setLocation((screenSize.width - (screenSize.width - 100)) / 2, (screenSize.height - (screenSize.height - 120)) / 2);
            chatFrame.show();
        }
    }

    /**
     * Disconnects first, then opens the page at the code base plus page, or plus defaultTarget
     * when page is null, in a named browser target. A malformed URL is ignored, so the session
     * ends without a page being shown.
     */
    public void openUrl(String message, String page) {
        disconnect(decryptString(""));
        System.out.println(decryptString(""));
        try {
            URL url;
            if (page == null) {
                url = new URL(String.valueOf(getCodeBase()).concat(String.valueOf(defaultTarget)));
            } else {
                url = new URL(String.valueOf(getCodeBase()).concat(String.valueOf(page)));
            }
            getAppletContext().showDocument(url, decryptString(""));
        } catch (MalformedURLException malformedUrlException) {
            /* empty */
        }
    }

    /*
     * Session and Protocol Handling
     */
    public void disconnect(String reason) {
        if (!connected) {
        } else {
            try {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ioException) {
                        System.out.println(decryptString("").concat(String.valueOf(ioException.toString())));
                    }
                }
                socket = null;
                if (pinger != null) {
                    try {
                        pinger.stop();
                        pinger = null;
                    } catch (java.lang.Exception exception) {
                        System.out.println(decryptString("").concat(String.valueOf(exception.toString())));
                    }
                }
                // In single-window mode the chat panel is removed and the login panel restored
                // with a FlowLayout, matching the layout init used.
                if (singleWindow) {
                    remove(chatPanel);
                    chatPanel.hide();
                    setLayout(new FlowLayout());
                    add(decryptString(""), loginPanel);
                    validate();
                    if (!compact) {
                        loginPanel.show();
                        nickField.requestFocus();
                        nickField.selectAll();
                        logArea.appendText(decryptString(""));
                    } else {
                        loginPanel = null;
                    }
                } else {
                    chatFrame.hide();
                    chatFrame.dispose();
                    chatFrame = null;
                    if (!compact) {
                        loginPanel.show();
                    } else {
                        loginPanel = null;
                    }
                }
                int size = 0;
                // Each child window is closed in its own try block, so one failure does not stop
                // the others; the table is cleared afterwards.
                if ((size = childWindows.size()) != 0) {
                    Enumeration enumeration = childWindows.keys();
                    while (enumeration.hasMoreElements()) {
                        try {
                            Window window = (ChatFrame) childWindows.get(enumeration.nextElement());
                            window.hide();
                            window.dispose();
                        } catch (java.lang.Exception exception) {
                            /* empty */
                        }
                    }
                    childWindows.clear();
                }
                // Re-enabling the button lets a new connect start; the protocol flags are reset so
                // the greeting and lists are requested again on the next login.
                connectButton.enable();
                joined = false;
                modesReceived = false;
                namesReceived = false;
                historyReceived = false;
                greetingShown = false;
                freshSession = false;
                autoRejoin = false;
                hasSession = false;
                connected = false;
                chatPanel = null;
                if (compact) {
                    openUrl(decryptString(""), decryptString(""));
                }
            } catch (java.lang.Exception exception) {
                System.out.println(decryptString("").concat(String.valueOf(exception)));
            }
        }
    }

    /*
     * Lifecycle and outgoing messages
     */
    public void run() {
        // Only compact mode connects without user input; the others wait for the button or the
        // Enter key.
        if (compact) {
            connect();
        }
        return;
    }

    /**
     * Only records the time; the connection stays open until destroy or finalize calls disconnect.
     */
    public void stop() {
        stopTime = System.currentTimeMillis();
    }

    /**
     * Writes one UTF frame: a prefix, the code and, when args is not null, a separator and args.
     * For example sendCommand(200, room) asks for the users of room. Write errors and a missing
     * output stream are swallowed.
     */
    public void sendCommand(int code, String args) {
        if (args == null) {
            try {
                output.writeUTF("".concat(String.valueOf(code)));
                output.flush();
            } catch (IOException ioException) {
                /* empty */
            } catch (NullPointerException nullPointerException) {
                /* empty */
            }
        } else {
            try {
                output.writeUTF(String.valueOf(new StringBuffer("").append(code).append("").append(args)));
                output.flush();
            } catch (IOException ioException) {
                /* empty */
            } catch (NullPointerException nullPointerException) {
                /* empty */
            }
        }
    }

    /**
     * Texts shorter than 4 characters are dropped. In raw mode a text starting with a marker is
     * written first, then quiet decides between command 410 and printing message 7; in echoMode
     * the text is written directly; otherwise a text starting with a marker is written and message
     * 8 is printed. Write failures in the raw and last branches return before any printing.
     */
    public synchronized void sendMessage(String text) {
        if (text.length() < 4) {
        } else {
            if (raw) {
                if (text.startsWith("")) {
                    try {
                        output.writeUTF(String.valueOf(new StringBuffer(decryptString("")).append(text)));
                        output.flush();
                    } catch (IOException ioException) {
                        return;
                    } catch (NullPointerException nullPointerException) {
                        return;
                    }
                }
                if (quiet) {
                    sendCommand(410, String.valueOf(new StringBuffer(String.valueOf(prefix)).append("").append(text)));
                } else {
                    chatPanel.printMessage(decryptString("").concat(String.valueOf(messages.elementAt(7))));
                }
            } else if (echoMode) {
                if (text != null && text.length() > 0) {
                    try {
                        output.writeUTF(String.valueOf(new StringBuffer(decryptString("")).append(text)));
                        output.flush();
                    } catch (IOException ioException) {
                        /* empty */
                    } catch (NullPointerException nullPointerException) {
                        /* empty */
                    }
                }
            } else {
                if (text.startsWith("")) {
                    try {
                        output.writeUTF(String.valueOf(new StringBuffer(decryptString("")).append(text)));
                        output.flush();
                    } catch (IOException ioException) {
                        return;
                    } catch (NullPointerException nullPointerException) {
                        return;
                    }
                }
                chatPanel.printMessage(decryptString("").concat(String.valueOf(messages.elementAt(8))));
            }
        }
    }

    /**
     * Writes text exactly as given, with no prefix or code, and flushes; failures are swallowed.
     */
    public void sendRaw(String text) {
        try {
            output.writeUTF(text);
            output.flush();
        } catch (IOException ioException) {
            /* empty */
        } catch (NullPointerException nullPointerException) {
            /* empty */
        }
    }

    /**
     * Flushes pending output and prints, rather than throws, an IOException.
     */
    private void flushOutput() {
        try {
            output.flush();
        } catch (IOException ioException) {
            System.out.println(decryptString("").concat(String.valueOf(ioException)));
        }
    }

    /**
     * Lines shorter than 5 characters are dropped. The code is the number before the first colon
     * and args the rest, so "340:lobby" gives code 340 and args "lobby". A line with no colon is
     * parsed whole, and a non-numeric part gives code 0, which goes to the default branch; for
     * example "alice> hi" is code 0 with sender "alice".
     */
    public void handleServerLine(String line) {
        if (line.length() < 5) {
            return;
        }
        int code = 0;
        String args = "";
        line = line.trim();
        int colon = line.indexOf(':');
        if (colon != -1) {
            try {
                code = Integer.parseInt(line.substring(0, colon));
            } catch (NumberFormatException numberFormatException) {
                code = 0;
            }
            args = line.substring(colon + 1);
        } else {
            try {
                code = Integer.parseInt(line);
            } catch (NumberFormatException numberFormatException) {
                code = 0;
            }
        }
        StringTokenizer tokenizer = new StringTokenizer(args, "");
        // Arrow cases do not fall through; a break inside one only leaves the switch. A missing
        // expected token makes nextToken throw NoSuchElementException out of this method.
        switch (code) {
            // Login accepted: the server returns the nickname and room, the user list is reset,
            // joined is set, and the greeting (380), room list (300, sent twice) and users of the
            // room (200) are requested.
            case 100 -> {
                nickname = tokenizer.nextToken();
                room = tokenizer.nextToken();
                chatPanel.printMessage(String.valueOf(new StringBuffer(decryptString("")).append(messages.elementAt(11)).append(" ").append(room)));
                chatPanel.resetUserList(room);
                joined = true;
                sendCommand(380, "");
                sendCommand(300, "");
                sendCommand(300, "");
                sendCommand(200, room);
                break;
            }
            case 380 -> {
                // greetingShown keeps the greeting to one printing per session; an empty args
                // prints a blank line instead.
                if (!greetingShown) {
                    if (args.length() == 0) {
                        chatPanel.printMessage("\n");
                    } else {
                        args = tokenizer.nextToken();
                        chatPanel.printMessage(args);
                    }
                    greetingShown = true;
                }
                break;
            }
            case 166 -> {
                // Answers a 166 from the server with the same code and empty arguments.
                sendCommand(166, "");
                break;
            }
            case 300 -> {
                // Every token becomes a room; an empty args adds none but still marks the list
                // received.
                while (tokenizer.hasMoreTokens()) {
                    chatPanel.addRoom(tokenizer.nextToken());
                }
                namesReceived = true;
                break;
            }
            case 310 -> chatPanel.addRoom(tokenizer.nextToken());
            case 320 -> chatPanel.removeRoom(tokenizer.nextToken());
            // The last two characters of the user token are stripped before comparing with the own
            // nickname, so "bob12" becomes "bob"; the stripped name is added as a regular user.
            case 210 -> {
                args = tokenizer.nextToken();
                String user = args.substring(0, args.length() - 2);
                if (!user.equals(nickname)) {
                    chatPanel.addUser(user, false);
                }
            }
            case 200 -> {
                // Each token in args is added as a user, and historyReceived marks the list as
                // loaded.
                while (tokenizer.hasMoreTokens()) {
                    chatPanel.addUser(tokenizer.nextToken(), false);
                }
                historyReceived = true;
            }
            // Compares the stripped name with the own nickname but adds the full token with the
            // flag set to true.
            case 220 -> {
                args = tokenizer.nextToken();
                String user = args.substring(0, args.length() - 2);
                if (!user.equals(nickname)) {
                    chatPanel.addUser(args, true);
                }
            }
            case 230 -> {
                // If the renamed user is this client, nickname follows the new name so later
                // own-name checks still match.
                String oldName = tokenizer.nextToken();
                String newName = tokenizer.nextToken();
                chatPanel.renameUser(oldName, newName);
                if (oldName.compareTo(nickname) == 0) {
                    nickname = newName;
                }
            }
            case 240 -> {
                // Removes the user unless it is this client, then closes and removes any child
                // window kept under the name without its last two characters.
                args = tokenizer.nextToken();
                if (!args.equals(nickname)) {
                    chatPanel.removeUser(args);
                }
                try {
                    if (childWindows.size() >= 0) {
                        String user = args.substring(0, args.length() - 2);
                        if (childWindows.containsKey(user)) {
                            try {
                                Window window = (ChatFrame) childWindows.get(user);
                                window.hide();
                                window.dispose();
                                childWindows.remove(user);
                            } catch (java.lang.Exception exception) {
                                /* empty */
                            }
                        }
                    }
                } catch (java.lang.Exception exception) {
                    /* empty */
                }
            }
            case 145 -> {
                // The full token is removed quietly, while the printed leave line uses the
                // stripped name, message 36 and the detail token when showJoins is on.
                args = tokenizer.nextToken();
                String detail = tokenizer.nextToken();
                String user = args.substring(0, args.length() - 2);
                if (!user.equals(nickname)) {
                    chatPanel.removeUserQuietly(args);
                    if (showJoins) {
                        chatPanel.printMessage(String.valueOf(new StringBuffer(decryptString("")).append(user).append(" ").append(messages.elementAt(36)).append(" ").append(detail)));
                    }
                }
            }
            case 250 -> {
                args = tokenizer.nextToken();
                chatPanel.removeUserNotice(args);
            }
            // Room changed: the user list is reset for the new room and its users requested with
            // command 200.
            case 340 -> {
                room = tokenizer.nextToken();
                if (showJoins) {
                    chatPanel.printMessage(String.valueOf(new StringBuffer(decryptString("")).append(messages.elementAt(11)).append(" ").append(room)));
                }
                chatPanel.resetUserList(room);
                sendCommand(200, room);
            }
            case 610 -> {
                new MessageDialog(args);
            }
            // openUrl gets a null page, so it disconnects and shows defaultTarget.
            case 150 -> openUrl(String.valueOf(new StringBuffer(decryptString("")).append(messages.elementAt(14)).append("").append(args)), null);
            case 1000 -> {
                // Tokens are optional here: a missing text or title keeps the panel's previous
                // value, but infoReceived is set either way.
                if (tokenizer.hasMoreTokens()) {
                    chatPanel.infoText = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreTokens()) {
                    chatPanel.infoTitle = tokenizer.nextToken();
                }
                infoReceived = true;
            }
            // The first token is skipped, then sender and key are read; the label and sound file
            // come from bundle entries named after key. getString throws MissingResourceException
            // for an unknown key, and that is not caught here.
            case 1999 -> {
                if (playSounds) {
                    int position = -1;
                    tokenizer.nextToken();
                    String sender = tokenizer.nextToken();
                    String key = tokenizer.nextToken();
                    if (key != null) {
                        String label = "".concat(String.valueOf(bundle.getString(decryptString("").concat(String.valueOf(key)))));
                        chatPanel.printMessage(String.valueOf(new StringBuffer(String.valueOf(bundle.getString(decryptString("")))).append(sender).append(decryptString("")).append(bundle.getString(decryptString(""))).append(" ").append(label)));
                        SoundPlayer player = new SoundPlayer(this, "".concat(String.valueOf(bundle.getString(decryptString("").concat(String.valueOf(key))))), false, true);
                        player.start();
                    }
                }
            }
            case 450 -> {
                String sender = null;
                int colonIndex = 0;
                // A colon after the start marks a sender before it: "bob : hi" gives colon index 4
                // and sender "bob", the text before index 3. Otherwise the sender starts 8
                // characters after a stored marker and ends at the next space or the end of args.
                // Lines from silenced senders are not printed.
                colonIndex = args.indexOf(':');
                int markerIndex = args.indexOf(decryptString(""));
                if (colonIndex > 0) {
                    sender = args.substring(0, colonIndex - 1);
                    boolean found = false;
                    for (int i = 0; i < chatPanel.silenced.size(); i++) {
                        if (chatPanel.silenced.elementAt(i).equals(sender)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        chatPanel.printMessage(args);
                    }
                } else if (markerIndex > 0) {
                    int end = args.indexOf(" ", markerIndex + 8);
                    sender = args.substring(markerIndex + 8, end < 0 ? args.length() : end);
                    boolean found = false;
                    for (int i = 0; i < chatPanel.silenced.size(); i++) {
                        if (chatPanel.silenced.elementAt(i).equals(sender)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        chatPanel.printMessage(args);
                    }
                } else {
                    chatPanel.printMessage(args);
                }
            }
            // Prints args wrapped in stored text together with the host name.
            case 999 -> chatPanel.printMessage(String.valueOf(new StringBuffer(decryptString("")).append(args).append(decryptString("")).append(host).append(decryptString(""))));
            case 420 -> handleNumericReply(tokenizer);
            case 410 -> handleNumericReply(tokenizer);
            case 900 -> chatPanel.printMessage(args);
            // 350 turns off echoMode and quiet, and 360 turns both back on; these are the only
            // changes to them after readParameters.
            case 350 -> {
                echoMode = false;
                quiet = false;
            }
            case 360 -> {
                echoMode = true;
                quiet = true;
            }
            default -> {
                // Lines that do not carry a known code are shown unless the text before the first
                // '>' matches an ignored nickname.
                int end = line.indexOf('>');
                String sender = end != -1 ? line.substring(0, end) : "";
                if (end != -1) {
                    boolean ignored = false;
                    for (int i = 0; i < ignoredNicks.size(); i++) {
                        if (ignoredNicks.elementAt(i).equals(sender)) {
                            ignored = true;
                            break;
                        }
                    }
                    if (ignored) {
                        return;
                    }
                }
                chatPanel.printMessage(line);
            }
        }
    }

    /**
     * The first token is a reply number used as an index into messages: a non-numeric token gives
     * 0 and prints entry 0, while a number above 36 throws ArrayIndexOutOfBoundsException. Codes
     * 17, 18, 19, 24, 26, 33 and 34 print a name with its message, dropping the name's last two
     * characters when a marker is found after its first character.
     */
    public void handleNumericReply(StringTokenizer tokenizer) {
        int code = 0;
        try {
            code = Integer.parseInt(tokenizer.nextToken());
        } catch (NumberFormatException numberFormatException) {
            code = 0;
        }
        switch (code) {
            case 17, 18, 19, 24, 26, 33, 34 -> {
                String name = tokenizer.nextToken();
                if (name.indexOf("") > 0) {
                    chatPanel.printMessage(String.valueOf(new StringBuffer(decryptString("")).append(name.substring(0, name.length() - 2)).append(" ").append(messages.elementAt(code))));
                } else {
                    chatPanel.printMessage(String.valueOf(new StringBuffer(decryptString("")).append(name).append(" ").append(messages.elementAt(code))));
                }
            }
            case 20, 21 -> {
                // Replies 20 and 21 carry a name and a detail and go to the chat window for that
                // name unless the name is in pmIgnored.
                String name = tokenizer.nextToken();
                String detail = tokenizer.nextToken();
                if (name != null && detail != null) {
                    boolean found = false;
                    for (int i = 0; i < chatPanel.pmIgnored.size(); i++) {
                        if (chatPanel.pmIgnored.elementAt(i).equals(name)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        String entry = String.valueOf(new StringBuffer("").append(messages.elementAt(code)).append(" ").append(name).append(decryptString("")).append(detail).append("\n"));
                        chatPanel.appendToChat(name, true, entry);
                    }
                } else if (showJoins) {
                    chatPanel.printMessage(decryptString("").concat(String.valueOf(messages.elementAt(code))));
                }
            }
            default -> {
                if (showJoins) {
                    chatPanel.printMessage(decryptString("").concat(String.valueOf(messages.elementAt(code))));
                }
            }
        }
    }

    /*
     * Utility and Helper Methods
     */
    public static Color parseColor(String text) {
        // Parses hex digits after an optional leading marker character: "0A85C4" gives (10, 133,
        // 196). A null or non-hex text gives black instead of throwing.
        if (text == null) {
            return Color.black;
        }
        if (text.startsWith("")) {
            text = text.substring(1);
        }
        try {
            return new Color(Integer.parseInt(text, 16));
        } catch (NumberFormatException numberFormatException) {
            return Color.black;
        }
    }

    /**
     * Tab in the nickname field moves to the password field, and Enter in the password field
     * starts connect; other keys use the default handling.
     */
    public boolean keyDown(Event event, int key) {
        if (event.target == nickField) {
            if (key == Event.TAB) {
                passField.requestFocus();
                passField.selectAll();
                return true;
            }
        } else if (event.target == passField && key == Event.ENTER) {
            connect();
            return true;
        }
        return super.keyDown(event, key);
    }

    /**
     * The button connects only while its label equals a stored text, and an action event from the
     * chat panel disconnects; anything else returns false so the event continues up the component
     * tree.
     */
    public boolean action(Event event, Object arg) {
        if (event.target == connectButton && connectButton.getLabel().equals(decryptString(""))) {
            connect();
            return true;
        }
        if (event.target == chatPanel && event.id == Event.ACTION_EVENT) {
            disconnect(decryptString(""));
            return true;
        }
        return false;
    }

    /**
     * Counts only ' ' characters, so a tab counts as text; an empty string gives 0 spaces out of 0
     * and returns false, as does "  ", while " a" returns true.
     */
    public boolean hasNonSpace(String text) {
        int spaces = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            switch (text.charAt(i)) {
                case ' ':
                    spaces++;
            }
        }
        if (spaces == length) {
            return false;
        }
        return true;
    }

    public void log(String text) {
        System.out.println(text);
    }

    /**
     * Any exception, including the NullPointerException for a null text, gives 0.
     */
    private int parseIntOrZero(String text) {
        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (java.lang.Exception exception) {
            value = 0;
        }
        return value;
    }

    public boolean isJoined() {
        return joined;
    }

    /**
     * Returns null before the first connect and after disconnect.
     */
    public ChatPanel getChatPanel() {
        return chatPanel;
    }

    public void setChatPanel(ChatPanel panel) {
        chatPanel = panel;
    }

    // XOR-decodes a stored string with a repeating five-value key; an empty input fails on the first access
    private static String decryptString(String input) {
        char[] chars = input.toCharArray();
        int len = chars.length;
        int i = 0;
        do {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 47;
                    break;
                case 1:
                    chars[i] ^= 10;
                    break;
                case 2:
                    chars[i] ^= 26;
                    break;
                case 3:
                    chars[i] ^= 76;
                    break;
                case 4:
                    chars[i] ^= 1;
                    break;
            }
            i++;
        } while (i < len);
        // toCharArray gives a copy, so the input string is unchanged and a new string is built
        // from the changed array.
        return new String(chars);
    }
}
