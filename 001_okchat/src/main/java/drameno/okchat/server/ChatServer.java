/*
 * Runs a multi-room chat server: main builds one instance, which reads its settings, rooms,
 * welcome texts and banned IPs from files, then starts a ServerListener on the configured port and
 * its own background thread. Sockets arrive through AddConnection, which admits them while the
 * logged-in count stays within userLimit. Each text line from a client goes to Service, which
 * splits off a numeric id and dispatches by range to login and ping handling, room and user
 * queries, private messages, or slash commands and room chat. The rooms Vector and the users
 * Hashtable are the shared state: rooms holds every ChatRoom and its connections, and users maps
 * each logged-in nick to its colour string and supplies the user total. Every two minutes the
 * background thread expires temporary bans, rewrites the alive file and pings every room.
 */
package drameno.okchat.server;

import drameno.okchat.config.okChatConfig;
import drameno.okchat.jdbcpool.okChatConnectionPool;
import drameno.okchat.logger.FileLogger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * okChat Server
 */

public final class ChatServer extends Thread implements okChatConfig {

    /**
     * Static, set to 5347 in the constructor and overridden by the "port" key in confserv.txt
     * before being passed to ServerListener.
     */
    protected static int port;

    /**
     * Opened in the constructor; Transcribe overwrites the start of this file with the current
     * user count.
     */
    private RandomAccessFile serverLogFile;
    private String logFileName;
    private int logLevel;
    /**
     * Starts as the constructor argument and is switched by /startlogging and /stoplogging through
     * setFlagLog.
     */
    private boolean flagLog=false;

    private ServerListener listener;
    /**
     * Holds ChatRoom objects, searched by index in every lookup; after the constructor runs, its
     * first element names firstRoomName, so the order of loading matters.
     */
    private Vector rooms;
    private String rootName;
    /**
     * Filled from the keys operatorpassword1 to operatorpassword5 in the order they appear;
     * /operator grants moderator status on a match with any entry.
     */
    private Vector operatorPasswords;
    private String sysadminPassword;
    /**
     * Room that users fall back to at login; RoomDel refuses to delete it.
     */
    private String firstRoomName;
    /**
     * Each entry is sent as its own 380 message when a client asks with id 380.
     */
    private Vector welcomeMessages;

    /**
     * userTotal, userListWho and roomName are scratch fields that /usrtotal overwrites for each
     * room in turn, so they hold the values of the last room listed.
     */
    private int userTotal = 1;
    private String userListWho = "";
    private String roomName = "";
    private Thread aliveThread = null;
    public boolean withdata=false;
    /**
     * Maximum number of logged-in users that AddConnection admits; set by "userlimit" and capped
     * at 10 by checkLicence when the key does not match.
     */
    private int userLimit=10;
    /**
     * Appended as the last address octet in the string checkLicence hands to buildKey.
     */
    private int defaultLimit=10;

    private static String licenceFile  = "licence.dat";
    /**
     * Replaced by the value read from the licence file and sent to clients with message 1000.
     */
    private String siteUrl = "www.chatvendor.example";
    /**
     * After loading it equals the number of rooms loaded; RoomAdd numbers each new room
     * roomCount+1 and then increments it.
     */
    private int roomCount = 1;
    /**
     * When true, disconnect log lines also carry the client's IP.
     */
    private boolean logIp = false;
    private String dbUser = "root";
    private String dbPassword = "";
    /**
     * aliveFile and aliveWriter are created when run starts and then used by ServerAlive on every
     * tick.
     */
    private File aliveFile;
    private String dbUrl = "jdbc:mysql://localhost:3306/okchat";
    private String dbDriver = "org.gjt.mm.mysql.Driver";
    /**
     * Set while parsing /addroom and passed straight to RoomAdd.
     */
    private boolean roomNeedPass;
    private FileWriter aliveWriter;
    private String serverIp = "127.0.0.1";
    private String serverHost = "localhost";
    private static int startCount;
    public FileLogger logging = null;
    /**
     * Chooses between the plain text loaders and the readUTF-based loaders for rooms and welcome
     * texts.
     */
    private boolean utf8 = false;
    /**
     * When true, a second login with a nick already in use kicks the holder; it also removes /nick
     * from the commands and the help text.
     */
    private boolean autoConnect = false;
    private ChatRoom defaultRoom;
    /**
     * Maps each logged-in nick to the colour string sent at login; its size is what TotalChater
     * reports.
     */
    public Hashtable users;

    private static final boolean verbose = false;

    /**
     * When true, login message 100 must carry exactly eight #-separated fields or the client is
     * told to reload and is removed.
     */
    protected static final boolean entcoding = true;

    private static final String VERSION = "okChat 2.6.2";

    private static ChatServer instance;
    /**
     * First command-line argument or ""; loadWelcomeUtf8 only reads records while this is
     * non-null.
     */
    private static String logMode;
    private static boolean debugMode;

    private static final boolean unusedFlag= false;

    /**
     * Created only when the "database" key is "yes"; login then checks passwords against it.
     */
    private okChatConnectionPool connectionPool;

    /**
     * Temporary bans keyed by ChatBannedIP.IP; tick removes each one once it is older than
     * banMinutes.
     */
    public Hashtable bannedIPs = new Hashtable();
    private int banMinutes = 15;           // ban time in minutes
    /**
     * Permanent bans loaded from bannedip.txt; tick never removes them.
     */
    public Hashtable permBannedIPs = new Hashtable();

    /** Constructor */
    public ChatServer(boolean flagL){
	    // Defaults are assigned before ReadConfigFiles so that values found in confserv.txt
	    // overwrite them rather than the other way round.
	    flagLog=flagL;
	    port = 5347;
	    logFileName = "serverlog.log";
	    rootName = "admin";
	    sysadminPassword = null;	// /sysadm is refused until confserv.txt sets one
	    firstRoomName = "Cafe";

	    dbg("*********************************");
	    dbg(VERSION +" is starting ..");
	    dbg("(c)1999,2002 Example Vendor");
	    dbg("(c) www.chatvendor.example ");
	    dbg("*********************************");
	    dbg("DATE: " + new Date());
	    dbg("Logging option = " + flagL);

	rooms = new Vector(10);
	welcomeMessages = new Vector();
	operatorPasswords = new Vector();
	// Must run before checkLicence, which may lower userLimit, and before ServerListener is built,
	// since the listener receives the port read here.
	ReadConfigFiles();
	dbg("Server try run for HOST:"+serverHost+" & IP:"+serverIp);
	startCount = 0;
	utf8 = false;
	users = new Hashtable(20);

	try {
    	    logging = new FileLogger();
    	}
	catch(Exception ioex) {
	    System.out.println( "ERROR: Could not create logging file" );
	}


	try{
	    // Opened read-write and positioned at its end; any IOException ends the process through
	    // fail.
	    serverLogFile = new RandomAccessFile("serverlog.log","rw");
	    serverLogFile.seek(serverLogFile.length());
	} catch (IOException ioexception) {
	    fail(ioexception, "Exception while creating serverlog.log file !!!");
	}

	// The boolean result is not used here; only the side effect matters: on a failed key userLimit
	// becomes min(10, userLimit).
	checkLicence();

	// If no room file produced a room, a public room numbered 1 is added; firstRoomName is then
	// taken from the first element, which overrides any name chosen by loadRoomsTxt.
	if(rooms.size()==0)
		rooms.add(new ChatRoom(this, "Cafe",1,"NOPASS",false));
	firstRoomName = ((ChatRoom)rooms.firstElement()).GetName();

	Log("Starting up !");
	// Writes the current logged-in count, 0 at startup, into the server log file.
	Transcribe(TotalChater() + "");
	// The listener is started before the database pool is created, so with the database option on,
	// a very early login could reach serviceBasic before connectionPool is set.
	listener = new ServerListener(this, port);
	start();
	if(withdata) {
	    try {
		connectionPool = new okChatConnectionPool(dbDriver, dbUrl, dbUser, dbPassword, 2, 10, "okConnectionPool.log", 0.01);
	    }
	    catch (IOException e5) {
		fail(e5, "Can't create "+"okChatConnectionPool");
	    }
	}
    } /** Constructor end */

  /**
   * Appends "Server is alive :<date>" to the alive file each tick of run. If the file no longer
   * exists on disk and a writer already exists, a new file and writer replace them before writing;
   * IO errors are printed and otherwise ignored.
   */
  void ServerAlive(Date date) {
	if (!aliveFile.exists()) {
	  if(aliveWriter!=null) {
	    try {
		aliveFile = new File("server.alive");
		aliveWriter = new FileWriter(aliveFile);
	    } catch(IOException e) {
		System.out.println("ERR: "+e.toString());
	    }
	  }
	}
	try {
	aliveWriter.write("Server is alive :"+date+"\n\r");
	aliveWriter.flush();
	}
	catch(IOException e)
	{
	System.out.println("ERR: "+e.toString());
	}
  }

  /**
   * Read config file confserv.txt
   */
    void ReadConfigFiles() {
		// Reads confserv.txt as key=value lines: each line is trimmed, and blank lines, lines
		// starting with // and lines without = are skipped. Unknown keys are ignored, a key with
		// nothing after = gets "", and a missing file leaves every default in place. Banned IPs,
		// rooms and welcome texts are loaded afterwards in every case.
		try {
		  RandomAccessFile randomaccessfile = new RandomAccessFile("confserv.txt", "r");
		  String line;
		  while(true) {
		      line = randomaccessfile.readLine();
		      if(line == null)
			  break;
		      line = line.trim();
		      if(line.length() > 0 && !line.startsWith("//") && line.indexOf("=")!=-1) {
			// Splitting on = as well as line ends keeps only the text up to a second =, e.g.
			// "PASSWORD=a=b" stores "a" and "port=6000" sets port to 6000.
			StringTokenizer stringtokenizer = new StringTokenizer(line, "=\n\r");
			String key = stringtokenizer.nextToken();
			String value = "";
			if(stringtokenizer.hasMoreTokens())
			    value = stringtokenizer.nextToken();
			// Operator keys are matched by exact name, so each of the five keys adds at most one
			// password per line.
			if(key.equals("sysadminpassword"))
			   sysadminPassword = value;
			else if(key.equals("operatorpassword1"))
			   operatorPasswords.addElement(value);
			else if(key.equals("operatorpassword2"))
			   operatorPasswords.addElement(value);
			else if(key.equals("operatorpassword3"))
			   operatorPasswords.addElement(value);
			else if(key.equals("operatorpassword4"))
			   operatorPasswords.addElement(value);
			else if(key.equals("operatorpassword5"))
			   operatorPasswords.addElement(value);
			else if (key.equals("database")) {
			    // Only the exact value "yes" turns the database check on; any other value leaves
			    // withdata as it was.
			    if(value.equals("yes")) {
				withdata=true;
    			    }
    			    System.out.println("Start with DB-check = " + value);
    			}
    			else if (key.equals("URL")) {
    	    		    dbUrl=value;
    			}
    			else if (key.equals("USER")) {
    			    dbUser=value;
    			}
    			else if (key.equals("PASSWORD")) {
    			  dbPassword=value;
    			}
    			else if (key.equals("DRIVER")) {
    			  dbDriver=value;
    			}
    			else if(key.equals("logfile"))
    			   logFileName = value;
    			else if(key.equals("port")) {
    			    try {
    			       // A value such as "port=abc" falls back to 5347.
    			       port = Integer.parseInt(value);
    			    }
    			    catch(NumberFormatException _ex) {
    				port = 5347;
    			    }
    			}
    			else if(key.equals("logip")) {
    			    if(value.trim().equals("true")) {
    				logIp = true;
    			    }
    			}
    			else if(key.equals("userlimit")) {
    			    try {
    			       // A non-numeric value falls back to 10.
    			       userLimit = Integer.parseInt(value);
    			    }
    			    catch(NumberFormatException _ex) {
    				userLimit = 10;
    			    }
    			}
    			else if(key.equals("host")) {
    			    if(value.trim()!=null) {
    				// Whatever trimmed value follows = is stored, including an empty one.
    				serverHost = value.trim();
    			    }
    			    else {
    				serverHost = "localhost";
    			    }
    			}
    			else if(key.equals("ip")) {
    			    if(value.trim()!=null) {
    				serverIp = value.trim();
    			    }
    			    else {
    				serverIp = "127.0.0.1";
    			    }
    			}
    			else if(key.equals("utf8")) {
    			    if(value.trim()!=null) {
    				// Only "yes" enables the readUTF-based loaders; every other value disables
    				// them.
    				if(value.trim().equals("yes")) {
    				    utf8 = true;
    				}
    				else {
    				    utf8 = false;
    				}
    			    }
    			    else {
    				utf8 = false;
    			    }
    			}
    			else if(key.equals("autoconnect")) {
    			    if(value.equals("yes")) {
    				autoConnect = true;
    			    }
    			    else {
    				autoConnect = false;
    			    }
    			}
		     }
		  }
		  randomaccessfile.close();

		} catch (IOException _ex) {
		    dbg("Server config file not found - using defaults");
		}

		System.out.println("READ BANNED IPs from bannedip.txt");
		// This order depends on the loop above: utf8 must already be read from confserv.txt before
		// the room and welcome loaders are chosen.
		loadBannedIps();
		if(!utf8) {
		    loadRoomsTxt();
		    loadWelcomeTxt();
		}
		else { //utf8=yes
		    loadRoomsUtf8();
		    loadWelcomeUtf8();
		}
    }

    /**
     * Load welcome texts from confwelcome.txt
     */
    private void loadWelcomeTxt() {
	// Each trimmed, non-empty line not starting with // becomes one welcome message.
	// RandomAccessFile.readLine turns each byte into one char, so multi-byte UTF-8 text is not
	// decoded here; that is what the .utf8 variant is for. A missing file adds the single line
	// "Welcome to okChat".
	try {
		  RandomAccessFile randomaccessfile2 = new RandomAccessFile("confwelcome.txt", "r");
		  String pp;
		  while(true) {
		      pp = randomaccessfile2.readLine();
		      if(pp == null) {
			  break;
		      }
		      pp.trim();
		      if(pp.length() > 0 && !pp.startsWith("//")) {
		        String text = pp;
		        if(pp.endsWith("\r\n")){
		            text = pp.substring(0,pp.length()-2);
		        }
		        else if(pp.endsWith("\n\r")) {
		            text = pp.substring(0,pp.length()-2);
		        }
		        else if(pp.endsWith("\n")) {
		            text = pp.substring(0,pp.length()-1);
		        }
		        else if(pp.endsWith("\r")) {
		            text = pp.substring(0,pp.length()-1);
		        }
			if(text.length()>0)
			  welcomeMessages.addElement(text);
		      }
		  }
		  randomaccessfile2.close();
		  System.out.println("End reading from confwelcome.txt ");
		} catch (IOException _ex) {
		   dbg("Welcome config file (confwelcome.txt) not found - using defaults");
		   welcomeMessages.addElement("Welcome to okChat");
		}
    }

    /**
     * Load welcome texts from confwelcome.utf8
     */
    private void loadWelcomeUtf8() {
      // Reads confwelcome.utf8 as a sequence of DataOutput.writeUTF records (length prefix plus
      // modified UTF-8), not as text lines. Only records starting with "|" are kept, and the loop
      // ends when readUTF throws at end of file, which the inner catch absorbs. If the file cannot
      // be opened, the plain text loader runs instead.
      try {
		//	get file
		FileInputStream istream2 = new FileInputStream("confwelcome.utf8");
		DataInputStream p2 = new DataInputStream(istream2);
		//	read data
		String line = null;
		try {
		    while( (line=p2.readUTF()) !=null && logMode!=null) {
			line.trim();
			if(line==null) break;
			line.trim();
		        if(line.length()<=0) continue;
		    	if(line.startsWith("//")) continue;
		        if(line.length()>0 && !line.startsWith("//") && line.startsWith("|")) { /** read line of textfile */
		          // Splitting on \n keeps only the first line of a record that holds several.
		          StringTokenizer strtok2 = new StringTokenizer(line, "\n");
        		  String text = null;
		          if(strtok2.hasMoreTokens()) {
			     text = strtok2.nextToken();
			     if(text.length()>0)
			         welcomeMessages.addElement(text);
		          }
        		}
		    }
		}
		catch(Exception ex) {	}
		//	close file
       		p2.close();
       		System.out.println("End reading from confwelcome.utf8 ");
      } catch (IOException _ex) {		//	no utf8 file found -try to read txt-file
	dbg("Welcome UTF8 config file not found - try using confwelcome.txt - "+_ex.toString());
	loadWelcomeTxt();
      }
    }
    /**
     * Load Rooms from txt file confroom.txt
     */
    private void loadRoomsTxt() {
      // Reads "number=name" or "number=name=password" lines: the number is parsed as decimal by
      // makeZahl, and a room is created only when it is above 0 and the name is non-empty. Example
      // "2=Lounge=secret" yields a password-protected room numbered 2; "1=Cafe" yields a public
      // room and makes Cafe the first room. Lines starting with a space or // are skipped.
      try {
        //	get file
	FileInputStream istream = new FileInputStream("confroom.txt");
	DataInputStream p = new DataInputStream(istream);
	//	read data
	while(true) {
	  String line = p.readLine();
	  int nomber  = 0;
         int no_token = 0;
         String str_pass = null;
	   // roomCount starts at 1 and gains 1 per room, so this decrement leaves it equal to the
	   // number of rooms loaded, e.g. 3 rooms give 1+3-1 = 3.
	   if(line == null) {
		 roomCount --;
		 break;
	   }
	   line.trim();
	   String roomText = line;
           if(line.length() > 0 && !line.startsWith("//") && line.indexOf("=")!=-1 && !line.startsWith(" ")) {
	    StringTokenizer strtok = new StringTokenizer(line, "=");
            no_token = strtok.countTokens();
            String ss5 = strtok.nextToken();
	    // A line that fails the checks above keeps nomber 0, so the next test creates no room for
	    // it.
	    roomText = null;
	    if(strtok.hasMoreTokens()) {
		roomText = strtok.nextToken();
                nomber = makeZahl(ss5,10,0);
	    }
                if(strtok.hasMoreTokens()) {
		str_pass = strtok.nextToken();
	    }
		    }
	    if(roomText != null && roomText.length() > 0 && nomber > 0 && !line.startsWith("//")) {
	      // Three or more tokens mean a password was given, and the third token becomes the room
	      // password.
	      if (no_token > 2) {
		rooms.addElement(new ChatRoom(this, roomText, nomber, str_pass, true));
                System.out.println("Password protected room created: "+roomText);
              }
              else {
		rooms.addElement(new ChatRoom(this, roomText, nomber, "NOPASS", false));
                System.out.println("Public room created: "+roomText);
              }
	      no_token = 0;
	      roomCount ++;
	    }
	    // The last room line numbered 1 sets firstRoomName, and the constructor later replaces it
	    // with the name of rooms' first element.
	    if(nomber == 1)
	       firstRoomName = roomText;
	 }
	 p.close();
       	System.out.println("End reading from confroom.txt . First Room "+firstRoomName);
	} catch(IOException _ex) {
	  dbg("Rooms config file (confrooms.txt) not found - using defaults");
	   // A missing file gives a single public room "okChat" numbered 1.
	   rooms.add(new ChatRoom(this,"okChat",1,"NOPASS",false));
	}
	// Looked up only after all rooms are added; null if no room carries firstRoomName.
	defaultRoom=GetRoom(firstRoomName);
    }

    /**
     * Load Rooms from utf8 file confroom.utf8
     */
    private void loadRoomsUtf8() {
	// Reads confroom.utf8 as writeUTF records of the form "number=name"; these rooms never get
	// passwords. Unlike the text loader, a record whose number does not parse is still added, with
	// number 0. roomCount rises once per room and is not decremented at the end; a file that
	// cannot be opened falls back to loadRoomsTxt.
	try {
        //	get file
	    FileInputStream istream = new FileInputStream("confroom.utf8");
	    DataInputStream in = new DataInputStream(istream);
	    try {
	        String str;
	        while( (str=in.readUTF())!=null && str!=null) {
	            str.trim();
		    if(str.length()<=0) continue;
		    if(str.startsWith("//")) continue;
                    if(str.indexOf("=")!=-1 && !str.startsWith(" ") ) {
			StringTokenizer strtok = new StringTokenizer(str, "\n");
			String str1=null;
			if(strtok.hasMoreTokens()) {
			    str1=strtok.nextToken();
			    if(str1.length()>0) {
				StringTokenizer strtokUTF8 = new StringTokenizer(str1, "=");
				String no_utf8=strtokUTF8.nextToken();
				int nr=0;
				try {
				    nr=Integer.parseInt(no_utf8);
				} catch(Exception een) {
				    System.out.println("No Room Nomber given");
				}
				String room_utf8=null;
				if(strtokUTF8.hasMoreTokens()) {
				    room_utf8=strtokUTF8.nextToken();
				}
				rooms.add(new ChatRoom(this,room_utf8, nr,"NOPASS",false));
				roomCount ++;
			    }
			}
			else continue;
	    	    }
		}
	    } catch(Exception ex) {	}
	    //	close file
	    in.close();
	    System.out.println("End reading from confroom.utf8 ");
	} catch (IOException _ex) {	//	file not found, try to read txt file
	    dbg("Rooms config file (confrooms.utf8) not found - try using confrooms.txt");
	    loadRoomsTxt();
	}
    }

    /**
     * Load banned IP's from bannedip.txt
     */
    private void loadBannedIps() {
	// Each trimmed, non-empty line not starting with // becomes a permanent ChatBannedIP labelled
	// "Permanent" and "server", stored under its IP field. A duplicate line replaces the earlier
	// entry with the same key, and a line whose ban object cannot be built is printed and skipped.
	try {
		  RandomAccessFile randomaccessfile2 = new RandomAccessFile("bannedip.txt", "r");
		  String pp = "";
		  while(true) {
		      pp = randomaccessfile2.readLine();
		      if(pp == null) {
			  break;
		      }
		      pp = pp.trim();
		      if(pp.length() > 0 && !pp.startsWith("//")) {
		        String text = pp;
		        if(pp.endsWith("\r\n")){
		            text = pp.substring(0,pp.length()-2);
		        }
		        else if(pp.endsWith("\n\r")) {
		            text = pp.substring(0,pp.length()-2);
		        }
		        else if(pp.endsWith("\n")) {
		            text = pp.substring(0,pp.length()-1);
		        }
		        else if(pp.endsWith("\r")) {
		            text = pp.substring(0,pp.length()-1);
		        }
			if(text.length()>0) {
			  try {
			    System.out.println("BANN : "+text);
			    ChatBannedIP bannedip = new ChatBannedIP(text,"Permanent","server");
			    permBannedIPs.put(bannedip.IP,bannedip);
			  } catch (Exception exception) {
			    System.out.println("Could not put IP : "+exception);
			  }
			}
		      }
		  }
		  randomaccessfile2.close();
		  System.out.println("End reading from bannedip.txt ");
		} catch (IOException _ex) {
		   dbg("Banned IPs config file (bannedip.txt) not found.");
		}
    }

    /**
     * Every two minutes: expire bans, write the alive file and ping all rooms
     */
    public void run() {
	    // The alive file is created once here, replacing any old content with "-". The loop then
	    // sleeps 120000 ms (two minutes) per pass; an interrupted sleep is only printed. Any
	    // exception escaping a pass ends the loop, and with it all later ban expiry and pings.
	    try {
		aliveFile = new File("server.alive");
		aliveWriter = new FileWriter(aliveFile);
		aliveWriter.write("-");
	    }
	    catch(Exception _e) {
		System.out.println("ERR1: Server:run - "+_e.toString());
	    }

	    try {
	        for(;;) {
		    try {
	    		Thread.sleep(120000L);
		    } catch(Exception _ex) {
	    		System.out.println("ERR2: Server:run - "+_ex.toString());
		    }
	    	    System.gc();
	    		// Bans are expired before the alive line is written and the rooms are pinged, all
	    		// using roughly the same timestamp.
	    		tick();
	    		Date date = new Date();
	    		ServerAlive(date);
	    		long now = date.getTime();
	    		// Each room receives the same millisecond value and Date for its ping check.
	    		for(int i = 0; i < rooms.size(); i++)
			    ((ChatRoom)rooms.elementAt(i)).CheckForPing(now, date);
	    }
     } catch(Exception _ex) {
		   System.out.println("ERROR: Server:run - " + _ex.toString());
	    }
    }

    /**
     * Return host name and ip of user
     * @param nick Users nick name
     * @param connection Connection
     */
    public void GetHost(String nick, ChatConnection connection) {
	// An empty nick gets error "31". Rooms are searched in order, and the first match sends the
	// requester "nick -- host - ip" as a message. An unknown nick, or an exception during the
	// search, ends with "24#nick".
	if(nick == null || nick.length() == 0) {
	    connection.Send(420, "31");
	    return;
	}
	try {
	    for(int i = 0; i < rooms.size(); i++)
	    {
		ChatConnection connection1 = ((ChatRoom)rooms.elementAt(i)).GetNicknameConnection(nick);
		if(connection1 != null)
		{
		    connection.Message(nick+" -- "+connection1.GetHostname()+" - "+connection1.GetIP());
		    return;
		}
	    }
	} catch(Exception e) {}
	connection.Send(420, "24#" + nick);
    }

    /**
     * Creates a Room
     * @param roomName Name of the new room
     * @param pass Room password
     * @param needpass true or false
     * @param connection Connection
     */
    public synchronized void RoomAdd(String roomName, String pass, boolean needpass, ChatConnection connection) {
	// Synchronized on the server, so concurrent RoomAdd and RoomDel calls run one at a time. The
	// new room is numbered roomCount+1, e.g. after 3 loaded rooms it is 4 and roomCount becomes 4.
	// A mini-moderator who is not a moderator creates a temporary room, which RemoveConnection or
	// a move removes when it empties.
	if(roomName == null || roomName.length() == 0) {
	    connection.Send(420, "32");
	    return;
	}
	if(rooms.contains(roomName)) {
	    connection.Send(420, "17#" + roomName);
	    return;
	}
	ChatRoom chatroom = new ChatRoom(this, roomName,roomCount+1,pass,needpass);
	roomCount++;
	if(connection.IsMiniMod()&& !connection.IsModerator())
	    chatroom.SetTemp(true);
	rooms.addElement(chatroom);
	// Every room is told of the new room with 310 "name|1" for a password room or "name|0"
	// otherwise.
	if(needpass)
	    Send(310, roomName+"|1");
	else
	    Send(310, roomName+"|0");
    } // RoomAdd

    /**
     * Test for valid licence
     */
    private boolean checkLicence()
    {
      // Reads the key from the licence file, then takes the host's IPv4 address and turns it into
      // dotted text. Signed bytes are corrected with +256, e.g. byte -64 becomes 192. If reading
      // the key or the address throws, it returns false without touching userLimit.
      String keyS,ipStr,ipNow;
      keyS="12345667890";
	try {
 	    keyS = readfile(licenceFile);
	} catch(Exception E) {
	    System.out.println("Warning: Your licence.dat is not ok !!!");
            return false;
        }
	ipNow=ipStr="";
	try {
      byte b[] = InetAddress.getLocalHost().getAddress();
      for (int i=0;i<4;i++) {
        int no = b[i];
        if (no < 0) no += 256;
	ipStr += no + ".";
      }
      ipStr=ipStr.substring(0,ipStr.length()-1);
      ipNow=ipStr;
	} catch(Exception E) {
	    System.out.println("Can't get server IP");
        return false;
	}
	dbg("IP   = "+ipStr);
	dbg("Port = "+port);
	ipStr=ipStr.substring(0,ipStr.lastIndexOf('.',ipStr.length()));
	System.out.println("Test Licence for IP: "+ ipNow);
	ipStr+="."+defaultLimit;
	// The stored key is compared case-insensitively with buildKey of that string and the
	// lower-cased class name; a match leaves userLimit as configured.
	if(keyS.equalsIgnoreCase(buildKey(ipStr,getClass().getName().toLowerCase()))) {
	    dbg("Key is ok, Your UserLimit= "+userLimit);
	    return true;
	} else {
	    defaultLimit=10;
	    // With a non-matching key, "userlimit=50" drops to 10 while "userlimit=5" stays 5.
	    userLimit= Math.min(defaultLimit,userLimit);
	    dbg("Invalid KEY, MaxUsers changed to "+userLimit);
            return false;
        }
    }

    /**
     * Deletes a room
     * @param roomName Name of the room to be deleted
     * @param connection Connection of deleter
     */
    public synchronized void RoomDel(String roomName, ChatConnection connection) {
	// An empty name gets "32" and the first room is protected with "18#name". The first room with
	// an exact name match is removed and every remaining room gets 320 with the name; no match
	// sends "19#name" to the requester.
	if(roomName == null || roomName.length() == 0) {
	    connection.Send(420, "32");
	    return;
	}
	if(roomName.equals(firstRoomName)) {
	    connection.Send(420, "18#" + firstRoomName);
	    return;
	}
	for(int ii=0; ii<rooms.size(); ++ii) {
	    ChatRoom room_tmp = (ChatRoom)rooms.elementAt(ii);
	    if(room_tmp.GetName().equals(roomName)) {
		rooms.remove(room_tmp);
		Send(320, roomName);
		return;
	    }
	}
	connection.Send(420, "19#" + roomName);
    }

    /**
     * Parse a number in the given radix, return the default if it is not a number
     */
    static int makeZahl(String str,int b,int per){
	// Parses str in radix b and returns per when it is not a number, e.g. ("12",10,0) gives 12 and
	// ("x",10,0) gives 0.
	int ret=per;
		try {
			ret=Integer.parseInt(str,b);
		}catch(NumberFormatException ne){ return per; }
	    return ret;
    }

    /**
     * Kick a user from the server
     */
    public void UserKick(String nick, ChatConnection connection) {
	// The first room holding the nick decides: all rooms get 250 with the nick, the target gets
	// 150, the kick is logged and the nick leaves users. The target's ChatConnection is not
	// removed from its room by this method. An unknown nick gets "24#nick".
	if(nick == null || nick.length() == 0) {
	    connection.Send(420, "31");
	    return;
	}
	StringBuffer stbuff = new StringBuffer(40);
	for(int i = 0; i < rooms.size(); i++) {
	    ChatConnection connection1 = ((ChatRoom)rooms.elementAt(i)).GetNicknameConnection(nick);
	    if(connection1 != null) {
		Send(250, nick);
		connection1.Send(150,"You have been kicked from the server");
		stbuff.append(": (");stbuff.append(nick);
		stbuff.append(") - was kicked !!!");
		Log(stbuff.toString());
		users.remove(nick);
		return;
	    }
	}
	connection.Send(420, "24#" + nick);
    }

    /**
     * gag or ungag a user
     */
    public void UserGag(String nick, ChatConnection connection, boolean flag) {
	if(nick == null || nick.length() == 0) {
	    connection.Send(420, "31");
	    return;
	}
	StringBuffer stbuff = new StringBuffer(40);
	for(int i = 0; i < rooms.size(); i++) {
	    ChatConnection connection1 = ((ChatRoom)rooms.elementAt(i)).GetNicknameConnection(nick);
	    if(connection1 != null) {
		// The target receives 350 when gagged and 360 when ungagged, while the requester is told
		// "33#nick" or "34#nick" respectively.
		connection1.Send(flag ? 350 : 360, " ");
		if(flag){
		    connection.Send(420, "33#" + nick);
		    stbuff.append(": (");stbuff.append(nick);
		    stbuff.append(") - was gaged !!!");
		    Log(stbuff.toString());
		}else{
		    connection.Send(420, "34#" + nick);
		    stbuff.append(": (");stbuff.append(nick);
		    stbuff.append(") - was gaged !!!");
		    Log(stbuff.toString());
		}
		return;
	    }
	}
	connection.Send(420, "24#" + nick);
    }

    /**
     * set user in a room to mini moderator
     */
    public int MiniMod(String nick, ChatConnection connection) {
	// Returns 1 when the nick is found, after setting the mini-moderator flag, sending the target
	// "29" and the requester "26#nick"; returns 0 for an empty nick ("31") or an unknown one
	// ("24#nick").
	if(nick == null || nick.length() == 0) {
	    connection.Send(420, "31");
	    return 0;
	}
	for(int i = 0; i < rooms.size(); i++) {
	    ChatConnection connection1 = ((ChatRoom)rooms.elementAt(i)).GetNicknameConnection(nick);
	    if(connection1 != null) {
		connection1.SetMiniMod(true);
		connection1.Send(420, "29");
		connection.Send(420, "26#" + nick);
		return 1;
	    }
	}
	connection.Send(420, "24#" + nick);
	return 0;
    }

    /**
     * Check for various message types
     * Send request to appropriate handler
     */

    public void Service(String text, ChatConnection conn)
	throws Exception
    {
	// Splits "id:arg" at the first colon, e.g. "410:bob#hi" gives 410 and "bob#hi", "300:" gives
	// 300 and "", and "177" gives 177 and "". A non-numeric id becomes 0, which serviceBasic
	// ignores in its default branch. Ranges: up to 199 basic, 200 to 399 info, 400 to 450 private,
	// 451 to 499 and 1999 broadcast; other ids are dropped.
	int m = 0;
	if(text != null && text.length() > 0) {
	    text.trim();
	    String arg="";
	    int ii = text.indexOf(':');
	    if(ii != -1) {
		try {
		    m = Integer.parseInt(text.substring(0, ii));
		} catch(NumberFormatException _ex) {
		    m = 0;
		}
		// At least one character must follow the colon for arg to be non-empty.
		if(text.length() < ii + 2) {
		    arg="";
		} else {
		    arg=text.substring(ii + 1);
		}
	    } else {
		try {
		    m = Integer.parseInt(text);
		}
		catch(NumberFormatException _ex) {
		    m = 0;
		}
	    }
	    if(m <= 199) {
		serviceBasic(m,arg,conn);
		return;
	    }

	    if(m <= 399) {
		ServiceInfo(conn, m, arg);
		return;
	    }

	    if(m <= 450) {
		ServiceMsg(conn, m, arg);
		return;
	    }

	    if(m <= 499 || m == 1999) { //Message
		ServiceBroadcast(conn, m, arg);

	        // For ordinary chat containing an apostrophe, the last character is read as the
	        // colour, e.g. "hello'3" sets colour 3; a non-digit last character sets 0.
	        if(!(arg.startsWith("//") || arg.startsWith("/"))){
	          int nn0 = arg.indexOf('\'');
		  if(nn0!=-1){
		      int cc = parseColor(arg.substring(arg.length()-1));
			  conn.setUserColor(cc);
	         }
		}
		return;
	    }
	}
    }

    /**
     * handle basic messages , use switch statement
     *
     */
    private void serviceBasic(int msgid, String arg, ChatConnection conn) {
	// Handles login (100), ping (160), client close (177), version query (170) and mini-moderator
	// request (180); every other id in this range is ignored.
	int roomNo = 0;
	switch(msgid) {

	    case 100: {
		StringTokenizer stringtokenizer = new StringTokenizer(arg, "#");
		if(entcoding==true){
                    // Exactly eight #-separated fields are required; the first seven are read in
                    // order as nick, email, room name, room number, password, colour and client
                    // version.
                    if(stringtokenizer.countTokens()!=8 ){
			conn.Send(900,"Your Client is very old. Please delete your browser cache and load it again !!!");
			RemoveConnection(conn);
			return;
                    }
		}
		String nick = stringtokenizer.nextToken();
		String email = stringtokenizer.nextToken();
		String roomText = stringtokenizer.nextToken();
		// An unknown room name is replaced by the first room before any other check.
		if(GetRoom(roomText) == null) roomText = firstRoomName;
		String no = stringtokenizer.nextToken();
		roomNo=0;
		try {roomNo=Integer.parseInt(no);} catch(Exception ee) {roomNo=0;}

		String pass = stringtokenizer.nextToken();
		String co = stringtokenizer.nextToken();
		String v = stringtokenizer.nextToken();
		String nick1251="";
		String pss="";
		String data = "";
		int mycolor = 0;

        // Only client version "262" is accepted; any other version is told to reload and removed.
        if(!v.equals("262")){
		  conn.Send(900,"Your Client version is old - "+v+" Please delete your browser cache and load it again !!!");
		  RemoveConnection(conn);
		  return;
        }
		if(withdata) {
		    try {
			// With the database check on, nick and password are re-encoded through the Cp1251
			// charset and decoded again with the platform default charset, and these forms are
			// what the query and the comparison use.
			nick1251= new String(nick.getBytes("Cp1251"));
			pss= new String(pass.getBytes("Cp1251"));
		    } catch(Exception _e) {
			System.out.println("ERR: "+_e);
		    }
                }
                // A colour that does not parse becomes 0 on the connection as well as locally.
                try {mycolor=Integer.parseInt(co);conn.mycolor=mycolor;}
                catch (Exception eexx) {System.out.println("MSG: No nick color was received - use 0"); conn.mycolor=0; mycolor=0;}
		/**
		 * test for "'", "|" and "`" in nick
		 */

		int nn = nick.indexOf('\'');
		int nm = nick.indexOf('|');
		int nk = nick.indexOf('`');
		// Nicks containing ', | or ` are refused, since | separates fields in room and colour
		// messages and ' marks the colour suffix read in Service.
		if(nn>=0 || nm>=0 || nk>=0) {
		  conn.Send(150, "You have ' \" | { } in your Nick and you are disconnected from the chat server!!");
		  RemoveConnection(conn);
		  return;
		}
		else {
	    	    conn.isconnected=true;
		}
		// Looks up the stored password for the nick with a prepared statement. A row found for a
		// password other than the literal "null" must equal the sent password; a missing row or a
		// "null" password rejects the login as an unknown user. Each path hands the pooled
		// connection back with freeConnection, and an SQLException rejects the login as a wrong
		// password.
		if(withdata) {
		  data = "SELECT pass FROM users WHERE nick=?";
		  Connection con=null;
		  Statement stmt = null;

			try {
	    		  con = connectionPool.getConnection();
    		          connectionPool.idOfConnection(con);
                          PreparedStatement statement = con.prepareStatement(data);
                          statement.setString(1, nick1251);
                          ResultSet rs = statement.executeQuery();
           		  String temlpass = "";
                          if(rs.next()&& !pss.equals("null")) {
                              temlpass = rs.getString("pass");
                              statement.close();
                              if(!temlpass.equals(pss)) {
				conn.Send(150,"You have false password . Connection close.");
				RemoveConnection(conn);
				connectionPool.freeConnection(con);
				return;
                          }
			}
			else {
    			    statement.close();
    			    conn.Send(150,"No user with this nickname. Connection close.");
			    RemoveConnection(conn);
			    connectionPool.freeConnection(con);
			    return;
			}
                          connectionPool.freeConnection(con);
		        }
    		    catch (SQLException ex) {
	    		    System.out.println("==> SQLException: ");
    		            if (ex != null) {
                    	  		System.out.println ("Message: " + ex.getMessage());
	      			  	System.out.println ("SQLState: "+ex.getSQLState());
      				  	System.out.println ("ErrorCode: "+ex.getErrorCode());
				  	System.out.println("select:"+data);
    		        		ex.getNextException();
                                	System.out.println("ERROR: CHECK THE DATABASE CONNECTION - NOW THE SERVER WORK WITHOUT DB-CHECK, NO connection to the DB.");
				    	conn.Send(150,"You have false password. Connection close.");
				RemoveConnection(conn);
				connectionPool.freeConnection(con);
				return;
			    }
			}
		}

		// A nick already in users is handled by autoConnect: when true, the holder is kicked and
		// removed and this login still returns unfinished; when false, the newcomer gets 150
		// "Disconnect" and is removed.
		if(users.containsKey(nick)) {

		    if(autoConnect) {

			ChatConnection delconn = GetConnection(nick);
			delconn.Send(150,"You have been kicked from the server");
			RemoveConnection(delconn);
			return;
		    }

		    if(!autoConnect) {

			conn.Send(150,"Disconnect");
			RemoveConnection(conn);
			return;
		    }
		}

		String roomgoing="";
		boolean flag = false;
		ChatRoom tmp_room_name = null;
		// A flag is set when the requested room differs from the first room.
		if(!roomText.equals(firstRoomName)) {
		   tmp_room_name = GetRoom(roomText);
		   flag = true;
		} else {
		   tmp_room_name = GetRoom(firstRoomName);
		   flag = false;
		}
		// The first room doubles as the fallback target in every branch below.
		ChatRoom chatroomDummy = GetRoom(firstRoomName);

		// The room number takes priority over the room name when it matches a room.
		ChatRoom tmp_room_nummer = GetRoomNo(roomNo);
		/**
		 * no room no. was sent
		 */
		if(tmp_room_nummer == null) {
		  // With no matching number, a public named room is joined; a password room, or none at
		  // all, sends the user to the first room.
		  if(tmp_room_name!=null && !tmp_room_name.RoomNeedPass()) {
		    if(tmp_room_name!=null && !tmp_room_name.RoomNeedPass()) {
			/**
			 * public room exists
			 */
			String tmp_room_name_name = tmp_room_name.GetName();
			conn.SetInfo(nick, email, tmp_room_name_name,mycolor);

			chatroomDummy.RemoveConnection(conn);
			tmp_room_name.AddConnection(conn);
		    	roomgoing=tmp_room_name_name;
		    }
		  } else {
			conn.SetInfo(nick, email, firstRoomName,mycolor);
			chatroomDummy.RemoveConnection(conn);
			chatroomDummy.AddConnection(conn);
			roomgoing=firstRoomName;
		  }
		} else if(tmp_room_nummer != null) {
		     // With a matching number, a public room is joined directly, while a password room
		     // sends the user to the first room; no password is checked at login.
		     boolean need_pass = tmp_room_nummer.RoomNeedPass();
		     String tmp_room_nummer_name = tmp_room_nummer.GetName();
		       if(!need_pass) {
			conn.SetInfo(nick, email, tmp_room_nummer_name,mycolor);
		 	chatroomDummy.RemoveConnection(conn);
		 	tmp_room_nummer.AddConnection(conn);
		    	roomgoing = tmp_room_nummer_name;
		        } else if(need_pass) {
		    	conn.SetInfo(nick, email, firstRoomName,mycolor);
		    	chatroomDummy.AddConnection(conn);
		    	roomgoing = firstRoomName;
		    }
		} else {
		  conn.SetInfo(nick, email, firstRoomName,mycolor);
		  roomgoing = firstRoomName;
		}
		// Only from here does the nick count toward TotalChater and userLimit.
		users.put(nick,co);
  		/**
		* anything ok, so send back 100
		*/
		conn.Send(100, nick + "#" + roomgoing);
		// Replies go out in order: 100 "nick#room", 999 with the user total, 1000 "site#version",
		// and then the joined room receives 220 "nick:colour".
		conn.Send(999,""+TotalChater());
		conn.SetInfo(nick, email, roomgoing,mycolor);
		conn.Send(1000, siteUrl + "#" + VERSION);
		for(int ii = 0; ii < rooms.size(); ++ii) {
		    ChatRoom tmp_room = (ChatRoom)rooms.elementAt(ii);
		    if(tmp_room.GetName().equals(roomgoing)){
        		tmp_room.Send(220, nick + ":" +mycolor);
			break;
		    }
	        }

		StringBuffer stbuff = new StringBuffer(70);
		stbuff.append("(");stbuff.append(conn.GetNickname());
		stbuff.append(") has connected to ");
		stbuff.append(roomgoing);Log(stbuff.toString());
		break;}


            case 160: {
		// Only the exact argument "PING" refreshes the connection's ping.
		if(arg.equals("PING"))
		conn.Ping();
		break;}

		case 177: {
		// Leaves every room first, then closes the socket; a failed close is only printed.
		RemoveConnection(conn);
		try {
		    conn.client.close();
		} catch(IOException e)
		{
		    System.out.println("Error: can not close connection: 177"+ e);
		}
		break;}

            case 170: {
		conn.Send(1000, siteUrl + "#" + VERSION);
		break;}

	    case 180: {
		// Sets the mini-moderator flag on the sending connection itself; no argument is read.
		conn.SetMiniMod(true);
		break;}

	    default: {
		break;}
	}
    }

    /**
     * Answers room and user queries; arguments are split on #. Ids 200, 330 and 260 need exactly
     * one token and otherwise return silently. Id 300 lists rooms, and id 380 sends the welcome
     * texts.
     */
    public void ServiceInfo(ChatConnection connection, int i, String arg) {
	StringTokenizer stringtokenizer = new StringTokenizer(arg, "#");
	switch(i) {

	case 200:
	    if(!stringtokenizer.hasMoreTokens())
		return;
	    if(stringtokenizer.countTokens() < 1 || stringtokenizer.countTokens() > 1)
		return;
	    ChatRoom chatroom = null;
	    if((chatroom = GetRoom(stringtokenizer.nextToken())) != null)
		connection.Send(200, chatroom.GetUserList());
	    return;

	case 300:
	    if(rooms.size() > 0) {
		// The room list joins each room's name and its IFPass output with #, starting from element
		// 0; with no rooms nothing is sent.
		StringBuffer list = new StringBuffer();
		list.append(((ChatRoom)rooms.elementAt(0)).GetName());
		list.append(((ChatRoom)rooms.elementAt(0)).IFPass());
		for(int kk = 1; kk < rooms.size(); kk++) {
		    list.append("#");
		    list.append(((ChatRoom)rooms.elementAt(kk)).GetName());
		    list.append(((ChatRoom)rooms.elementAt(kk)).IFPass());
		}
		connection.Send(300, list.toString());
		return;
	    }
	    break;
	case 330:
	    if(!stringtokenizer.hasMoreTokens())
		return;
	    if(stringtokenizer.countTokens() < 1 || stringtokenizer.countTokens() > 1)
		return;
	    String roomName = stringtokenizer.nextToken();
		ChatRoom chatroom1 = GetRoom(roomName);
		if(chatroom1 != null) {
		    // Shows the room's name, its user total and its temporary flag as a server message.
		    connection.Message("|142|142|142|In "+ chatroom1.GetName() + " are now " + chatroom1.GetUserTotal() + " users " + ". Status(UserRoom) -  " + chatroom1.IsTemp());
		    return;
		} else {
		    connection.Send(420, "19#" + roomName);
		    return;
		}

	case 380:
    	    for(int iii = 0; iii < welcomeMessages.size(); iii++)
		connection.Send(380, (String)welcomeMessages.elementAt(iii));
	    return;

	case 260:
	    if(!stringtokenizer.hasMoreTokens())
		return;
	    if(stringtokenizer.countTokens() < 1 || stringtokenizer.countTokens() > 1)
		return;
	    String nick = stringtokenizer.nextToken();
	    ChatConnection connection1 = GetConnection(nick);
	    if(connection1 != null) {
	       // An unknown nick gets "23#nick".
	       connection.Message("|142|142|142|("+connection1.GetNickname()+"): Info  ["+connection1.GetEmail()+"] is in "+connection1.GetRoomname());
	    } else {
		connection.Send(420, "23#" + nick);
	    }
	    break;
	}
    }

    /**
     * Only id 410 is handled: arg must be exactly "target#text". The recipient gets 420
     * "20#sender#text", and an unknown recipient makes the sender get "19#target". Text that
     * itself contains # yields three tokens and is dropped silently, e.g. "bob#a#b".
     */
    public void ServiceMsg(ChatConnection connection, int i, String arg)
    {
	arg.trim();
	StringTokenizer stringtokenizer = new StringTokenizer(arg, "#");
	switch(i)
	{
	case 410:
	    if(!stringtokenizer.hasMoreTokens())
		return;
	    if(stringtokenizer.countTokens() < 2 || stringtokenizer.countTokens() > 2)
		return;
	    String s = stringtokenizer.nextToken();
	    String msg = stringtokenizer.nextToken();
	    ChatConnection connection1 = GetConnection(s);
	    if(connection1 != null) {
		connection1.Send(420, "20#" + connection.GetNickname() + "#" + msg);
		return;
	    } else {
		connection.Send(420, "19#" + s);
	    }
	    return;

	default:
	    return;
	}
    }

    //GET USER Connection
    ChatConnection GetConnection(String nick) {
	// Returns the connection of the first room that contains the nick, or null when none does or
	// the search throws.
	try{
	    for(int i = 0; i < rooms.size(); i++) {
		ChatRoom chatroom = (ChatRoom)rooms.elementAt(i);
		if(chatroom.ContainsNickname(nick)) {
		    return chatroom.GetNicknameConnection(nick);
		}
	    }
        } catch (Exception e) {}
	return null;
    }

    //GET USER ROOM
    ChatRoom GetRoom(String name) {
	// Exact, case-sensitive name match over rooms in order; null when nothing matches.
	try {
	    for(int i = 0; i < rooms.size(); i++) {
		ChatRoom chatroom = (ChatRoom)rooms.elementAt(i);
		if(chatroom.GetName().equals(name)) {
		    return chatroom;
		}
	    }
	} catch (Exception _ex) {
	 System.out.println("ChatServer : GetRooms: "+_ex);
	}
	return null;
    }

    //GET ROOM NR.N
    ChatRoom GetRoomNo(int no) {
      // First room whose number equals no; rooms loaded from a .utf8 file with an unparsable
      // number are numbered 0 and can match 0.
      for(int ii = 0; ii < rooms.size(); ++ii) {
	ChatRoom chatroom = (ChatRoom)rooms.elementAt(ii);
	if(chatroom.RoomNo()==no) {
		return chatroom;
	}
      }
    return null;
  }

    /**
     * Number of connected users
     */
    public int TotalChater() {
	 // Counts logged-in nicks, not open sockets, so connections still before login are not
	 // included.
	 return users.size();
    }

    /**
     * Splits arg at its first space into command and rest, e.g. "/who bob" gives "/who" and "bob",
     * while "/date" gives an empty rest. Commands are matched exactly and case-sensitively.
     * Privileged commands return only when the sender qualifies; otherwise the else-if chain ends
     * with nothing sent, and ordinary text goes to the sender's room.
     */
    public void ServiceBroadcast(ChatConnection connection, int i, String arg) {
	arg.trim();
	String text=arg;
	String msg="";
	int ix = arg.indexOf(' ');
	if(ix!=-1) {
	    text = arg.substring(0, ix);
	    if(arg.length() < ix + 2) {
		msg="";
	    } else {
		msg = arg.substring(ix + 1);
	    }
	}
	if(text.equals("/help")) {
	    connection.Message("|141|142|142|-------------------------------------");
	    connection.Message("|141|142|142| okChat Commands:");
	    connection.Message("|141|142|142|-------------------------------------");
	    connection.Message("|141|142|142|/help --> This help");
	    connection.Message("|141|142|142|/date --> display date and time");
	    connection.Message("|141|142|142|/to user message --> send wishper message to user");
	    if(!autoConnect) connection.Message("|141|142|142|/nick nickname --> change nickname");
	    connection.Message("|141|142|142|/who nickname --> display info");
	    connection.Message("|141|142|142|/usrtotal --> display all users");
	    connection.Message("|141|142|142|/me action  --> display action");
	    // The help text grows with privilege: operator lines for moderators and administrator
	    // lines for root.
	    if(connection.IsModerator()) {
		connection.Message("|141|142|142|+++++++++++++++++++++");
		connection.Message("|141|142|142| Operator Commands:");
		connection.Message("|141|142|142|/delroom roomname : delete a room");
		connection.Message("|141|142|142|/gag nickname : prevent user from talking");
		connection.Message("|141|142|142|/ungag nickname : allow user to talk");
		connection.Message("|141|142|142|/gethost nickname : get the hostname of a user");
		connection.Message("|141|142|142|/kick nickname : kick a user from the server");
		connection.Message("|141|142|142|/broadcast : send message to all");
		connection.Message("|141|142|142|/warning message : send warning Frame to all");
		connection.Message("|141|142|142|/sysadm password : become root");
	    }

	    if(connection.IsRoot()) {
		connection.Message("|141|142|142|++++++++++++++++++++++++++++");
		connection.Message("|141|142|142|  Administrator Commands:");
		connection.Message("|141|142|142|/bannip IPaddress  -> bann some IP for "+banMinutes+" min., must be kicked after banned");
		connection.Message("|141|142|142|/bannuser username  -> bann some user for "+banMinutes+" min.");
		connection.Message("|141|142|142|/status  -> print all IPs only if some IPs are banned ");
		connection.Message("|141|142|142|/shutdown  --> stop the server");
		connection.Message("|141|142|142|/startlogging  --> start transcribe");
	        connection.Message("|141|142|142|/stoplogging  --> stop transcribe");
	    }
	    connection.Message("");
	    return;
	}

	if(text.equals("/date"))   {
	    connection.Message("|141|142|142|"+new Date());
	    return;
	}

	if(text.equals("/nick") && !autoConnect) {

	    // The new nick must not be held by anyone in any room, must be non-empty and may have at
	    // most 15 characters; "/nick averyveryverylongname" (22 characters) is refused.
	    String newNick = msg;
	    boolean flag = true;
	    ChatConnection connection2 = GetConnection(newNick);
	    if(connection2 != null) {
		flag = false;
	    }
	    if(newNick.length() == 0) {
		flag = false;
	    }

	    if(newNick.length() > 15) {
		flag = false;
	    }

	    if(flag) {
		// All rooms get 230 "old:colour#new:colour", and the users entry moves to the new key
		// while keeping the colour.
		Send(230, connection.GetNickname() + ":"+connection.GetUserColor()+"#" + msg +":"+connection.GetUserColor());
		Log(connection.GetNickname()+"|141|142|142| is now known as "+msg);
		users.remove(connection.GetNickname());
		users.put(msg, ""+connection.GetUserColor());
		connection.SetNickname(msg);
		return;
	    } else {
		connection.Send(900, "|141|142|142| Nickname is in use or is illegal");
		return;
	    }
	}

        if(text.equals("/usrtotal")) {

	    // A request within 30000 ms of the connection's last user-total time returns silently.
	    if(connection.getLastUserTotal()>System.currentTimeMillis()-30000) return;

	    for(int rms = 0; rms < rooms.size(); rms++) {
    		ChatRoom tmproom = (ChatRoom)rooms.elementAt(rms);
    		userListWho = tmproom.GetUserListWho();
    		userTotal = tmproom.GetUserTotal();
    		roomName = tmproom.GetName();
    		// One 450 line per room, "Room [ n ] >> list", followed by a final total line.
    		connection.Send(450,"|122|122|122|"+roomName+" [ "+userTotal+" ]"+" >> "+userListWho);
    	    }
	    connection.Send(450,"|80|80|80|Total: "+TotalChater());
	    return;
	}

	if(text.equals("/me")) {
	    ChatRoom chatroom = GetRoom(connection.GetRoomname());
	    // Sends "nick action" to the sender's own room with the same |255|0|0| prefix used by
	    // /broadcast.
	    chatroom.Message("|255|0|0|"+connection.GetNickname()+" "+msg);
	    return;
	}

	if(text.equals("/sound")) {
	    ChatRoom chatroom = GetRoom(connection.GetRoomname());
	    // Command and rest are joined without a space, e.g. "/sound bell" is sent as 1999
	    // "/soundbell" to the sender's room.
	    chatroom.Send(1999,text+msg);
	    return;
	}

        //------------------------

	if(text.equals("/who")) {
	    ChatConnection connection1 = GetConnection(msg);
	    if(connection1 != null) {
		connection.Message("|141|142|142|"+connection1.GetNickname()+" ["+connection1.GetEmail()+"] is in " + connection1.GetRoomname());
	    } else {
		connection.Send(420, "23#" + msg);
	    }
	    return;
	}

	if(text.equals("//go")) {
	    // The rest must be "room|password", e.g. "Lounge|secret"; without | the command is
	    // ignored. The password is checked only for password rooms.
	    int sep = msg.indexOf("|");
	    if(sep<0) return;
	    String goroom = msg.substring(0,sep);
	    ChatRoom chatroom1 = GetRoom(connection.GetRoomname());
	    ChatRoom chatroom3 = GetRoom(goroom);
	    String passgo = msg.substring(sep+1);
	    if(chatroom3 != null && chatroom3.RoomNeedPass()) {
		if(!chatroom3.RoomPass().equals(passgo)) {
		    connection.Send(900,"|142|142|142|[Server] Wrong password for this room!!!");
		    return;
		}
	    }
	    String tmp_name = connection.GetNickname();
	    if(chatroom1 != null && chatroom3 != null) {
		if(!goroom.equals(connection.GetRoomname())) { //go
		    //leave the old room
		    chatroom1.Send(145,tmp_name+":"+connection.GetUserColor()+"#" + goroom);
        	    chatroom1.DeleteConnection(connection);
 		    chatroom3.Send(220,tmp_name+":"+connection.GetUserColor());
        	    chatroom3.AddConnection(connection);
		    connection.Send(340,goroom);
		    connection.SetRoomname(goroom);
		    // A temporary room left empty by the move is removed, and all rooms get 320 with its
		    // name.
		    if(chatroom1.IsTemp() && chatroom1.GetUserTotal()==0 ) {
			rooms.remove(chatroom1);
			Send(320, chatroom1.GetName());
		    }
		}
	    }
	}else if(text.equals("/gethost") && connection.IsModerator()) {
	    GetHost(msg, connection);
	    return;
	}

	if(text.equals("/addroom")) {
	    // The rest must be exactly "name|needpass|password", e.g. "Lounge|false|x"; a public room
	    // still needs the third token. An existing name returns silently, and needpass is true
	    // only for the exact string "true".
	    StringTokenizer stringtokenizer = new StringTokenizer(msg, "|");
	    if(stringtokenizer.countTokens() < 3 || stringtokenizer.countTokens() > 3)
		return;
	    String ss1 = stringtokenizer.nextToken();
	    ChatRoom chatroom2 = GetRoom(ss1);
	    if(chatroom2 != null) {
		return;
            }
	    String ss2 = stringtokenizer.nextToken();
	    if(ss2.equals("true"))
		roomNeedPass=true;
	    else
		roomNeedPass=false;
	    String ss3 = stringtokenizer.nextToken();
	    if(connection.IsModerator()) {
		RoomAdd(ss1,ss3,roomNeedPass, connection);
		return;
	    } else
		if(connection.IsMiniMod()) {
		   RoomAdd(ss1, ss3,roomNeedPass,connection);
		   ChatRoom chatroom1 = GetRoom(connection.GetRoomname());
		   ChatRoom chatroom3 = GetRoom(ss1);
		   if(chatroom1 != null && chatroom3 != null) {
		       if(!ss1.equals(connection.GetRoomname())) {
		       // The old room is sent 240 "nick:colour" here, not the 145 form used by //go.
		       chatroom1.Send(240,connection.GetNickname()+":"+connection.GetUserColor());
		       chatroom1.DeleteConnection(connection);
		       chatroom3.Send(220,connection.GetNickname()+":"+connection.GetUserColor());
                       chatroom3.AddConnection(connection);
			connection.Send(340,ss1);
			connection.SetRoomname(ss1);
			if(chatroom1.IsTemp() && chatroom1.GetUserTotal()==0 ) {
			    String oldName = chatroom1.GetName();
			    rooms.remove(chatroom1);
			    Send(320, oldName);
			}
                    }
		   }
		   return;
		}else {
		    connection.Send(420, "25");
		    return;
		}
	}

	if(text.equals("/delroom")) {
	    if(connection.IsModerator()) {
		RoomDel(msg,connection);
		return;
            }
	} else

	if(text.equals("/kick")) {
	    if(connection.IsModerator()) {
		UserKick(msg,connection);
		return;
            }
	} else

	if(text.equals("/gag")) {
	    if(connection.IsModerator()) {
		UserGag(msg,connection,true);
		return;
            }
	} else
	if(text.equals("/ungag")) {
	    if(connection.IsModerator()) {
            	UserGag(msg,connection,false);
		return;
            }
	} else

	if(text.equals("/broadcast")) {
	    if(connection.IsModerator()) {
		Message("|255|0|0|"+msg);
		return;
	    }
	} else

	if(text.equals("/warning")) {
		if(connection.IsModerator()) {
		    // Every room receives 610 with the warning text.
		    Send(610,msg);
		    return;
	}
	} else

	if(text.equals("/shutdown")) {
	    if(connection.IsRoot()) {
		 shutdown();
		 return;
	    }
	} else

	if(text.equals("/bannip")) {
	    if(connection.IsRoot()) {
		// Adds a temporary ban for the given IP; it does not disconnect anyone.
		ban(msg);
		return;
	    }
	} else

	if(text.equals("/bannuser")) {
	    if(connection.IsRoot()) {
		banUser(msg);
		return;
	    }
	} else

	if(text.equals("/status")) {
	    if(connection.IsRoot()) {
		bannedStatus(connection);
		return;
	    }
	} else

	if(text.equals("/startlogging") || text.equals("/stoplogging")) {
	    if(connection.IsRoot()) {
		// A single branch serves both commands; the flag is true only for /startlogging.
		setFlagLog(text.equals("/startlogging"));
		return;
	    }
	} else

	if(text.equals("/sysadm")) {   //sysop
	    // String.equals(null) is false, so this fails for every password while sysadminPassword is
	    // unset. A match grants moderator and root, sends "27" and logs it; a wrong password gets
	    // no reply.
	    if(msg.equals(sysadminPassword)) {
		connection.SetModerator(true);
		connection.SetRoot(true);
		connection.Send(420, "27");
		Log(connection.GetNickname()+": "+"is now System Administrator");
	    	return;
	    }
	} else
	if(text.equals("/operator")) {
	    // A match with any configured operator password grants moderator status only and sends
	    // "28".
	    for(int ii = 0; ii < operatorPasswords.size(); ii++){
		if(msg.equals(operatorPasswords.elementAt(ii))) {
	    	    connection.SetModerator(true);
	    	    connection.Send(420, "28");
	    	    Log(connection.GetNickname()+ " :is now Operator");
	    	    return;
		}
	    }
	} else
	// public broadcast

	if(!text.startsWith("/")) {
	    // Plain text is sent to the sender's own room as "nick : arg", e.g. bob typing "hello"
	    // gives "bob : hello". If that room cannot be found, the resulting exception removes the
	    // sender.
	    try{
	    	ChatRoom chatroom2 = GetRoom(connection.GetRoomname());
            	chatroom2.Message(connection.GetNickname() + " : " + arg);
	    } catch (Exception e) {
		RemoveConnection(connection);
	    }
	}
    }

    /**
     * Send message to all users
     * @param msgid Id of message
     * @param arg Arguments of message
     */

    public void Send(int msgid, String arg) {
	// Sends the message to every room in order; an exception stops the loop for the rooms that
	// remain and is printed.
	try {
	    for(int i = 0; i < rooms.size(); i++) {
    		((ChatRoom)rooms.elementAt(i)).Send(msgid, arg);
	    }
	} catch(Exception _ex) {
	    System.out.println("ERROR : SEND " +_ex);
	}
    }

    //Send Broadcast Message
    public void Message(String msg) {
	// Sends the same text to every room without a sender prefix.
	for(int i = 0; i < rooms.size(); i++) {
	    ((ChatRoom)rooms.elementAt(i)).Message(msg);
	}
    }

    //Flush all rooms
    public void Flush() {
	for(int i = 0; i < rooms.size(); i++) {
	    ((ChatRoom)rooms.elementAt(i)).Flush();
	}
    }

    //Send Message with the senders nickname to all rooms
    public void Message(ChatConnection connection, String msg) {
	// Sends "nick : msg" from the given connection to every room.
	for(int i = 0; i < rooms.size(); i++) {
	    ((ChatRoom)rooms.elementAt(i)).Message(connection.GetNickname() + " : " + msg);
	}
    }

    /**
     * Stop the server, logout users
     */
    private void shutdown() {
    	// Warns every room with 150 "Shutdown", flushes them, logs, spins through an empty loop of
    	// a million passes and ends the JVM with status 1.
    	Send(150,"Shutdown");
        Flush();
        Log("Shutting down");
        for(int i=0;i<1000000; i++) { }
        if(aliveThread != null) aliveThread.stop();
	System.exit(1);
    }

    /**
     * Stop the server, logout users
     */
    private void stopServer() {
	shutdown();
    }

    /**
     * Logged in a new user and add him in a room
     * @param socket Connection socket
     */
    void AddConnection(Socket socket) {
	// Admits while the logged-in count plus one stays within userLimit, e.g. with a limit of 10,
	// nine users let a tenth connect and ten users make the socket close. The count is taken from
	// users, so sockets not yet logged in do not count toward the limit.
	int total = TotalChater();
	total++;
	if(userLimit>=total) {
	    // the connection's own thread places it in a room at login (100)
	    ChatConnection connection = new ChatConnection(this, socket);
	    // Writes the provisional count, including this connection, into the server log file.
	    Transcribe(""+total+" ");
	} else {
	    System.out.println("Warning : Can't connect: Too Many users" );
	    try { socket.close(); } catch(IOException e) { }
	}
    }

    /**
     * Remove the user connection from server
     * @param connection The users connection
     */
    void RemoveConnection(ChatConnection connection) {
	// Every room that holds the connection drops it, tells its members 240 with the nick, and the
	// nick leaves users. A temporary room left empty is announced with 320 and removed. The new
	// count is then written and the disconnect logged, with the IP when logIp is on.
	for(int i = 0; i < rooms.size(); i++) {
	    ChatRoom chatroom = (ChatRoom)rooms.elementAt(i);
	    if(!chatroom.lacksConnection(connection))
	    {
		chatroom.RemoveConnection(connection);
		String name_tmp = connection.GetNickname();
		chatroom.Send(240,name_tmp);
		users.remove(name_tmp);
		if(chatroom.IsTemp() && chatroom.GetUserTotal()==0 ) {
		    Send(320, chatroom.GetName());
		    rooms.remove(chatroom);
		}
	    }
	}
	Transcribe(TotalChater()+"");

	if(logIp) {
	    Log("Disconnect from: " + connection.GetNickname() + " : " +connection.GetIP());
	} else {
	    Log("Disconnect from: " + connection.GetNickname());
	}
    }

  //read licence file, returns the key and sets the site url
  public String readfile(String f)
  {
     // Reads fixed fields in order: boolean, UTF text, int, UTF text, int, long, UTF site URL,
     // double, float. The key is the second text followed by the first; the reads must stay in
     // this order to match the file's layout. On an IOException it prints the error and returns
     // what was assembled so far, "" for a missing file.
     String a ="";
     String t1;
     t1="";
     try {
       FileInputStream file_in = new FileInputStream(f);
       DataInputStream data_in = new DataInputStream(file_in);

       data_in.readBoolean();
       t1=data_in.readUTF();
       data_in.readInt();
       a = data_in.readUTF();
       data_in.readInt();
       data_in.readLong();

       a+=t1;
       siteUrl = data_in.readUTF();

       data_in.readDouble();
       data_in.readFloat();

     } catch(IOException e) {
        System.out.println("Error: "+e.getMessage());
     }
     return a;
  }

    /**
     * Log the server activities
     * @param text Message
     */
    void Log(String text) {
	// Delegates to the FileLogger created in the constructor.
	logging.log(text);
    }

    /**
     * Transcribe log messages
     * @param text Log message
     */
    void Transcribe(String text) {
	    // Overwrites the start of the file with the text plus seven spaces, so a shorter value
	    // hides the old one: writing "9" after "10" leaves "9" followed by spaces.
	    try
	    {
    		serverLogFile.seek(0L);
    		serverLogFile.writeBytes(text+"       ");
	    }
	    catch(IOException ioexception)
	    {
		dbg("Exception writing to server.log file :"+new Date().toLocaleString() +" :>>>: "+ ioexception );
	    }
    }

    /**
     * print out message into console
     * @param text Message
     */
    public static void dbg(String text) {
	// Prints unconditionally to standard output.
	System.out.println(text);
    }//dbg

    /**
     * panic out
     */
    public static void dbg1(){
	System.out.println("Demo expired !!!");
    }

    //exception
    public static void fail(Exception exception, String msg) {
	// Prints the message and the exception, then ends the JVM with status 1.
	System.out.println(msg + ": " + exception);
	System.exit(1);
    }

    /**
     * Build the licence key from the address prefix and the class name
     */
    private static String buildKey(String num, String cname) {
	// Lower-cases and trims both strings, joins them and pads to 40 characters with the digits
	// i%10, or truncates to 40; e.g. a 33-character join gains "0123456". The low byte of each
	// char fills a 40-byte array. Bytes 0 to 19 each add the byte at 22-i, and bytes 0 to 9 are
	// then mixed once more and appended in signed decimal.
	int n,l;
	byte a[] = new byte[40];
	cname= cname.toLowerCase();
	cname= cname.trim();
	num = num.toLowerCase();
	num = num.trim();
	num += cname;
	l = num.length();
	if (l<40)
	{
	  n = (40 - l);
	  for (int i=0;i<n;i++)
	  num += (i % 10);
	}
	if (l>40)
	{
	    num = num.substring(0,40);
	}
	// This String.getBytes overload keeps only the low 8 bits of each char.
	num.getBytes(0,40,a,0);
	for (int i=0;i<20;i++)
	  a[i] += a[22-i];
	num="";
	for (int i=0;i<10;i++)
	{
	  // The cast to byte applies to the sum, the result is shifted right by 0 to 3 bits from
	  // a[i]&3, and that is XORed into a[i]; Integer.toString may then yield a leading minus sign.
	  a[i] ^= (byte)((a[10+i]<<8)+a[19-i])>>(a[i]&3);
	  num = num + Integer.toString(a[i],10);
	}
	return num;
    }

    /**
     * Exactly one argument becomes logMode, and "debug" turns the constructor's logging flag on;
     * any other argument count gives "". The constructor starts the listener and the background
     * thread, so the process keeps running after main returns.
     */
    public static void main(String argv[]) {
	if(argv.length==1) {
	    logMode = argv[0];	//first parameter
	    System.out.println("[Server]: "+logMode+" all messages will be logged");
	} else {
	    logMode = "";
	    System.out.println("[Server]: "+logMode+"only connections will be logged");
	}
	if(logMode.equals("debug")) {	    // debugging mode
	    debugMode=true;
	} else {
	    debugMode=false;
	}
	instance=new ChatServer(debugMode);
    }//main

    private static void placeholder(String str){
    }

    /**
     * Parses the colour digit(s), returning 0 on any failure, e.g. "7" gives 7 and "x" gives 0.
     */
    private static int parseColor(String co) {
       int no=0;
       try {
         no=Integer.parseInt(co);
        }
      catch (Exception ee) {no=0;}
      return no;
    }

    protected void finalize() {
	try{
	  System.out.println("ERR: Server will be stopped now "+ new Date());
          aliveThread.stop();
    	}
        catch (Exception e) {
            System.out.println("Could not close socket");
            System.exit(-1);
        }
    }

    /**
     *  getter/setter
     */

    public void setFlagLog(boolean flag) {
	// Read back through getFlagLog; toggled by /startlogging and /stoplogging.
	flagLog=flag;
    }

    public boolean getFlagLog(){
	return flagLog;
    }

    /**
     * Stores a temporary ban labelled "15 min." under the ban's IP field; tick removes it after
     * banMinutes. Any exception while building it is printed.
     */
    public void ban(String ip2ban) {
	try {
	   System.out.println("Put to ban (will be banned in max. 2 min.): "+ip2ban);
	   ChatBannedIP bannedip = new ChatBannedIP(ip2ban,"15 min.","server");
	   bannedIPs.put(bannedip.IP,bannedip);
	} catch (Exception exception) {
	   System.out.println("Could not kill banned user "+ip2ban+" : "+exception);
	}
    }

    /**
     * Finds the first room holding the nick, announces 250 to all rooms, sends the user 150, logs
     * it and bans the IP returned by GetIPOnly in the same way as ban. An unknown nick causes
     * nothing and sends no reply.
     */
    public void banUser(String Nick) {
     String ip2ban=null;
     StringBuffer stbuff = new StringBuffer(40);
     for(int i = 0; i < rooms.size(); i++) {
	    ChatConnection connection1 = ((ChatRoom)rooms.elementAt(i)).GetNicknameConnection(Nick);
	    if(connection1 != null) {
	        System.out.println("BANN USER - "+Nick+" "+connection1.GetIPOnly());
		ip2ban=connection1.GetIPOnly();
		Send(250, Nick);
		connection1.Send(150, "You have been banned from the server");
		stbuff.append(": (");stbuff.append(Nick);
		stbuff.append(") - was banned for 15 min.");
		Log(stbuff.toString());
		try {
		   System.out.println("Put to ban (will be banned in max. 2 min.): "+Nick);
		   ChatBannedIP bannedip = new ChatBannedIP(ip2ban,"15 min.","server");
		   bannedIPs.put(bannedip.IP,bannedip);
		} catch (Exception exception) {
		   System.out.println("Could not kill banned user "+Nick+" : "+exception);
		}
		return;
	    }
	}
    }

    /**
     * Removes each temporary ban older than banMinutes*60000 ms, 900000 ms for 15 minutes. Since
     * run calls this every two minutes, a ban lasts between 15 and about 17 minutes.
     */
    public void tick() {
	long elapsed;
	long now = new Date().getTime();
	String key;
	ChatBannedIP bannedip;
	Enumeration enumeration = bannedIPs.keys(); // GET ALL IPs
	while(enumeration.hasMoreElements()) {
	    key = (String) enumeration.nextElement();
	    bannedip = (ChatBannedIP)bannedIPs.get(key);
	    elapsed = now - bannedip.timeOfBan;
	    if(elapsed>banMinutes*60000) {
		bannedIPs.remove(bannedip.IP);
	    }
	}
    }

    /**
     * Lists only temporary bans, and only to root; with none stored nothing is sent, and permanent
     * bans are never shown here.
     */
    public void bannedStatus(ChatConnection connection) {
	String key;
	ChatBannedIP bannedip;
	if(bannedIPs.isEmpty()) {
	    return;
	}
	if(connection.IsRoot()) {
	    connection.Message("|141|142|142| Banned IP Adresses");
	    connection.Message("|141|142|142|++++++++++++++++++++++++++++");
	    bannedIPs.keys();
	    Enumeration enumeration = bannedIPs.keys(); // GET ALL IPs
	    while(enumeration.hasMoreElements()) {
		key = (String) enumeration.nextElement();
		bannedip = (ChatBannedIP)bannedIPs.get(key);
		connection.Message("|141|142|142|IP: " + bannedip.IP);
	    }
	}
    }
}
