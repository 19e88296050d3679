/*
 * Exercises the chat server through its frame protocol using Chat's peers. Two tests run it as a
 * separate process in a temporary directory and inspect the files it writes there. The rest start
 * it in this JVM with Chat.start and read the port from ChatServer.port. Each test sends code:text
 * frames and asserts on the frames that come back, covering login, information commands, talking,
 * rooms, operator and administrator rights, bans, dropped users and shutdown. Where time must
 * pass, the tests call the server's tick or a room's ping check directly instead of waiting.
 */
package drameno.okchat.server;

import drameno.okchat.server.Chat.Peer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChatServerTest {

    @Test
    void startedAsTheReadmeSaysItAnswersALoginAndKeepsItsFiles(@TempDir Path dir) throws Exception {
        // Copies the shipped config files into dir with no banned addresses and a free port; the
        // process is started with the debug argument.
        int port = Chat.configure(dir, "");
        Process server = Chat.startProcess(dir, "debug");
        try {
            Peer.await(port);
            try (Peer peer = new Peer(port)) {
                peer.send("100:nick#mail#Cafe#0#null#0#262#x");
                assertEquals("100:nick#Cafe", peer.await("100:"));
                assertEquals("999:1", peer.await("999:"));
                assertEquals("1:nick:0", "1:" + peer.ask("200:Cafe", "200:").substring(4));
                // Expects serverlog.log in the process's directory to begin with "1 " once one
                // user is in.
                assertTrue(Files.readString(dir.resolve("serverlog.log")).startsWith("1 "));
                peer.ask("499:hello there", "450:nick : hello there");
                // the connection's thread logs a message after answering it, before it reads the next
                peer.ask("170:", "1000:");
            }
            // The server leaves server.alive in its working directory.
            assertTrue(Files.exists(dir.resolve("server.alive")));
            // The log file is named after today's date, so the test reads the file for the day it
            // runs.
            String log = Files.readString(dir.resolve("logs/logger." + LocalDate.now() + ".log"));
            assertTrue(log.startsWith("Starting up !\n"), log);
            assertTrue(log.contains("(nick) has connected to Cafe"), log);
            assertTrue(log.contains(":say >> 499:hello there"), log);
        } finally {
            server.destroy();
        }
    }

    @Test
    void withoutConfigFilesItStartsOnItsDefaults(@TempDir Path dir) throws Exception {
        // dir holds no config files, so the server falls back to its defaults, including port
        // 5347.
        Process server = Chat.startProcess(dir);
        try {
            Peer.await(5347);
            try (Peer peer = new Peer(5347)) {
                peer.send("100:nick#mail#Cafe#0#null#0#262#x");
                // With no room file, the login lands in the single default room okChat.
                assertEquals("100:nick#okChat", peer.await("100:"));
                assertEquals("380:Welcome to okChat", peer.ask("380:", "380:"));
                assertEquals("300:okChat|0", peer.ask("300:", "300:"));
                // no administrator password is built in
                peer.send("499:/sysadm CHANGE_ME");
                // An empty drain means the command drew no frame within a second.
                assertEquals("[]", peer.drain().toString());
            }
        } finally {
            server.destroy();
        }
    }

    @Test
    void loginPlacesTheUserInTheRoomAskedByNameOrNumber() throws Exception {
        // Runs the server in the working directory with no banned addresses and the shipped
        // settings.
        Chat.start("");
        int port = ChatServer.port;
        try (Peer a = Peer.login(port, "a", "Lounge"); Peer b = new Peer(port); Peer c = new Peer(port);
             Peer d = new Peer(port)) {
            // Nowhere names no room, so the number field picks one: 2 gives Lounge, the second
            // room in the Cafe, Lounge, Private listing. The 5 in the sixth field reaches others
            // as b's value in 220:b:5.
            b.send("100:b#mail#Nowhere#2#null#5#262#x");
            assertEquals("100:b#Lounge", b.await("100:"));
            assertEquals("999:2", b.await("999:"));
            assertEquals("1000:www.chatvendor.example#okChat 2.6.2", b.await("1000:"));
            // Only users already in Lounge are told that b has arrived.
            assertEquals("220:b:5", a.await("220:b"));
            // a room that needs a password puts the user in the first room, asked by name or by number
            c.send("100:c#mail#Private#0#null#0#262#x");
            assertEquals("100:c#Cafe", c.await("100:"));
            // Number 3 is Private, which needs a password, so d falls back to the first room,
            // Cafe, as c did when asking for Private by name.
            d.send("100:d#mail#Nowhere#3#null#0#262#x");
            assertEquals("100:d#Cafe", d.await("100:"));
            assertEquals("220:d:0", c.await("220:d"));
            assertEquals("200:", d.ask("200:Private", "200:"));
            assertEquals("200:c:0#d:0", d.ask("200:Cafe", "200:"));
        }
    }

    @Test
    void loginRefusesOldClientsBadOrTakenNicksAndUsersPastTheLimit() throws Exception {
        // Limits the server to three logged-in users.
        Chat.start("", "userlimit=3");
        int port = ChatServer.port;
        try (Peer a = Peer.login(port, "a", "Cafe"); Peer old = new Peer(port); Peer bad = new Peer(port)) {
            // The version field 261 is refused as old, and a frame without the last field is
            // refused as very old.
            assertTrue(old.ask("100:x#mail#Cafe#0#null#0#261#x", "900:").contains("Client version is old"));
            assertTrue(old.ask("100:x#mail#Cafe#0#null#0#262", "900:").contains("Client is very old"));
            // Each nick contains a character the server forbids, and each draws the same refusal.
            for (String nick : new String[]{"it's", "a|b", "a`b"}) {
                bad.ask("100:" + nick + "#mail#Cafe#0#null#0#262#x", "150:You have ' \" | { } in your Nick");
            }
            // The nick a is held by a logged-in user, so a second login with it is refused.
            assertEquals("150:Disconnect", bad.ask("100:a#mail#Cafe#0#null#0#262#x", "150:"));
            try (Peer b = Peer.login(port, "b", "Cafe"); Peer c = Peer.login(port, "c", "Cafe");
                 Peer tooMany = new Peer(port)) {
                // With a, b and c logged in, the limit of three is reached and the next connection
                // is closed.
                tooMany.assertClosed();
            }
        }
        // With autoconnect on, a second login with a taken nick succeeds by kicking the first
        // holder.
        Chat.start("", "autoconnect=yes");
        port = ChatServer.port;
        try (Peer a = Peer.login(port, "a", "Cafe"); Peer again = new Peer(port)) {
            again.send("100:a#mail#Cafe#0#null#0#262#x");
            assertEquals("150:You have been kicked from the server", a.await("150:"));
        }
    }

    @Test
    void informationCommandsAnswerTheAsker() throws Exception {
        Chat.start("");
        int port = ChatServer.port;
        try (Peer a = Peer.login(port, "a", "Cafe"); Peer b = Peer.login(port, "b", "Lounge")) {
            // Each room is listed as name|flag; Private, the password room, carries 1.
            assertEquals("300:Cafe|0#Lounge|0#Private|1", a.ask("300:", "300:"));
            assertEquals("200:b:0", a.ask("200:Lounge", "200:"));
            assertEquals("380:Welcome to okChat", a.ask("380:", "380:"));
            // The welcome text arrives as two 380 frames.
            assertEquals("380:Type /help for the commands", a.await("380:"));
            assertEquals("1000:www.chatvendor.example#okChat 2.6.2", a.ask("170:", "1000:"));
            assertTrue(a.ask("330:Lounge", "450:").contains("In Lounge are now 1 users"));
            // An unknown room or user comes back as a 420 frame carrying a number and the name
            // asked for.
            assertEquals("420:19#Attic", a.ask("330:Attic", "420:"));
            assertTrue(a.ask("260:b", "450:").contains("(b): Info  [b@mail] is in Lounge"));
            assertEquals("420:23#zed", a.ask("260:zed", "420:"));
            assertTrue(a.ask("499:/who b", "450:").endsWith("b [b@mail] is in Lounge"));
            assertEquals("420:23#zed", a.ask("499:/who zed", "420:"));
            assertTrue(a.ask("499:/date", "450:").contains(String.valueOf(LocalDate.now().getYear())));
            // The total lists each room with users, then a grey total line; the immediate repeat
            // on the next lines draws no answer within a second.
            assertEquals("450:|122|122|122|Cafe [ 1 ] >> a", a.ask("499:/usrtotal", "450:"));
            assertEquals("450:|80|80|80|Total: 2", a.await("450:|80"));
            a.send("499:/usrtotal");
            assertEquals("[]", a.drain().toString());
            a.send("499:/help");
            String help = String.join("\n", a.drain());
            assertTrue(help.contains("/me action"), help);
            // The help text grows with rank: a plain user sees neither the operator section nor
            // the administrator section.
            assertFalse(help.contains("Operator Commands") || help.contains("Administrator Commands"), help);
            // The operator password grants operator rank, answered with 420:28.
            a.ask("499:/operator operator", "420:28");
            a.send("499:/help");
            help = String.join("\n", a.drain());
            assertTrue(help.contains("Operator Commands") && !help.contains("Administrator Commands"), help);
            a.ask("499:/sysadm CHANGE_ME", "420:27");
            a.send("499:/help");
            assertTrue(String.join("\n", a.drain()).contains("/shutdown  --> stop the server"));
        }
    }

    @Test
    void talkingReachesTheRoomOrTheOneUserNamed() throws Exception {
        Chat.start("");
        int port = ChatServer.port;
        try (Peer a = Peer.login(port, "a", "Cafe"); Peer b = Peer.login(port, "b", "Cafe");
             Peer c = Peer.login(port, "c", "Lounge")) {
            // The text after the apostrophe, 3, becomes a's value, shown as a:3 in the Cafe
            // listing.
            a.send("499:hello'3");
            assertEquals("450:a : hello'3", b.await("450:"));
            assertEquals("200:a:3#b:0", a.ask("200:Cafe", "200:"));
            // c is in Lounge, so talk in Cafe never reaches it.
            assertEquals("[]", c.drain().toString());
            b.send("499:/me waves");
            assertEquals("450:|255|0|0|b waves", a.await("450:|"));
            assertEquals("1999:/soundbell", a.ask("499:/sound bell", "1999:"));
            // A nick change is announced even in other rooms, as 230:old:value#new:value.
            a.send("499:/nick alice");
            assertEquals("230:a:3#alice:3", c.await("230:"));
            // Refused are a taken nick, an empty one and a sixteen-letter one.
            for (String refused : new String[]{"/nick b", "/nick", "/nick abcdefghijklmnop"}) {
                assertEquals("900:|141|142|142| Nickname is in use or is illegal", a.ask("499:" + refused, "900:"));
            }
            b.drain();
            // A 410 frame addressed to alice reaches only her, as 420:20 followed by the sender
            // and the text.
            c.send("410:alice#psst");
            assertEquals("420:20#c#psst", a.await("420:"));
            assertEquals("[]", b.drain().toString());
            assertEquals("420:19#zed", c.ask("410:zed#hi", "420:"));
            // Closing the socket removes alice; her room hears 240:alice, and the nick a is then
            // free to log in again.
            a.close();
            assertEquals("240:alice", b.await("240:"));
            Peer.login(port, "a", "Cafe").close();
        }
    }

    @Test
    void roomsAreJoinedAddedAndRemoved() throws Exception {
        Chat.start("");
        int port = ChatServer.port;
        try (Peer a = Peer.login(port, "a", "Cafe"); Peer b = Peer.login(port, "b", "Cafe");
             Peer op = Peer.login(port, "op", "Lounge")) {
            // Moving a to Lounge tells Cafe with 145, tells Lounge with 220, and confirms to a
            // with 340.
            a.send("499://go Lounge|");
            assertEquals("145:a:0#Lounge", b.await("145:"));
            assertEquals("220:a:0", op.await("220:a"));
            assertEquals("340:Lounge", a.await("340:"));
            assertEquals("900:|142|142|142|[Server] Wrong password for this room!!!", a.ask("499://go Private|guess", "900:"));
            assertEquals("340:Private", a.ask("499://go Private|secret", "340:"));
            // b has no right to add rooms yet, so the request is refused with 420:25.
            assertEquals("420:25", b.ask("499:/addroom Den|true|pw", "420:"));
            // a mini-moderator's room is made for him, and goes when its last user leaves
            b.send("180:");
            // After the 180 frame, b may add a room and is placed in it; others see the room
            // listed with its flag.
            assertEquals("340:Den", b.ask("499:/addroom Den|true|pw", "340:"));
            assertEquals("310:Den|1", a.await("310:"));
            b.send("499://go Cafe|");
            assertEquals("320:Den", a.await("320:"));
            // b cannot delete rooms, so the listing that follows is unchanged.
            b.send("499:/delroom Lounge");
            assertEquals("300:Cafe|0#Lounge|0#Private|1", b.ask("300:", "300:"));
            op.ask("499:/operator operator", "420:28");
            // An operator's room made with the flag false is listed with 0.
            op.send("499:/addroom Ops|false|x");
            assertEquals("310:Ops|0", a.await("310:"));
            op.send("499:/delroom Ops");
            assertEquals("320:Ops", a.await("320:"));
            // Cafe cannot be deleted, and Attic does not exist; each is refused with its own 420
            // code.
            assertEquals("420:18#Cafe", op.ask("499:/delroom Cafe", "420:"));
            assertEquals("420:19#Attic", op.ask("499:/delroom Attic", "420:"));
        }
    }

    @Test
    void operatorsKickGagWarnAndLookUp() throws Exception {
        Chat.start("");
        int port = ChatServer.port;
        try (Peer op = Peer.login(port, "op", "Cafe"); Peer b = Peer.login(port, "b", "Cafe");
             Peer c = Peer.login(port, "c", "Lounge")) {
            // A wrong operator password grants nothing, so b's kick on the next line also goes
            // unanswered, as c's empty drain shows.
            op.send("499:/operator wrong");
            b.send("499:/kick c");
            assertEquals("[]", c.drain().toString());
            assertEquals("420:28", op.ask("499:/operator operator", "420:"));
            op.send("499:/kick c");
            assertEquals("250:c", b.await("250:"));
            assertEquals("150:You have been kicked from the server", c.await("150:"));
            // Gag and ungag each confirm to the operator and notify the target with 350 or 360.
            assertEquals("420:33#b", op.ask("499:/gag b", "420:"));
            assertEquals("350: ", b.await("350:"));
            assertEquals("420:34#b", op.ask("499:/ungag b", "420:"));
            assertEquals("360: ", b.await("360:"));
            op.send("499:/broadcast hi all");
            assertEquals("450:|255|0|0|hi all", b.await("450:|"));
            op.send("499:/warning careful");
            assertEquals("610:careful", b.await("610:"));
            String host = op.ask("499:/gethost b", "450:b -- ");
            // The host answer ends with the peer's socket address, here the loopback address.
            assertTrue(host.startsWith("450:b -- ") && host.endsWith("/127.0.0.1"), host);
            assertEquals("420:24#zed", op.ask("499:/gethost zed", "420:"));
            // A wrong administrator password is ignored; the right one answers 420:27.
            op.send("499:/sysadm wrong");
            assertEquals("420:27", op.ask("499:/sysadm CHANGE_ME", "420:"));
        }
    }

    @Test
    void bansRefuseTheAddressUntilTheyEnd() throws Exception {
        ChatServer server = Chat.start("");
        int port = ChatServer.port;
        try (Peer root = Peer.login(port, "root", "Cafe"); Peer b = Peer.login(port, "b", "Lounge")) {
            // A non-administrator's ban is ignored, and so is root's /status before root becomes
            // administrator.
            b.send("499:/bannip 10.0.0.9");
            root.send("499:/status");
            assertEquals("[]", root.drain().toString());
            root.ask("499:/sysadm CHANGE_ME", "420:27");
            root.send("499:/bannip 10.0.0.9");
            root.send("499:/bannuser b");
            assertEquals("150:You have been banned from the server", b.await("150:"));
            root.send("499:/status");
            // The status lists both banned addresses. The 250:b frame announcing b's removal is
            // stripped because it may arrive among them.
            assertEquals("[450:|141|142|142| Banned IP Adresses, 450:|141|142|142|++++++++++++++++++++++++++++, "
                    + "450:|141|142|142|IP: 127.0.0.1, 450:|141|142|142|IP: 10.0.0.9]", root.drain().toString().replace("250:b, ", ""));
            try (Peer banned = new Peer(port)) {
                banned.assertClosed();
            }
            server.tick();
            try (Peer stillBanned = new Peer(port)) {
                stillBanned.assertClosed();
            }
            ((ChatBannedIP) server.bannedIPs.get("127.0.0.1")).timeOfBan -= 15 * 60 * 1000 + 1;
            server.tick();
            Peer.login(port, "back", "Cafe").close();
            assertTrue(server.bannedIPs.containsKey("10.0.0.9"));
        }
        // An address listed in bannedip.txt after a comment line is banned from startup and stays
        // banned after a tick.
        server = Chat.start("// for good\n127.0.0.1\n");
        try (Peer banned = new Peer(ChatServer.port)) {
            banned.assertClosed();
        }
        server.tick();
        try (Peer banned = new Peer(ChatServer.port)) {
            banned.assertClosed();
        }
    }

    @Test
    void leavingDroppingOrFallingSilentRemovesTheUser() throws Exception {
        ChatServer server = Chat.start("");
        int port = ChatServer.port;
        try (Peer a = Peer.login(port, "a", "Cafe"); Peer b = Peer.login(port, "b", "Cafe");
             Peer c = Peer.login(port, "c", "Cafe"); Peer silent = Peer.login(port, "silent", "Cafe")) {
            // Leaving with 177 and closing the socket both announce the departure with 240.
            b.send("177:");
            assertEquals("240:b", a.await("240:"));
            c.close();
            assertEquals("240:c", a.await("240:"));
            // a pings after the clock has passed silent's last ping; now is five minutes after a's ping
            long silentPinged = System.currentTimeMillis();
            while (System.currentTimeMillis() == silentPinged) {
                Thread.onSpinWait();
            }
            // The spin makes a's ping strictly later than silentPinged. Checking pings at a clock
            // five minutes past that drops silent, whose last ping is earlier, while a stays in
            // Cafe.
            long now = System.currentTimeMillis() + 300 * 1000;
            a.send("160:PING");
            a.ask("170:", "1000:");
            server.GetRoom("Cafe").CheckForPing(now, new Date(now));
            silent.assertClosed();
            a.ask("170:", "1000:");
            assertEquals("200:a:0", a.ask("200:Cafe", "200:"));
        }
    }

    @Test
    void shutdownByTheAdministratorTellsEveryoneAndStops(@TempDir Path dir) throws Exception {
        int port = Chat.configure(dir, "");
        Process server = Chat.startProcess(dir);
        try {
            Peer.await(port);
            try (Peer root = Peer.login(port, "root", "Cafe"); Peer b = Peer.login(port, "b", "Lounge")) {
                // Shutdown and start-logging requests from a non-administrator are ignored, so b
                // sees no shutdown.
                root.send("499:/shutdown");
                root.send("499:/startlogging");
                root.ask("499:/sysadm CHANGE_ME", "420:27");
                assertFalse(b.drain().contains("150:Shutdown"));
                root.send("499:/startlogging");
                root.ask("170:", "1000:");
                b.ask("499:logged", "450:b : logged");
                // b's thread logs "logged" before it reads 170; whether 170 is logged races /stoplogging
                b.ask("170:", "1000:");
                root.send("499:/stoplogging");
                root.ask("170:", "1000:");
                b.ask("499:not logged", "450:b : not logged");
                root.send("499:/shutdown");
                assertEquals("150:Shutdown", b.await("150:"));
                assertEquals("150:Shutdown", root.await("150:"));
            }
            // After the shutdown frames, the process must exit within ten seconds.
            assertTrue(server.waitFor(10, TimeUnit.SECONDS));
            String log = Files.readString(dir.resolve("logs/logger." + LocalDate.now() + ".log"));
            assertTrue(log.contains("Shutting down") && log.contains(":say >> 499:logged\n"), log);
            // Splitting on the say marker gives three pieces, so exactly two say lines were
            // logged, one of them b's "logged".
            assertEquals(3, log.split(":say >> 499:").length, log);
        } finally {
            server.destroy();
        }
    }
}
