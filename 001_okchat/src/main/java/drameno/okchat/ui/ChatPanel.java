/*
 * Builds the main screen of an AWT chat applet: a scrolling message area, a side list that
 * switches between nicks and rooms, a toolbar of image buttons, choice menus for canned actions,
 * emotions and sounds, and an input line. User input arrives through the AWT handleEvent and
 * action callbacks, which route each control to a method that either sends a line or numbered
 * command through the Client or opens a dialog. Server-driven methods such as addUser, removeUser,
 * addRoom and printFormatted update the nickList, nickColors and rooms vectors, and mirror them
 * into listArea only while the mode field says that list is showing. Text bound for the message
 * area is run through TextCodec according to windowType, and type 0 passes it through unchanged.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;
import drameno.okchat.net.ChatToken;
import drameno.okchat.text.TextCodec;
import drameno.okchat.theme.ColorPalette;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChatPanel extends Panel {

    private static final String aKey;
    private Client client;
    private Color warmColor;
    private Color textColor;
    private Color coolColor;
    private Color accentColor;
    private ButtonCanvas nickColorButton;
    private ButtonCanvas usersButton;
    private ButtonCanvas roomsButton;
    private ButtonCanvas userInfoButton;
    private ButtonCanvas privateButton;
    ButtonCanvas silenceButton;
    ButtonCanvas toggleButton;
    private ButtonCanvas joinRoomButton;
    private ButtonCanvas roomInfoButton;
    private ButtonCanvas clearButton;
    private ButtonCanvas exitButton;
    private ButtonCanvas fontButton;
    private ButtonCanvas homePageButton;
    private ButtonCanvas infoButton;
    private Button toolbarButton;
    private ButtonCanvas userTotalButton;
    private ButtonCanvas newRoomButton;
    private ButtonCanvas textColorButton;
    private Button floatButton;
    private boolean soundEnabled = false;
    private boolean rawMode = false;
    /**
     * Copied from the client in the constructor. When true, the constructor creates newRoomButton
     * and adds it to the toolbar. Otherwise newRoomButton stays null.
     */
    public boolean miniModerator;
    /**
     * floodCount with lastFloodTime is used by sendMessage, spamCount with lastSpamTime by
     * checkFlood, and lastUserTotalTime by requestUserTotal. All hold millisecond timestamps or
     * counts of rapid calls.
     */
    private int floodCount = 0;
    private int spamCount = 0;
    /**
     * Chooses text handling for displayed lines: 1 uses TextCodec.encodeFor, 2 uses
     * TextCodec.encodeWide, and 0 leaves text unchanged.
     */
    private int windowType;
    private long lastSpamTime = 0L;
    private long lastUserTotalTime = 0L;
    private long lastFloodTime = 0L;
    private ToolTipPanel bannerPanel;
    private Choice commandChoice;
    private Choice soundChoice;
    public ResourceBundle resources;
    private ColorPickerDialog2 paletteDialog;
    private ColorPickerDialog colorDialog;
    public Image bgImage;
    public Image logoImage;
    public Image iconImage;
    private StatusBar statusBar;
    TextField inputField;
    Choice actionChoice;
    UserList infoPanel;
    FontMetrics fontMetrics;
    URL documentBase;
    Image bufferImage;
    /**
     * Replaced on every showInfoWindow call, which disposes the previous one first.
     */
    MessageFrame infoWindow;
    URL codeBase;
    ButtonCanvas pmIgnoreButton;
    Label channelLabel;
    Choice emotionChoice;
    ColorPickerDialog scrollPanel;
    TransferDialog pmIgnoreDialog;
    TransferDialog silenceDialog;
    ToolTipPanel mainPanel;
    ChatToken messageStore;
    PromptDialog passwordDialog;
    Locale locale;
    LoginDialog newRoomDialog;
    /**
     * 1 while listArea shows nicks and 0 while it shows rooms. Mutators check it before touching
     * listArea, so that row i of listArea keeps matching element i of the vector on display.
     */
    int mode;
    /**
     * These three hold the components of currentColor and seed the sliders when showColorDialog
     * opens.
     */
    int redValue = 0;
    int greenValue = 0;
    int blueValue = 0;
    /**
     * Last size chosen in the font dialog. It starts at 12 regardless of client.fontSize, so the
     * first comparison in showFontDialog is against 12.
     */
    int fontSize = 12;
    /**
     * One ChatToken per known room, in listing order. While mode is 0, index j here is row j of
     * listArea.
     */
    public Vector rooms;
    /**
     * Nicks without their two-character colour suffix. While mode is 1, index i here is row i of
     * listArea.
     */
    public Vector nickList;
    /**
     * The lists come in pairs, pmIgnored/pmAllowed and silenced/notSilenced, and each pair is
     * handed to a TransferDialog. addUser puts new nicks into pmAllowed and notSilenced.
     */
    public Vector pmIgnored;
    public Vector pmAllowed;
    public Vector silenced;
    public Vector notSilenced;
    /**
     * Maps a bare nick to the last character of the suffixed name it arrived with. That character
     * is later given to colorForDigit.
     */
    public Hashtable nickColors;
    /**
     * Public and never assigned in this class, so its owner must set it before appendToMain is
     * called.
     */
    public ChatFrame serverWindow;
    /**
     * Rebuilt by setTextColor from the red, green and blue values. It is prefixed to every wrapped
     * outgoing chat line in sendMessage.
     */
    public String colorCode;
    public Color currentColor;
    public ChatArea mainArea;
    /**
     * Index used by applyNickColor for the swatch. It is appended as the last item of each wrapped
     * outgoing line.
     */
    public int nickColor;
    public SplitPanel mainScroll;
    public SplitPanel listScroll;
    public ChatArea listArea;
    public boolean sendPending;
    public SoundPlayer ticker;
    public String pendingText;
    public String infoText;
    public String infoTitle;
    public String defaultNick;
    private String usersText;
    private String roomsText;
    public static boolean debugMode;

    public ChatPanel(Client client, int windowType) {
        sendPending = false;
        pendingText = "";
        infoText = "";
        infoTitle = "";
        colorCode = adjoin("");
        currentColor = Color.black;
        nickColor = 0;
        // The static debugMode is copied once into this local. The branches below read only the
        // copy.
        boolean flag = debugMode;
        this.windowType = windowType;
        this.client = client;
        resources = client.bundle;
        usersText = resources.getString(adjoin(""));
        roomsText = resources.getString(adjoin(""));
        nickColor = client.index;
        miniModerator = client.miniModerator;
        mode = 1;
        rooms = new Vector(10, 2);
        nickList = new Vector(20, 2);
        pmIgnored = new Vector(8, 2);
        pmAllowed = new Vector(8, 2);
        silenced = new Vector(8, 2);
        notSilenced = new Vector(8, 2);
        nickColors = new Hashtable();
        setFont(new Font(client.fontName, Font.PLAIN, client.fontSize));
        setForeground(client.foregroundColor);
        setBackground(client.backgroundColor);
        warmColor = new Color(245, 232, 213);
        textColor = Color.black;
        coolColor = new Color(229, 247, 246);
        accentColor = Color.black;
        codeBase = client.baseUrl;
        client.getParameter(adjoin(""));
        // j keeps 10 when the parameter is absent. A non-numeric value throws
        // NumberFormatException out of the constructor.
        int j = 10;
        String s1 = client.getParameter(adjoin(""));
        String s = s1;
        if (!flag) {
            if (s1 != null) j = Integer.parseInt(s);
        } else {
            j = Integer.parseInt(s);
        }
        // k and l default to 468 and 60 and can be replaced by up to two numeric tokens of a
        // parameter. k is overwritten again after the main area is created.
        int k = 468;
        int l = 60;
        s = client.getParameter(adjoin(""));
        if (!flag) {
            if (s != null) {
                StringTokenizer stringtokenizer = new StringTokenizer(s, "");
                boolean flag1 = stringtokenizer.hasMoreTokens();
                if (!flag) {
                    if (flag1) k = Integer.parseInt(stringtokenizer.nextToken());
                    flag1 = stringtokenizer.hasMoreTokens();
                }
                if (!flag) {
                    if (flag1) l = Integer.parseInt(stringtokenizer.nextToken());
                }
            }
            mainArea = new ChatArea(client, windowType, client.fontName, client.fontSize, 1);
        }
        // the main area gets 60 percent of the panel width
        k = size().width - (int) (size().width * 0.4);
        // The scroller wraps mainArea, and the back-reference set next lets the area reach its own
        // scroller.
        mainScroll = new SplitPanel(mainArea, false, true, k, 100, 14);
        mainArea.scrollBar = mainScroll;
        // Item 0 is a header. Items 1..n come from resource keys that end in their own index, so
        // the selected index equals the key suffix that sendAction looks up again.
        actionChoice = new Choice();
        actionChoice.addItem(resources.getString(adjoin("")));
        // The item count n is itself read from the resource bundle, so a non-numeric count aborts
        // construction with NumberFormatException.
        for (int i1 = 1; i1 <= Integer.parseInt(resources.getString(adjoin(""))); i1++) {
            actionChoice.addItem(resources.getString(adjoin("").concat(String.valueOf(i1))));
            if (!flag) continue;
            Client.flag = !Client.flag;
            break;
        }

        actionChoice.setBackground(client.backgroundColor);
        actionChoice.setForeground(client.foregroundColor);
        actionChoice.setFont(new Font(client.fontName, Font.PLAIN, 11));
        // Built the same way as actionChoice, with the colours reversed. sendMessage maps the
        // selected index back to the resource key with the same suffix.
        emotionChoice = new Choice();
        emotionChoice.addItem(resources.getString(adjoin("")));
        for (int j1 = 1; j1 <= Integer.parseInt(resources.getString(adjoin(""))); j1++) {
            emotionChoice.addItem(resources.getString(adjoin("").concat(String.valueOf(j1))));
            if (!flag) continue;
            break;
        }

        emotionChoice.setBackground(client.foregroundColor);
        emotionChoice.setForeground(client.backgroundColor);
        emotionChoice.setFont(new Font(client.fontName, Font.PLAIN, 11));
        // All image buttons and images are built inside one try. A MalformedURLException is only
        // printed, and every field after the failing line stays null.
        try {
            URL url = client.getDocumentBase();
            // Each image is resolved against the document base. The last two arguments are the
            // button's width and height in pixels: 22x22 for the toolbar, 55x26 for the list tabs
            // and 30x24 for the list actions.
            exitButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 22, 22);
            userTotalButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 22, 22);
            homePageButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 22, 22);
            infoButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, adjoin(""), false, 22, 22);
            clearButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 22, 22);
            fontButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 22, 22);
            pmIgnoreButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 22, 22);
            silenceButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 22, 22);
            // toggleButton is the only button that gets true as its fourth argument.
            toggleButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), true, 22, 22);
            usersButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 55, 26);
            roomsButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 55, 26);
            userInfoButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 30, 24);
            joinRoomButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 30, 24);
            privateButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 30, 24);
            roomInfoButton = new ButtonCanvas(client.getImage(new URL(url, adjoin(""))), null, resources.getString(adjoin("")), false, 30, 24);
            // The two colour buttons have no image. They show a swatch that setTextColor,
            // setNickColor and applyNickColor set.
            textColorButton = new ButtonCanvas(null, null, adjoin(""), false, 22, 20);
            nickColorButton = new ButtonCanvas(null, null, adjoin(""), false, 22, 20);
            bgImage = client.getImage(new URL(url, adjoin("")));
            logoImage = client.getImage(new URL(url, adjoin("")));
            iconImage = client.getImage(new URL(url, adjoin("")));
            if (!flag) {
                // This button exists only for moderators, which matches the guarded setFlat and
                // addItem calls further down.
                if (miniModerator) newRoomButton = new ButtonCanvas(client.getImage(new URL(url, "")), resources.getString(adjoin("")), resources.getString(adjoin("")), false, 67, 22);
            }
        } catch (MalformedURLException malformedurlexception) {
            System.out.println(adjoin("").concat(String.valueOf(malformedurlexception.toString())));
        }
        // floatButton is created here with a resource label, and handleEvent replaces that label
        // each time the window floats or docks.
        if (client.singleWindow) {
            floatButton = new Button(String.valueOf((new StringBuffer(" ")).append(resources.getString(adjoin(""))).append(" ")));
            floatButton.setFont(new Font(client.fontName, Font.PLAIN, 11));
            floatButton.setForeground(Color.black);
        } else {
            floatButton = new Button(String.valueOf((new StringBuffer(" ")).append(resources.getString(adjoin(""))).append(" ")));
            floatButton.setFont(new Font(client.fontName, Font.PLAIN, 11));
            floatButton.setForeground(Color.black);
        }
        exitButton.setFlat(true);
        userTotalButton.setFlat(true);
        homePageButton.setFlat(true);
        infoButton.setFlat(true);
        clearButton.setFlat(true);
        fontButton.setFlat(true);
        toggleButton.setFlat(true);
        pmIgnoreButton.setFlat(true);
        silenceButton.setFlat(true);
        if (!flag) {
            if (miniModerator) {
                newRoomButton.setFlat(true);
                newRoomButton.setFont(new Font(client.fontName, Font.PLAIN, 11));
            }
            // The list starts in nick mode (mode is 1), so the two room actions begin disabled.
            // showRoomList and showNickList swap which pair of list buttons is enabled.
            joinRoomButton.disable();
            roomInfoButton.disable();
            // commandChoice lists command templates. One entry is added only when client.loaded is
            // false. action() copies a pick into the input field.
            commandChoice = new Choice();
            commandChoice.add(adjoin(""));
            commandChoice.add(adjoin(""));
            commandChoice.add(adjoin(""));
            commandChoice.add(adjoin(""));
            commandChoice.add(adjoin(""));
            if (!client.loaded) commandChoice.add(adjoin(""));
            commandChoice.add(adjoin(""));
            commandChoice.setBackground(client.backgroundColor);
            commandChoice.setForeground(client.foregroundColor);
            commandChoice.select(adjoin(""));
            commandChoice.setFont(new Font(client.fontName, Font.PLAIN, 11));
            // Filled in the same header-plus-numbered-keys way as actionChoice. sendSound sends
            // the selected index as the sound number.
            soundChoice = new Choice();
            soundChoice.addItem(resources.getString(adjoin("")));
            int k1 = Integer.parseInt(resources.getString(adjoin("")));
            int j2 = 1;
            // Adds items 1..k1 inclusive and stops once j2 passes k1. When k1 is 0 only the header
            // item remains.
            do {
                if (j2 > k1) break;
                soundChoice.addItem(resources.getString(adjoin("").concat(String.valueOf(j2))));
                if (!flag) {
                    if (flag) break;
                    j2++;
                } else {
                    break;
                }
            } while (true);
            soundChoice.select(resources.getString(adjoin("")));
            soundChoice.setFont(new Font(client.fontName, Font.PLAIN, 11));
            soundChoice.setBackground(client.backgroundColor);
            soundChoice.setForeground(client.foregroundColor);
        }
        // Bottom strip holding the three choices and the colour swatches. The nick colour button
        // is left out when client.compact is set.
        Panel panel = new Panel();
        panel.setBackground(client.backgroundColor);
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(commandChoice);
        panel.add(actionChoice);
        panel.add(soundChoice);
        if (!client.compact) {
            panel.add(nickColorButton);
        }
        panel.add(textColorButton);
        panel.setBackground(client.backgroundColor);
        inputField = new TextField("", 30);
        // The same ChatArea serves both the nick list and the room list. The mode field records
        // which one it currently holds.
        listArea = new ChatArea(client, windowType, client.fontName, client.fontSize, 2);
        listScroll = new SplitPanel(listArea, false, true, 10, 20, 10);
        listArea.scrollBar = listScroll;
        Panel inputPanel = new Panel();
        inputPanel.setLayout(new BorderLayout(0, 0));
        inputField.setBackground(Color.white);
        inputField.setFont(new Font(client.fontName, Font.PLAIN, client.fontSize));
        Panel inputRow = new Panel();
        inputRow.setLayout(new BorderLayout(0, 0));
        inputRow.add(adjoin(""), emotionChoice);
        inputRow.add(adjoin(""), inputField);
        inputPanel.add(adjoin(""), inputRow);
        inputPanel.add(adjoin(""), panel);
        mainPanel = new ToolTipPanel(client);
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.setBackground(client.backgroundColor);
        // Toolbar container. When it reports an action, action() revalidates mainPanel so the
        // layout follows its new size.
        CollapsiblePanel collapsiblepanel = new CollapsiblePanel(true, 250, 25);
        infoPanel = new UserList(client, client.nickname, windowType);
        Panel panel1 = new Panel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel1.add(infoPanel);
        Label label = new Label(" ");
        Panel panel2 = new Panel();
        // ticker has not been assigned before this point, so the constructor always creates and
        // starts a SoundPlayer here.
        if (ticker == null) {
            ticker = new SoundPlayer(client);
            ticker.startScrolling();
        }
        collapsiblepanel.addItem(exitButton);
        collapsiblepanel.addItem(homePageButton);
        collapsiblepanel.addItem(clearButton);
        collapsiblepanel.addItem(userTotalButton);
        collapsiblepanel.addItem(homePageButton);
        collapsiblepanel.addItem(fontButton);
        collapsiblepanel.addItem(infoButton);
        collapsiblepanel.addItem(label);
        collapsiblepanel.addItem(silenceButton);
        collapsiblepanel.addItem(pmIgnoreButton);
        collapsiblepanel.addItem(toggleButton);
        if (miniModerator) collapsiblepanel.addItem(newRoomButton);
        collapsiblepanel.addItem(floatButton);
        // Left column: the user info panel above the collapsible toolbar, placed beside the
        // scrolled message area and above the input strip.
        ToolTipPanel layoutpanel = new ToolTipPanel(client);
        layoutpanel.setBackground(client.backgroundColor);
        layoutpanel.setLayout(new BorderLayout());
        layoutpanel.add(adjoin(""), infoPanel);
        ToolTipPanel tooltippanel1 = new ToolTipPanel(client);
        tooltippanel1.setLayout(new BorderLayout(0, 0));
        tooltippanel1.add(adjoin(""), layoutpanel);
        tooltippanel1.add(adjoin(""), collapsiblepanel);
        mainPanel.add(adjoin(""), tooltippanel1);
        mainPanel.add(adjoin(""), mainScroll);
        mainPanel.add(adjoin(""), inputPanel);
        // Right column: a status bar with the Users and Rooms tabs, the shared list below it, and
        // the four list action buttons at the bottom.
        ToolTipPanel layoutpanel1 = new ToolTipPanel(client);
        layoutpanel1.setBackground(client.backgroundColor);
        layoutpanel1.setLayout(new BorderLayout(0, 0));
        statusBar = new StatusBar(client, 1);
        layoutpanel1.add(adjoin(""), statusBar);
        layoutpanel1.add(adjoin(""), usersButton);
        layoutpanel1.add(adjoin(""), roomsButton);
        ToolTipPanel layoutpanel2 = new ToolTipPanel(client);
        layoutpanel2.setBackground(client.backgroundColor);
        layoutpanel2.setLayout(new BorderLayout(0, 0));
        layoutpanel2.add(adjoin(""), listScroll);
        ToolTipPanel layoutpanel3 = new ToolTipPanel(client);
        layoutpanel3.setBackground(client.backgroundColor);
        layoutpanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 0));
        layoutpanel3.add(joinRoomButton);
        layoutpanel3.add(roomInfoButton);
        layoutpanel3.add(userInfoButton);
        layoutpanel3.add(privateButton);
        ToolTipPanel tooltippanel2 = new ToolTipPanel(client);
        tooltippanel2.setLayout(new BorderLayout(0, 0));
        tooltippanel2.add(adjoin(""), mainPanel);
        ToolTipPanel tooltippanel3 = new ToolTipPanel(client);
        tooltippanel3.setLayout(new BorderLayout());
        tooltippanel3.add(adjoin(""), layoutpanel1);
        tooltippanel3.add(adjoin(""), layoutpanel2);
        tooltippanel3.add(adjoin(""), layoutpanel3);
        // The panel itself holds just two regions, the chat column in tooltippanel2 and the list
        // column in tooltippanel3.
        setLayout(new BorderLayout(0, 0));
        add(adjoin(""), tooltippanel2);
        add(adjoin(""), tooltippanel3);
        inputField.setBackground(Color.white);
        inputField.setForeground(Color.black);
        // Sets nickColor again from client.index and also paints the matching swatch.
        applyNickColor(client.index);
        inputField.requestFocus();
        // This SoundPlayer comes from the net package and is a different class from the ticker's.
        // It is started once per panel.
        new drameno.okchat.net.SoundPlayer(client, adjoin(""), true, false).start();
        return;
    }

    /**
     * Reached through super.handleEvent, which forwards ACTION_EVENTs that handleEvent does not
     * consume. Every path returns true, so no action event goes past this panel from here.
     */
    public boolean action(Event event, Object obj) {
        if (event.target == commandChoice) {
            String s = commandChoice.getSelectedItem();
            // Any pick other than the header is copied into the input field with the caret at its
            // end. The choice is then reset to the header, so picking the same entry again fires a
            // new event.
            if (!s.equals(adjoin(""))) {
                commandChoice.select(adjoin(""));
                inputField.setText(s);
                inputField.setCaretPosition(s.length());
                inputField.requestFocus();
            }
            return true;
        }
        if (event.target instanceof CollapsiblePanel) {
            mainPanel.invalidate();
            mainPanel.validate();
            return true;
        }
        if (event.target == fontButton) showFontDialog();
        else
        if (event.target == pmIgnoreButton) {
            // The button is disabled before the dialog opens, and this class never re-enables it.
            pmIgnoreButton.setEnabled(false);
            pmIgnoreDialog = new TransferDialog(this, client, pmIgnored, pmAllowed, client.nickname, true, windowType);
            return true;
        }
        return true;
    }

    /**
     * A throwaway Frame owns the modal picker. show() blocks until the dialog closes, and the
     * Frame is disposed right after.
     */
    public void showFontDialog() {
        Frame frame = new Frame();
        FontPickerDialog fontpickerdialog = new FontPickerDialog(frame, true, client, client.showJoins, mainArea.fontSize, mainArea.fontName, windowType, client.playSounds, resources);
        fontpickerdialog.show();
        frame.dispose();
        // The join and sound flags are copied back whether or not a font was chosen.
        client.showJoins = fontpickerdialog.showJoins;
        client.playSounds = fontpickerdialog.playSounds;
        // A non-numeric size falls back to 14. The font is reapplied only when the size changed or
        // the selected Font is a different object; for example, keeping 12 with the same object
        // makes no call.
        if (fontpickerdialog.selectedFont != null) {
            int i = fontSize;
            Font font = mainArea.currentFont();
            String s = fontpickerdialog.fontChoice.getSelectedItem();
            try {
                fontSize = Integer.parseInt(fontpickerdialog.sizeChoice.getSelectedItem());
            }
            catch (NumberFormatException numberformatexception) {
                fontSize = 14;
            }
            if (fontSize != i || font != fontpickerdialog.selectedFont)
                mainArea.applyFont(fontSize, s);
        }
        inputField.requestFocus();
    }

    /**
     * Text and nick colours share the paletteDialog field, so opening either picker closes any
     * picker already open. The last constructor argument tells the dialog which colour it is
     * setting.
     */
    public void showTextColors() {
        Frame frame = new Frame();
        if (paletteDialog != null) {
            paletteDialog.hide();
            paletteDialog.dispose();
        }
        paletteDialog = new ColorPickerDialog2(frame, adjoin(""), this, false);
        paletteDialog.show();
    }

    public void showNickColors() {
        Frame frame = new Frame();
        if (paletteDialog != null) {
            paletteDialog.hide();
            paletteDialog.dispose();
        }
        paletteDialog = new ColorPickerDialog2(frame, adjoin(""), this, true);
        paletteDialog.show();
    }

    /**
     * Keeps the swatch, the RGB fields used by showColorDialog, and colorCode in step. Every later
     * outgoing line then carries the new colour.
     */
    public void setTextColor(Color color) {
        textColorButton.setSwatchColor(color);
        currentColor = color;
        redValue = currentColor.getRed();
        greenValue = currentColor.getGreen();
        blueValue = currentColor.getBlue();
        colorCode = String.valueOf((new StringBuffer("")).append(currentColor.getRed()).append("").append(currentColor.getGreen()).append("").append(currentColor.getBlue()).append(""));
    }

    /**
     * The index is stored as given, without the range check that applyNickColor applies to the
     * swatch.
     */
    public void setNickColor(int i, Color color) {
        nickColorButton.setSwatchColor(color);
        nickColor = i;
    }

    /**
     * Indexes 0 to 9 select palette colours. Any other value shows crimson, but nickColor keeps
     * the raw value, so 12 is still sent as 12.
     */
    public void applyNickColor(int i) {
        nickColor = i;
        switch (i) {
        case 0:
            nickColorButton.setSwatchColor(ColorPalette.crimson);
            return;

        case 1:
            nickColorButton.setSwatchColor(ColorPalette.black);
            return;

        case 2:
            nickColorButton.setSwatchColor(ColorPalette.blue);
            return;

        case 3:
            nickColorButton.setSwatchColor(ColorPalette.red);
            return;

        case 4:
            nickColorButton.setSwatchColor(ColorPalette.green);
            return;

        case 5:
            nickColorButton.setSwatchColor(ColorPalette.violet);
            return;

        case 6:
            nickColorButton.setSwatchColor(ColorPalette.pink);
            return;

        case 7:
            nickColorButton.setSwatchColor(ColorPalette.brown);
            return;

        case 8:
            nickColorButton.setSwatchColor(ColorPalette.purple);
            return;

        case 9:
            nickColorButton.setSwatchColor(ColorPalette.orange);
            return;
        }
        nickColorButton.setSwatchColor(ColorPalette.crimson);
    }

    /**
     * Any earlier colour dialog is closed. The new modal dialog's sliders, swatch and text fields
     * are seeded from the current RGB values before show() blocks.
     */
    public void showColorDialog() {
        String s = "";
        Frame frame = new Frame();
        if (colorDialog != null) {
            colorDialog.hide();
            colorDialog.dispose();
        }
        colorDialog = new ColorPickerDialog(frame, true, windowType, this);
        colorDialog.redSlider.setValue(redValue);
        colorDialog.greenSlider.setValue(greenValue);
        colorDialog.blueSlider.setValue(blueValue);
        colorDialog.swatch.setBackground(new Color(redValue, greenValue, blueValue));
        colorDialog.redValue.setText(String.valueOf(redValue).concat(s));
        colorDialog.greenValue.setText(String.valueOf(greenValue).concat(s));
        colorDialog.blueValue.setText(String.valueOf(blueValue).concat(s));
        colorDialog.show();
        inputField.requestFocus();
    }

    public boolean handleEvent(Event event) {
        // Each check is an independent if. The float and exit buttons and events 10015 and 10030
        // return early. Every other event reaches super.handleEvent, which hands ACTION_EVENTs to
        // action(), so the input field's action is processed by sendMessage and then passed on.
        if (event.id == Event.ACTION_EVENT && event.target == inputField) sendMessage(event);
        if (event.id == Event.ACTION_EVENT && event.target == actionChoice) sendAction(event);
        if (event.id == Event.ACTION_EVENT && event.target == soundChoice) sendSound(event);
        if (event.id == Event.ACTION_EVENT && event.target == textColorButton) showTextColors();
        if (event.id == Event.ACTION_EVENT && event.target == nickColorButton) showNickColors();
        if (event.id == Event.ACTION_EVENT && event.target == usersButton) showNickList();
        if (event.id == Event.ACTION_EVENT && event.target == roomsButton) showRoomList(event.target);
        if (event.id == Event.ACTION_EVENT && event.target == roomInfoButton) showRoomInfo(event.target);
        if (event.id == Event.ACTION_EVENT && event.target == silenceButton) showSilenceDialog(event.target);
        if (event.id == Event.ACTION_EVENT && event.target == userInfoButton) showUserInfo(event.target);
        if (event.id == Event.ACTION_EVENT && event.target == joinRoomButton) joinRoom(event.target);
        if (event.id == Event.ACTION_EVENT && event.target == homePageButton) openHomePage(event.target);
        if (event.id == Event.ACTION_EVENT && event.target == infoButton) showInfoWindow(event.target);
        if (event.id == Event.ACTION_EVENT && event.target == clearButton) clearMainArea(event);
        if (event.id == Event.ACTION_EVENT && event.target == userTotalButton) requestUserTotal(event);
        if (event.id == Event.ACTION_EVENT && event.target == privateButton) openPrivateWindow(event, true);
        if (event.id == Event.ACTION_EVENT && event.target == newRoomButton) showNewRoomDialog();
        // Toggles between floating and docked. The flag is flipped before the client is asked to
        // show the frame or return to the applet, and the label is swapped to match.
        if (event.id == Event.ACTION_EVENT && event.target == floatButton) {
            if (client.singleWindow) {
                client.singleWindow = false;
                client.showChatFrame();
                floatButton.setLabel(String.valueOf((new StringBuffer(" ")).append(resources.getString(adjoin(""))).append(" ")));
            } else
            if (!client.singleWindow) {
                client.singleWindow = true;
                client.returnToApplet();
                floatButton.setLabel(String.valueOf((new StringBuffer(" ")).append(resources.getString(adjoin(""))).append(" ")));
            }
            return true;
        }
        // Event id 10015 docks the window when it is floating and otherwise does nothing.
        if (event.id == 10015) {
            if (!client.singleWindow) {
                client.singleWindow = true;
                client.returnToApplet();
                floatButton.setLabel(adjoin(""));
                return true;
            }
            return true;
        }
        // Event id 10030 is posted by sendMessage and checkFlood when flooding is detected. It
        // sends command 177 and disconnects; in floating mode it first pauses one second and
        // closes the chat frame.
        if (event.id == 10030) {
            if (client.singleWindow) {
                hide();
                client.sendCommand(177, "");
                client.disconnect(adjoin(""));
                return true;
            }
            if (!client.singleWindow) {
                try {
                    Thread.sleep(1000L);
                }
                catch (Exception exception) { }
                client.chatFrame.hide();
                client.chatFrame.dispose();
                client.sendCommand(177, "");
                client.disconnect(adjoin(""));
                return true;
            }
            return true;
        }
        // Exit follows the same steps after a one-second pause. In floating mode the command is
        // sent before the frame is hidden.
        if (event.id == Event.ACTION_EVENT && event.target == exitButton) {
            if (client.singleWindow) {
                try {
                    Thread.sleep(1000L);
                }
                catch (Exception exception1) { }
                client.sendCommand(177, "");
                client.disconnect(adjoin(""));
                return true;
            }
            if (!client.singleWindow) {
                try {
                    Thread.sleep(1000L);
                }
                catch (Exception exception2) { }
                client.sendCommand(177, "");
                client.chatFrame.hide();
                client.chatFrame.dispose();
                client.disconnect(adjoin(""));
                return true;
            }
            return true;
        } else {
            return super.handleEvent(event);
        }
    }

    /**
     * Sends command 177, the same command that every exit path sends before disconnecting.
     */
    private void sendDisconnect(Object obj) {
        client.sendCommand(177, "");
    }

    /**
     * A refused click prints a notice and leaves lastUserTotalTime unchanged. For example, after a
     * request at 100000 ms a click at 120000 ms is refused, and the next request is allowed after
     * 130000 ms.
     */
    private void requestUserTotal(Event event) {
        // at most one request every thirty seconds
        if (lastUserTotalTime < System.currentTimeMillis() - 30000L) {
            client.sendMessage(adjoin(""));
            lastUserTotalTime = System.currentTimeMillis();
            inputField.requestFocus();
        } else {
            printFormatted(adjoin(""));
            inputField.requestFocus();
        }
    }

    /**
     * Only one new-room dialog is kept. Any previous one is hidden and disposed before the
     * replacement is built.
     */
    public void showNewRoomDialog() {
        if (newRoomDialog != null) {
            newRoomDialog.hide();
            newRoomDialog.dispose();
        }
        newRoomDialog = new LoginDialog(client, windowType);
    }

    private void clearMainArea(Event event) {
        mainArea.clear();
        inputField.requestFocus();
    }

    private void checkFlood(Event event) {
        // Each call is measured against the previous call, whether or not that call was refused.
        // Calls at 0, 1.5 and 3.0 seconds raise spamCount to 1 and then 2, and the third call
        // posts the disconnect event.
        if (System.currentTimeMillis() - lastSpamTime < 2000L) spamCount++;
        else
            spamCount = 0;
        if (spamCount >= 2) {
            client.sendMessage(adjoin(""));
            postEvent(new Event(this, 10030, null));
        }
        lastSpamTime = System.currentTimeMillis();
    }

    private void sendAction(Event event) {
        // Does nothing unless the client is both connected and joined. Index 0 is the header and
        // is ignored.
        if (client.connected && client.joined) {
            int i = actionChoice.getSelectedIndex();
            if (i == 0) return;
            Integer.parseInt(resources.getString(adjoin("")));
            // Sends a fixed prefix followed by the resource text with the same index suffix that
            // filled the choice. The choice is then reset to its header.
            client.sendMessage(adjoin("").concat(String.valueOf(resources.getString(adjoin("").concat(String.valueOf(i))))));
            actionChoice.select(resources.getString(adjoin("")));
            inputField.requestFocus();
        }
    }

    private void sendSound(Event event) {
        // The sound is sent only when the client plays sounds. The line carries the sender's
        // nickname and the chosen index. Otherwise a local notice is printed.
        if (client.playSounds) {
            int i = soundChoice.getSelectedIndex();
            if (i == 0) return;
            client.sendMessage(String.valueOf((new StringBuffer(adjoin(""))).append(client.nickname).append("").append(i)));
            soundChoice.select(adjoin(""));
            inputField.requestFocus();
        } else
        {
            printMessage(adjoin(""));
        }
    }

    private void sendMessage(Event event) {
        String s = (String)event.arg;
        // Lines shorter than two characters return before the flood check, so they do not update
        // lastFloodTime.
        if (s.length() < 2) return;
        String s1 = "";
        // Emotion index 0 adds nothing. Any other index wraps the matching resource text, which is
        // later encoded for windowType.
        int i = emotionChoice.getSelectedIndex();
        String s2;
        if (i == 0) s2 = "";
        else
            s2 = String.valueOf((new StringBuffer(adjoin(""))).append(resources.getString(adjoin("").concat(String.valueOf(i)))).append(""));
        // more than two lines within a second counts as flooding
        if (System.currentTimeMillis() - lastFloodTime <= 1000L) floodCount++;
        else
            floodCount = 0;
        // Lines at 0, 0.5 and 0.9 seconds raise floodCount to 1 and then 2. The third line is not
        // sent, and event 10030 disconnects the panel.
        if (floodCount >= 2) {
            client.sendMessage(adjoin(""));
            postEvent(new Event(this, 10030, null));
        } else {
            // Text is cut to its first 255 characters before sending.
            if (s.length() > 255) s = s.substring(0, 255);
            if (s.length() < 2) {
                return;
            }
            // Lines beginning with the tested prefix are sent exactly as typed. All others are
            // wrapped with colorCode, the emotion text and nickColor, and the emotion choice is
            // reset.
            if (s.startsWith("")) {
                client.sendMessage(s);
            } else {
                client.sendMessage(String.valueOf((new StringBuffer("")).append(colorCode).append(TextCodec.encodeFor(s2, windowType)).append("").append(s).append("").append(nickColor)));
                emotionChoice.select(0);
            }
            // The input is cleared only when a line was actually sent. The timestamp below is
            // updated in both cases.
            inputField.setText("");
        }
        lastFloodTime = System.currentTimeMillis();
    }

    public void showRoomList(Object obj) {
        mode = 0;
        listArea.clear();
        // Rebuilds the list from rooms in order, so rows keep matching vector indexes. Rooms that
        // need a password get a different row prefix.
        for (int i = 0; i < rooms.size(); i++) {
            if (((ChatToken)rooms.elementAt(i)).getNeedsPassword()) listArea.append(adjoin("").concat(String.valueOf(((ChatToken)rooms.elementAt(i)).getName())), -1, 0);
            else
                listArea.append(adjoin("").concat(String.valueOf(((ChatToken)rooms.elementAt(i)).getName())), -1, 0);
        }

        // The status bar text and the enabled list buttons switch to room actions.
        statusBar.setText(roomsText);
        userInfoButton.disable();
        privateButton.disable();
        joinRoomButton.enable();
        roomInfoButton.enable();
    }

    public void showUserInfo(Object obj) {
        // Uses the row currently selected in listArea.
        showUserInfo(listArea.getText());
    }

    public void showUserInfo(String s) {
        // The nick is taken as the text after the last separator in the row and sent with command
        // 260. A null or empty row sends nothing.
        if (s != null && !s.equals("")) {
            String s1 = s.substring(s.lastIndexOf("") + 1);
            client.sendCommand(260, s1);
            return;
        } else {
            return;
        }
    }

    public void showInfoWindow(Object obj) {
        if (infoWindow != null) infoWindow.dispose();
        // Shows whatever infoTitle and infoText hold. Both are public and start empty.
        infoWindow = new MessageFrame(adjoin(""), infoTitle, infoText);
    }

    public void openHomePage(Object obj) {
        try {
            // The page URL is the code base plus a fixed suffix. A malformed result is ignored and
            // no page opens.
            URL url = new URL(String.valueOf(client.getCodeBase()).concat(adjoin("")));
            client.getAppletContext().showDocument(url, adjoin(""));
        }
        catch (MalformedURLException malformedurlexception) { }
    }

    public void showSilenceDialog(Object obj) {
        // Mirrors the PM-ignore flow with the silence lists and false as the mode flag. The button
        // is disabled before the dialog opens.
        silenceButton.setEnabled(false);
        silenceDialog = new TransferDialog(this, client, silenced, notSilenced, client.nickname, false, windowType);
    }

    public void joinRoom(Object obj) {
        boolean flag = false;
        String s = listArea.getText();
        if (s == null || s.equals("")) return;
        // Expects each room row to start with a nine-character prefix and treats the rest as the
        // room name.
        String s1 = s.substring(9);
        // If several rooms share the name, the password flag of the last match is used. An unknown
        // name counts as having no password.
        for (int i = 0; i < rooms.size(); i++)
            if (((ChatToken)rooms.elementAt(i)).getName().equals(s1)) flag = ((ChatToken)rooms.elementAt(i)).getNeedsPassword();

        // Open rooms are joined at once, and the list switches back to nicks. Rooms that need a
        // password open a PromptDialog instead, after any earlier prompt is closed.
        if (!flag) {
            client.sendMessage(String.valueOf((new StringBuffer(adjoin(""))).append(s1).append(adjoin(""))));
            showNickList();
            inputField.requestFocus();
        } else {
            if (passwordDialog != null) {
                passwordDialog.hide();
                passwordDialog.dispose();
            }
            passwordDialog = new PromptDialog(client, s1, windowType);
        }
    }

    public void openPrivateWindow(Object obj, boolean flag) {
        String s = listArea.getText();
        if (s == null || s.equals("")) return;
        // Takes the nick after the last separator in the row. Selecting one's own nick does
        // nothing.
        String s1 = s.substring(s.lastIndexOf("") + 1);
        if (s1.equals(client.nickname)) return;
        // Both branches end the same way: an existing window for the nick gets its input cleared
        // and focus, and otherwise a new ChatFrame is created and registered under the nick in
        // client.childWindows.
        if (client.childWindows.size() > 0) {
            boolean flag1 = client.childWindows.containsKey(s1);
            if (!flag1) {
                ChatFrame chatframe = new ChatFrame(client, s1, true, windowType);
                client.childWindows.put(s1, chatframe);
                chatframe.inputField.setText("");
                chatframe.requestFocus();
            } else
            if (flag1) {
                ((ChatFrame)client.childWindows.get(s1)).inputField.setText("");
                ((ChatFrame)client.childWindows.get(s1)).requestFocus();
            }
        } else
        if (client.childWindows.size() == 0) {
            ChatFrame chatframe1 = new ChatFrame(client, s1, true, windowType);
            client.childWindows.put(s1, chatframe1);
            chatframe1.inputField.setText("");
            chatframe1.requestFocus();
        }
    }

    /**
     * Synchronized on this panel. Only the map entry is removed, and the frame passed in is not
     * touched.
     */
    public synchronized void removeChatWindow(String s, ChatFrame chatframe) {
        client.childWindows.remove(s);
    }

    public void appendToChat(String s, boolean flag, String s1) {
        // Messages whose sender is the own nick are dropped.
        if (s.equals(client.nickname) || s == null || s.equals("")) return;
        // A message from a sender with no open window creates and registers a ChatFrame, so an
        // incoming private message opens its own window. Window type 2 gets wide encoding.
        if (client.childWindows.containsKey(s)) {
            if (windowType == 2) ((ChatFrame)client.childWindows.get(s)).messageArea.append(TextCodec.encodeWide(s1));
            else
                ((ChatFrame)client.childWindows.get(s)).messageArea.append(s1);
        } else
        {
            ChatFrame chatframe = new ChatFrame(client, s, true, windowType);
            if (windowType == 2) chatframe.messageArea.append(TextCodec.encodeWide(s1));
            else
                chatframe.messageArea.append(s1);
            client.childWindows.put(s, chatframe);
        }
    }

    public void showRoomInfo(Object obj) {
        String s = listArea.getText();
        if (s != null && !s.equals("")) {
            // Strips the same nine-character row prefix as joinRoom and requests room details with
            // command 330.
            String s1 = s.substring(9);
            client.sendCommand(330, s1);
            return;
        } else {
            return;
        }
    }

    public void showNickList() {
        mode = 1;
        listArea.clear();
        // Rows are rebuilt in nickList order. Each nick gets the colour markup for the suffix
        // character stored for it in nickColors.
        for (int i = 0; i < nickList.size(); i++) {
            String s = (String)nickList.elementAt(i);
            listArea.append(String.valueOf(colorForDigit((String)nickColors.get(s))).concat(String.valueOf(s)), -1, 1);
        }

        // The status bar text and the enabled list buttons switch to user actions.
        statusBar.setText(usersText);
        joinRoomButton.disable();
        roomInfoButton.disable();
        userInfoButton.enable();
        privateButton.enable();
    }

    public void printNotice() {
        // Prints entry 12 of the client's message table.
        printMessage(adjoin("").concat(String.valueOf(client.messages.elementAt(12))));
    }

    void printLine(String s) {
        // Prints the line and then empties the side list, whichever list it was showing.
        printMessage(adjoin("").concat(String.valueOf(s)));
        clearListArea();
    }

    void sendRaw(String s) {
        client.sendMessage(s);
    }

    void clearListArea() {
        listArea.clear();
    }

    /**
     * Any parse failure yields 0. For example, "x" gives 0, which colorForDigit maps to its
     * default markup.
     */
    private int parseDigit(String s) {
        int i;
        try {
            i = Integer.parseInt(s);
        }
        catch (Exception exception) {
            i = 0;
        }
        return i;
    }

    public String colorForDigit(String s) {
        String s1 = adjoin("");
        // Only the last character is read, so this works for a full suffixed name as well as for
        // the bare digit stored in nickColors. A string ending in 3 takes case 3.
        int i = parseDigit(s.substring(s.length() - 1, s.length()));
        switch (i) {
        case 1:
            return adjoin("");

        case 2:
            return adjoin("");

        case 3:
            return adjoin("");

        case 4:
            return adjoin("");

        case 5:
            return adjoin("");

        case 6:
            return adjoin("");

        case 7:
            return adjoin("");

        case 8:
            return adjoin("");

        case 9:
            return adjoin("");
        }
        return adjoin("");
    }

    public void renameUser(String s, String s1) {
        // Both names carry a two-character suffix. s2 and s3 are the bare old and new nicks, and
        // s4 is the new colour digit.
        String s2 = s.substring(0, s.length() - 2);
        String s3 = s1.substring(0, s1.length() - 2);
        String s4 = s1.substring(s1.length() - 1);
        // An unknown old nick changes no state, but the rename notice is still printed.
        int i = nickList.indexOf(s2);
        if (i >= 0) {
            // When nicks are on display, the row is replaced at the same index, keeping listArea
            // aligned with nickList.
            if (mode == 1) {
                listArea.removeAt(i);
                listArea.append(String.valueOf(colorForDigit(s1)).concat(String.valueOf(s3)), i, 1);
            }
            nickColors.remove(s2);
            nickList.setElementAt(s3, i);
            nickColors.put(s3, s4);
            infoPanel.setNick(s3);
        }
        printMessage(String.valueOf((new StringBuffer(adjoin(""))).append(s2).append(" ").append(client.messages.elementAt(6)).append(" ").append(s3)));
    }

    public void addUser(String s, boolean flag) {
        // The argument is the nick followed by a two-character suffix whose last character is the
        // colour digit.
        String s1 = s.substring(0, s.length() - 2);
        // A nick already present is ignored completely, with no notice and no list updates.
        Enumeration enumeration = nickList.elements();
        for (; enumeration.hasMoreElements(); )
            if (enumeration.nextElement().equals(s1)) return;

        // The nick is added to the end of nickList and, only in nick mode, appended to the end of
        // listArea, so indexes stay equal.
        nickList.addElement(s1);
        nickColors.put(s1, s.substring(s.length() - 1));
        String s2 = colorForDigit(s);
        if (mode == 1) listArea.append(String.valueOf(s2).concat(String.valueOf(s1)), -1, 1);
        infoPanel.setUsers("".concat(String.valueOf(nickList.size())));
        // A join notice appears only when the caller asks for one and the client shows joins.
        if (flag && client.showJoins) printMessage(String.valueOf((new StringBuffer(adjoin(""))).append(TextCodec.encodeFor(s.substring(0, s.length() - 2), windowType)).append(" ").append(client.messages.elementAt(3))));
        // The nick is added to pmAllowed and notSilenced only when it is in neither pmAllowed nor
        // pmIgnored. The silence lists are not checked.
        for (int i = 0; i < pmAllowed.size(); i++)
            if (s1.equals(pmAllowed.elementAt(i))) return;

        for (int j = 0; j < pmIgnored.size(); j++)
            if (s1.equals(pmIgnored.elementAt(j))) return;

        pmAllowed.addElement(s1);
        notSilenced.addElement(s1);
    }

    public void removeUser(String s) {
        try {
            // Takes a bare nick, unlike removeUserQuietly. Any exception is printed rather than
            // thrown, and the user count is refreshed even when the nick is unknown.
            int i = nickList.indexOf(s);
            if (i >= 0) {
                if (mode == 1) listArea.removeAt(i);
                nickList.removeElementAt(i);
                nickColors.remove(s);
                if (client.showJoins) printMessage(String.valueOf((new StringBuffer(adjoin(""))).append(s).append(" ").append(client.messages.elementAt(4))));
            }
            infoPanel.setUsers("".concat(String.valueOf(nickList.size())));
        }
        catch (Exception exception) {
            System.out.println(adjoin("").concat(String.valueOf(exception.toString())));
        }
    }

    public void removeUserQuietly(String s) {
        // Takes a suffixed name and strips its two-character suffix. No notice is printed.
        String s1 = s.substring(0, s.length() - 2);
        int i = nickList.indexOf(s1);
        if (i >= 0) {
            if (mode == 1) listArea.removeAt(i);
            nickList.removeElement(s1);
            nickColors.remove(s1);
        }
        infoPanel.setUsers("".concat(String.valueOf(nickList.size())));
    }

    public void removeUserNotice(String s) {
        // Takes a bare nick and prints notice 5 when showJoins is set. Unlike the other removals,
        // it leaves the user count unchanged.
        int i = nickList.indexOf(s);
        if (i >= 0) {
            if (mode == 1) listArea.removeAt(i);
            nickList.removeElement(s);
            nickColors.remove(s);
            if (client.showJoins) printMessage(String.valueOf((new StringBuffer(adjoin(""))).append(s).append(" ").append(client.messages.elementAt(5))));
        }
    }

    public void addRoom(String s) {
        boolean flag = false;
        // The string is split at the first separator. Without one the call is ignored.
        int i = s.indexOf("");
        if (i < 0) return;
        String s1 = s.substring(0, i);
        // Duplicate room names are ignored.
        Enumeration enumeration = rooms.elements();
        for (; enumeration.hasMoreElements(); )
            if (((ChatToken)enumeration.nextElement()).getName().equals(s1)) return;

        // The text from the separator onward decides whether the room needs a password.
        String s2 = s.substring(i);
        if (s2.equals(adjoin(""))) flag = true;
        rooms.addElement(new ChatToken(client, s1, flag));
        // The row is appended only while rooms are on display, matching the new element's index.
        if (mode != 0) return;
        if (flag) listArea.append(adjoin("").concat(String.valueOf(s1)), -1, 0);
        else
            listArea.append(adjoin("").concat(String.valueOf(s1)), -1, 0);
    }

    public void removeRoom(String s) {
        // Only the first room with that name is removed. The same index is used for listArea and
        // rooms.
        for (int j = 0; j < rooms.size(); j++)
            if (((ChatToken)rooms.elementAt(j)).getName().equals(s)) {
                if (mode == 0) listArea.removeAt(j);
                rooms.removeElementAt(j);
                break;
            }

    }

    public void resetUserList(String s) {
        // Clears the list only in nick mode. nickList is emptied but nickColors keeps its old
        // entries.
        if (mode != 0) listArea.clear();
        nickList.removeAllElements();
        infoPanel.setRoom(s);
        infoPanel.setUsers("");
    }

    public void printMessage(String s) {
        printFormatted(s);
    }

    public void appendToMain(String s) {
        // Writes to serverWindow, so that field must be set first.
        if (windowType == 2) serverWindow.messageArea.append(TextCodec.encodeWide(s));
        else
            serverWindow.messageArea.append(s);
    }

    public void printFormatted(String s) {
        // Strings shorter than two characters are dropped.
        if (s.length() < 2) return;
        // If the second-to-last character is the separator, the last character is parsed as a
        // colour digit and both are stripped; for example, text, separator, 4 shows the text in
        // colour 4. Otherwise colour 0 is used. Types 1 and 2 are encoded, type 0 is not, and any
        // other type prints nothing.
        if (windowType == 1) {
            if (s.substring(s.length() - 2, s.length() - 1).equals("")) mainArea.append(TextCodec.encodeFor(s.substring(0, s.length() - 2), 1), -1, Integer.parseInt(s.substring(s.length() - 1)));
            else
                mainArea.append(TextCodec.encodeFor(s, 1), -1, 0);
        } else
        if (windowType == 2) {
            if (s.substring(s.length() - 2, s.length() - 1).equals("")) mainArea.append(TextCodec.encodeWide(s.substring(0, s.length() - 2)), -1, Integer.parseInt(s.substring(s.length() - 1)));
            else
                mainArea.append(TextCodec.encodeWide(s), -1, 0);
        } else
        if (windowType == 0) if (s.substring(s.length() - 2, s.length() - 1).equals("")) mainArea.append(s.substring(0, s.length() - 2), -1, Integer.parseInt(s.substring(s.length() - 1)));
        else
            mainArea.append(s, -1, 0);
    }

    // Decodes a hidden literal by XOR with a repeating five-character key.
    private static String adjoin(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        do {
            char c;
            // Character j is XORed with key character j % 5, so the sixth character reuses the
            // first key character. Applying the same XOR twice returns the original characters.
            switch (j % 5) {
            case 0:
                c = '\004';
                break;

            case 1:
                c = 'q';
                break;

            case 2:
                c = 'h';
                break;

            case 3:
                c = '\b';
                break;

            default:
                c = 'X';
                break;
            }
            ac[j] ^= c;
            j++;
        } while (j < i);
        return new String(ac);
    }

    static  {
        // Computed once when the class loads.
        aKey = adjoin("");
    }
}
