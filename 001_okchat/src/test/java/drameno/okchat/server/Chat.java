package drameno.okchat.server;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts okChat servers from the shipped config files and talks to them as a client does.
 */
final class Chat {

    /**
     * The build sets basedir. When it is not set, the shipped files are looked up from the current
     * directory.
     */
    static final Path SHIPPED = Paths.get(System.getProperty("basedir", "."), "server");
    static final String[] FILES = {"confserv.txt", "confroom.txt", "confwelcome.txt", "bannedip.txt"};

    private Chat() {
    }

    /**
     * Copies the shipped config files into dir on a free port, with the given lines of
     * bannedip.txt and the given key=value settings of confserv.txt; returns the port.
     */
    static int configure(Path dir, String bannedIps, String... settings) throws IOException {
        int port;
        // Port 0 lets the system pick an unused port. The socket is closed again so the server can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        for (String file : FILES) {
            // start() writes into the same working directory on every call, so existing files are
            // replaced.
            Files.copy(SHIPPED.resolve(file), dir.resolve(file), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // The given lines replace the whole shipped ban list.
        Files.writeString(dir.resolve("bannedip.txt"), bannedIps);
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("confserv.txt"))) {
            // The key is the text before the first '='. A line without '=' is its own key.
            String key = line.split("=")[0];
            for (String setting : settings) {
                // A setting replaces the line whose key it begins with, and the last matching
                // setting wins. Keys that are not in the shipped file are never added.
                if (setting.startsWith(key + "=")) {
                    line = setting;
                }
            }
            // The port line always gets the free port, even when a setting names port.
            lines.add(key.equals("port") ? "port=" + port : line);
        }
        Files.write(dir.resolve("confserv.txt"), lines);
        return port;
    }

    /**
     * Creates a server in this JVM as main does, in the working directory.
     */
    static ChatServer start(String bannedIps, String... settings) throws IOException {
        // The in-JVM server reads its files from the working directory, so they are written there.
        int port = configure(Paths.get("").toAbsolutePath(), bannedIps, settings);
        ChatServer server = new ChatServer(false);
        // Tests connect only once the port accepts connections.
        Peer.await(port);
        return server;
    }

    /**
     * Starts the server as the README does, as its own process in dir.
     */
    static Process startProcess(Path dir, String... args) throws IOException {
        // This runs the test's own java with the test class path, or the JVM's class path when
        // surefire sets none.
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "drameno.okchat.server.ChatServer"));
        command.addAll(List.of(args));
        // Output and errors both go to out.txt in dir.
        return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("out.txt").toFile()).start();
    }

    /**
     * One client connection: each message is one writeUTF frame, code:text.
     */
    static final class Peer implements Closeable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        Peer(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            // The 3 s read timeout makes await fail instead of hanging.
            socket.setSoTimeout(3000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        // Waits until the server listens on the port
        static void await(int port) throws IOException {
            // This makes up to 101 attempts 100 ms apart, about 10 s in all, then rethrows the
            // last failure.
            for (int i = 0; ; i++) {
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    return;
                } catch (IOException notYet) {
                    if (i == 100) {
                        throw notYet;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }

        // Connects and logs in with the client's login frame, then reads up to the room's 220 for it
        static Peer login(int port, String nick, String room) throws IOException {
            Peer peer = new Peer(port);
            // The fields are '#'-separated like the client's login frame. The second field here is
            // nick@mail.
            peer.send("100:" + nick + "#" + nick + "@mail#" + room + "#0#null#0#262#x");
            peer.await("100:");
            // The room's 220 for this nick shows the login is complete before the test goes on.
            peer.await("220:" + nick + ":");
            return peer;
        }

        void send(String frame) throws IOException {
            // writeUTF sends a two-byte length and then modified UTF-8, so one frame holds at most
            // 65535 bytes.
            out.writeUTF(frame);
            out.flush();
        }

        // Reads frames until one starts with prefix and returns it
        String await(String prefix) throws IOException {
            List<String> seen = new ArrayList<>();
            try {
                while (true) {
                    String frame = in.readUTF();
                    if (frame.startsWith(prefix)) {
                        return frame;
                    }
                    seen.add(frame);
                }
            } catch (SocketTimeoutException | EOFException e) {
                // fail always throws, and return only satisfies the return type. The message lists
                // the frames skipped.
                return fail("no frame " + prefix + " among " + seen + " (" + e + ")");
            }
        }

        // Sends a frame and waits for the answer that starts with prefix
        String ask(String frame, String prefix) throws IOException {
            send(frame);
            return await(prefix);
        }

        // Reads what arrives within a second: the frames, with "EOF" last when the server closed
        List<String> drain() throws IOException {
            List<String> frames = new ArrayList<>();
            // The shorter timeout ends the drain after one silent second.
            socket.setSoTimeout(1000);
            try {
                while (true) {
                    frames.add(in.readUTF());
                }
            } catch (SocketTimeoutException e) {
                // nothing more
            } catch (EOFException | SocketException e) {
                frames.add("EOF");
            } finally {
                // The timeout is restored only on an open socket.
                if (!socket.isClosed()) {
                    socket.setSoTimeout(3000);
                }
            }
            return frames;
        }

        // Asserts that the server closes this connection
        void assertClosed() throws IOException {
            List<String> frames = drain();
            // If nothing arrived, "open" stands for the last frame, so the assertion fails.
            assertEquals("EOF", frames.isEmpty() ? "open" : frames.get(frames.size() - 1), "frames " + frames);
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
