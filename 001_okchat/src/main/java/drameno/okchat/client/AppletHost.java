/*
 * Runs an applet outside a browser. main reads an HTML page and stores each param tag's name,
 * lower-cased, and its value in params. It then instantiates the class named by the applet tag's
 * code attribute and sets this object as its stub, so the applet's getParameter, getDocumentBase
 * and getAppletContext calls are all answered from the page. The applet sits in a Frame sized from
 * the tag's width and height, and it is initialised and started only after the stub and the frame
 * are in place. Context requests a browser would act on, such as showDocument and showStatus, are
 * printed to standard output.
 */
package drameno.okchat.client;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Example applet host: it does a browser's part for the chat applet and no more.
 * It reads the applet tag and the param tags of a page, hands them to the applet
 * through an AppletStub and AppletContext, puts the applet in a Frame and calls
 * init() and start(). Usage: AppletHost [page.html]
 */
public class AppletHost implements AppletStub, AppletContext {

    /**
     * Serves as both the document base and the code base, so a relative URL built against either
     * resolves against the page's directory.
     */
    private URL page;
    private Applet applet;
    /**
     * main stores keys lower-cased and getParameter lower-cases its argument, so a lookup of
     * "Port" finds a tag written with name="PORT".
     */
    private Hashtable<String, String> params = new Hashtable<String, String>();
    /**
     * Holds whatever the applet stores through setStream; getStreamKeys iterates over these keys.
     */
    private Hashtable<String, InputStream> streams = new Hashtable<String, InputStream>();

    public static void main(String[] args) throws Exception {
        // With no argument, the page is okchat.html in the working directory.
        File file = new File(args.length > 0 ? args[0] : "okchat.html");
        String html = Files.readString(file.toPath());
        AppletHost host = new AppletHost();
        host.page = file.toURI().toURL();
        // Matches only a name attribute followed by a value attribute, both double-quoted; a later
        // param whose lower-cased name repeats an earlier one overwrites it.
        Matcher param = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
        while (param.find()) {
            host.params.put(param.group(1).toLowerCase(), param.group(2));
        }
        // The code attribute must be a fully qualified class on the class path with a no-argument
        // constructor; a page without it makes attribute return null here.
        host.applet = (Applet) Class.forName(attribute(html, "code")).getDeclaredConstructor().newInstance();
        // The stub must be set before init, or the applet's parameter and context calls would have
        // no host to reach.
        host.applet.setStub(host);
        Frame frame = new Frame(file.getName());
        frame.add(host.applet);
        // parseInt throws if width or height is missing or is not a plain integer.
        frame.setSize(Integer.parseInt(attribute(html, "width")), Integer.parseInt(attribute(html, "height")));
        frame.setVisible(true);
        // init runs after the frame is visible, and start runs after init, as a browser orders
        // them.
        host.applet.init();
        host.applet.start();
    }

    private static String attribute(String html, String name) {
        // The attribute must be double-quoted and preceded by whitespace inside an applet tag; for
        // <applet code="A" width="400">, name "width" yields "400".
        Matcher tag = Pattern.compile("<applet[^>]*\\s" + name + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
        return tag.find() ? tag.group(1) : null;
    }

    /**
     * Reports the applet as running for as long as the host exists.
     */
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        return page;
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * Applies a resize request directly to the applet; the frame keeps its own size.
     */
    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    /**
     * Every name returns the single hosted applet.
     */
    public Applet getApplet(String name) {
        return applet;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    // A browser would show the document; this host names it
    public void showDocument(URL url) {
        System.out.println("showDocument: " + url);
    }

    /**
     * The target frame is ignored; the URL is printed the same way as in the one-argument form.
     */
    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    /**
     * Status text goes to standard output instead of a status bar.
     */
    public void showStatus(String status) {
        System.out.println(status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
