package solraria.networking;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import solraria.model.Group;
import solraria.model.Player;
import solraria.networking.Enums.ChatType;
import solraria.networking.Enums.LoginResponse;
import solraria.networking.Enums.MapType;
import solraria.networking.Enums.MoveType;
import solraria.networking.Enums.PacketId;
import solraria.utilities.Utils;

/**
 * Holds all the variables and methods that pertain to holding data and communicating with the server
 */
public class Network {

	/**
	 * Keeps count of how many total packets are received
	 */
	public long totalRecieved;
	/**
	 * This is the main data structure for receiving data.
	 */
	private DataInputStream reader;
	/**
	 * This is the main data structure for writing data.
	 */
	private DataOutputStream writer;
	/**
	 * This holds packets when they are pushed onto the thread.
	 */
	private Queue<Packet> packetQ;
	/**
	 * A local groups/ranks data structure. Mainly used for player structs.
	 */
	private List<Group> groupList;
	/**
	 * A local players data structure.
	 */
	private List<Player> playerList;
	/**
	 * A local unloaded maps data structure.
	 */
	private List<String> mapsUnloadedList;
	/**
	 * A local loaded maps data structure.
	 */
	private List<String> mapsLoadedList;
	/**
	 * A local settings data structure.
	 */
	private List<String[]> settingsPairList;
	/**
	 * A local player chat data structure.
	 */
	private List<String> lstChatPlayer;
	/**
	 * A local admin chat data structure.
	 */
	private List<String> lstChatAdmin;
	/**
	 * A local op chat data structure.
	 */
	private List<String> lstChatOp;
	/**
	 * A local log chat data structure.
	 */
	private List<String> lstChatLogs;

	/**
	 * The socket that connects to the server.
	 */
	private Socket localSocket;	
	/**
	 * The key holder.
	 */
	private String mKey;

	/**
	 * Tells if there is an established connection.
	 */
	private volatile boolean isConnected;
	
	/**
	 * Tells if the user is logged in or not.
	 */
	private volatile boolean isLoggedIn;
	
	private OnLogin mLoginListener;
	private PopupListener mPopupListener;
	private OnMaps mMapsListener;
	private OnSettings mSettingsListener;
	private OnChat mChatListener;
	private OnPlayer mPlayerListener;
	private OnGroups mGroupListener;
	private OnProgress mProgressListener;
	private OnDisconnect mDisconnectListener;
	
	/**
	 * Create the network class, give it a name, 
	 * and initialize all of the needed variables and data structures.
	 */
	public Network(){
		// This renames the thread that calls the constructor; the read and write threads started
		// in connectToServer keep default names.
		Thread.currentThread().setName("Network Thread");
		
		// A concurrent queue, because packets are offered from the caller's thread while IOWrite
		// polls from its own thread.
		packetQ = new ConcurrentLinkedQueue<Packet>();
		groupList = new ArrayList<Group>();
		playerList = new ArrayList<Player>();
		mapsUnloadedList = new ArrayList<String>();
		mapsLoadedList = new ArrayList<String>();
		settingsPairList = new ArrayList<String[]>();
		lstChatPlayer = new ArrayList<String>();
		lstChatLogs = new ArrayList<String>();
		lstChatOp = new ArrayList<String>();
		lstChatAdmin = new ArrayList<String>();
		// This is the initial key, used to encrypt the login string until an RKey packet replaces
		// it. Disconnect restores this same value.
		mKey = "ForgeRemote";
	}

	/**
	 * 
	 * @param IP the IP
	 * @param Port the Port
	 * @param AID the AccessID
	 * @param Pass the Password
	 * @param Username the Username
	 * @return the result of connection
	 */
	public ConnectionEnum connectToServer(String IP, int Port, String AID, String Pass, String Username) {
		ConnectionEnum ce;

		try {
			//method: connect the socket
			InetAddress address = InetAddress.getByName(IP);
			InetSocketAddress sockaddr = new InetSocketAddress(address, Port);
			localSocket = new Socket();
			// Gives up after 5000 ms. The timeout is an IOException but not a SocketException, so
			// it maps to NotFound below.
			localSocket.connect(sockaddr, 5000);

			//we are now connected to the server.
			isConnected = true;

			//make the IO reader my the local socket
			try
			{
				reader = new DataInputStream(localSocket.getInputStream());
				writer = new DataOutputStream(localSocket.getOutputStream());
			}
			catch (IOException e) {Utils.logAndDisplayErrors(e);}
			//start the reading and writing threads.
			new Thread() { public void run() { IORead(); } }.start();
			new Thread() { public void run() { IOWrite(); } }.start();   

			//this identifies the connection type with the server.
			writer.writeByte(1);

			//make a packet for the login
			Packet p = new Packet(PacketId.SLogin);
			// The version number is followed directly by AID with no separator, then "~" separates
			// Pass and Username. For example, version 3 and AID "abc" give "3abc~pw~name" before
			// encryption with the current key.
			p.addData(String.format("%d%s~%s~%s", Utils.getVersion(), AID, Pass, Username), mKey);
			packetQ.offer(p);

			//return that we were able to connect
			ce = ConnectionEnum.Connected;
		} catch (SocketException e) {
			// Refused connections land here, since ConnectException is a SocketException.
			ce = ConnectionEnum.Rejected;
		} catch (IOException e){
			// Unknown hosts and connect timeouts land here.
			ce = ConnectionEnum.NotFound;
		} catch (Exception e){
			ce = ConnectionEnum.Unidentified;
		}
		return ce;
	} 

	/**
	 * This method keeps constantly listening for the server to push data. Once it is received,
	 * the method will call its appropriate function to decode the packet.
	 */
	private void IORead() 
	{
		while (isConnected)
		{
			try {
				// readByte is signed, so an id of 128 or more gives a negative index. That index,
				// or one past the enum's end, throws into the generic catch, which disconnects
				// with CausedError.
				byte getPacket = reader.readByte();
				// The ordinal must match the server's numbering; reordering PacketId changes how
				// every id decodes.
				PacketId packetRead = PacketId.values()[getPacket];    

				//increase amount to show for stats
				totalRecieved++;

				// Each handler must consume exactly its own payload, or the next id byte is read
				// from the wrong place. Unlisted ids are taken to carry no payload.
				switch (packetRead) {
					case RLogin: ProcessLogin(); break;
					case RChat: ProcessChat(); break;
					case RMaps: ProcessMaps(); break;
					case RSettings: ProcessSettings(); break;
					case RGroups: ProcessGroups(); break;
					case RDisconnect: ProcessKick(); break;
					case RKey: ProcessKey(); break;
					case RProgress: ProcessProgress(); break;
					case RPlayers: ProcessPlayers(); break;
					default: break;
				}
                // Handles at most one packet per 10 ms; incoming bytes wait in the socket
                // meanwhile.
                Thread.sleep(10);
                
			} catch (SocketException e) {
				// Disconnect clears isConnected, so the loop ends at its next check.
				Disconnect(LeaveReason.LostConnection);
			} catch (IOException e) {
				Disconnect(LeaveReason.LostConnection);
			} catch (Exception e){
				// Any other failure, such as a bad enum index or a decode error, ends the loop
				// even if the connection was already down.
				Utils.logAndDisplayErrors(e);
				Disconnect(LeaveReason.CausedError);
				break;
			}
		}    
	}

	/**
	 * This method constantly comes back to this method, if the method does not
	 * have anything to write to the server, and if it does, it wil write it.
	 */
	private void IOWrite(){
		try
		{
			// Sends at most one packet per 20 ms, so a burst of 10 queued packets takes about 200
			// ms to drain.
			while (isConnected) {
				Packet next = packetQ.poll();
				if(next != null) writer.write(next.getData());
				Thread.sleep(20);
			}
		} catch (Exception e) {
			Utils.logAndDisplayErrors(e);
			Disconnect(LeaveReason.CausedError);
		}
	}

	/**
	 * This method grabs data from the socket stream, and decodes the data and
	 * performs the correct actions for the packet.
	 */
	private void ProcessPlayers() throws Exception {
		// Data packets before a successful login are treated as a protocol error. The payload is
		// left unread because the connection is torn down.
		if (!isLoggedIn) { Disconnect(LeaveReason.CausedError); return; }

		// Any MoveType other than Adding is treated as a removal.
		MoveType mType = MoveType.values()[reader.readByte()];
		if(mType == MoveType.Adding) {
			String name = readString();
			String groupName = readString();

			// A duplicate add is ignored and the listener is not called.
			if (findPlayer(name) == null){
				Group g = findGroup(groupName);
				// The group must already be known, so its Groups packet has to arrive first.
				// Otherwise IORead disconnects with CausedError.
				if (g == null) throw new NullPointerException("Group found is null");

				Player p = new Player(name, g);
				getPlayers().add(p);
				if(mPlayerListener != null) mPlayerListener.onRecievePlayer(mType, p);
			}
		}
		else {
			String name = readString();

			Player p = findPlayer(name);
			// Removing an unknown player also ends the connection with CausedError.
			if (p == null) throw new NullPointerException("Player found is null");
			getPlayers().remove(p);
			if(mPlayerListener != null) mPlayerListener.onRecievePlayer(mType, p);
		}
	}
	
	private void ProcessProgress() throws IOException{
		if (!isLoggedIn) { Disconnect(LeaveReason.CausedError); return; }
		boolean on = reader.readBoolean();
		if(mProgressListener != null) mProgressListener.onRecieveProgress(on);
	}
	
	/**
	 * Accepted even before login. The new key is itself decrypted with the previous key, and every
	 * later string is decrypted with the new one.
	 */
	private void ProcessKey() throws Exception {
		//now read the encryption key
		mKey = readString();
	}
	
	private void ProcessKick() {
		Disconnect(LeaveReason.Kicked);
	}
	
	/**
	 * Groups are only ever added. A repeated name keeps its first color, and the color is limited
	 * to a single byte.
	 */
	private void ProcessGroups() throws Exception {
		if (!isLoggedIn) { Disconnect(LeaveReason.CausedError); return; }
		char color = (char)reader.readByte();
		String name = readString();

		Group testGroup = findGroup(name);
		if (testGroup == null){
			Group g = new Group(name, color);
			getGroups().add(g);
			if(mGroupListener != null) mGroupListener.onRecieveGroup(MoveType.Adding, g);
		}
	}


	private void ProcessSettings() throws Exception {
		if (!isLoggedIn) { Disconnect(LeaveReason.CausedError); return; }

		// Each settings packet replaces the whole list.
		getSettingsFull().clear();

		// The count is signed. A negative count throws NegativeArraySizeException, which ends the
		// connection, and at most 32767 lines fit.
		short count = reader.readShort();
		String[] split = new String[count];
		for (int i = 0; i < count; i++) {
			split[i] = readString(); 
		}

		for (String line : split) {
			// Blank and "#" lines are left out of the pairs but still reach the listener in split.
			if (line.trim().equals("") || line.startsWith("#")) continue;

			// With limit 2, "a=b=c" gives ["a", "b=c"]. A line without "=" gives a one-element
			// array, which makes getSettings throw.
			getSettingsFull().add(line.split("=", 2));
		}
		if(mSettingsListener != null) mSettingsListener.onRecieveSetting(split);
	}

    private void ProcessMaps() throws Exception {
	    if (!isLoggedIn) { Disconnect(LeaveReason.CausedError); return; }
	    
	    // Any MapType other than Loaded counts as unloaded. A name moves between the two lists, so
	    // it is never in both. The listener fires even when nothing changed.
	    MapType mapType = MapType.values()[reader.readByte()];
	    String name = readString();
	    if(mapType == MapType.Loaded){
	            if (getMapsUnloaded().contains(name)) getMapsUnloaded().remove(name);
	            if (!getMapsLoaded().contains(name)) getMapsLoaded().add(name);
	    	}
	    	else{
	            if (!getMapsUnloaded().contains(name)) getMapsUnloaded().add(name);
	            if (getMapsLoaded().contains(name)) getMapsLoaded().remove(name);
	    	}
	    if(mMapsListener != null) mMapsListener.onRecieveMap(mapType, name);
    }

	private void ProcessChat() throws Exception
	{
		if (!isLoggedIn) { Disconnect(LeaveReason.CausedError); return; }

		// Types without a list here, such as Command, reach only the listener.
		ChatType cType = ChatType.values()[reader.readByte()];
		String message = readString();
		
		switch(cType)
		{
            case Player: lstChatPlayer.add(message); break;
            case Op: lstChatOp.add(message); break;
            case Admin: lstChatAdmin.add(message); break;
            case Logs: lstChatLogs.add(message); break;
            default: break;
		}
		if(mChatListener != null) mChatListener.onRecieveChat(cType, message); 
	}

	private void ProcessLogin() throws IOException
	{
		// Only Correct sets isLoggedIn, and onApproval runs before it is set. After any other
		// response the socket stays open, and the next data packet triggers a disconnect.
		LoginResponse result = LoginResponse.values()[reader.readByte()];
		switch(result)
		{
            case Correct:
            	openConsoleActivity();
            	isLoggedIn = true;
            	break;
            case Cred: 
            	triggerPopup("Your AccessId or Password was incorrect"); 
            	break;
            case Version: 
            	triggerPopup("Something needs updating, because you " +
            			"have the wrong version"); 
            	break;
            case Banned: 
            	triggerPopup("You should stop doing bad stuff, because you are banned"); 
            	break;
            case BadUsername: 
            	triggerPopup("I guess the server didnt like your username, try a different one"); 
            	break;
			default: break;
		}
	}

	private void openConsoleActivity()
	{
		if(mLoginListener != null) mLoginListener.onApproval();
	}

	private void triggerPopup(String string)
	{
		if(mPopupListener != null) mPopupListener.onPopup(string);
	}

	/**
	 * The local lists are cleared on every call. The listener, the flags and the stream closing
	 * happen only once, while isConnected is still true. Closing the reader makes a blocked
	 * readByte in IORead throw.
	 */
	public void Disconnect(LeaveReason l)
	{
		getPlayers().clear();
		getMapsUnloaded().clear();
		getMapsLoaded().clear();
		getSettingsFull().clear();
		getGroups().clear();
		// Command is skipped because getChat returns null for it.
		for(ChatType c : ChatType.values()) if(c != ChatType.Command) getChat(c).clear();
		
		getPacketQueue().clear();
		// Reset so the next login encrypts with the initial key.
		mKey = "ForgeRemote";
		if (isConnected) {
			if(mDisconnectListener != null) mDisconnectListener.onDisconnect(l);
			isConnected = false;
			isLoggedIn = false;
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
				if (writer != null) {
					writer.close();
					writer = null;
				}
			} catch (IOException e) {
				Utils.logAndDisplayErrors(e);
			}
		}
	}

	/**
	 * 
	 * @return the list of players.
	 */
	public List<Player> getPlayers() {
		return playerList;
	}

	/**
	 * 
	 * @return the list of unloaded maps.
	 */
	public List<String> getMapsUnloaded() {
		return mapsUnloadedList;
	}
	
	/**
	 * 
	 * @return the list of loaded maps.
	 */
	public List<String> getMapsLoaded() {
		return mapsLoadedList;
	}
	
	/**
	 * 
	 * @param toGet the ChatType that is queried.
	 * @return the list of chat by ChatType
	 */
	public List<String> getChat(ChatType toGet)
	{
		List<String> lst;
		switch(toGet){
			case Player: lst = lstChatPlayer; break;
			case Admin: lst = lstChatAdmin; break;
			case Logs: lst = lstChatLogs; break;
			case Op: lst = lstChatOp; break;
			default: lst = null; break;
		}
		return lst;
	}
	
	/**
	 * 
	 * @param key
	 * @return the settings list (only keys or values)
	 */
	public List<String> getSettings(boolean key)
	{
		// Builds a new list of keys or values; it throws if any stored entry is not a pair.
		List<String> tempList = new ArrayList<String>();
		for(String[] s : settingsPairList){
			if(s.length != 2) throw new ArrayIndexOutOfBoundsException("Lenght of string isnt equal to 2");
			tempList.add(s[(key ? 0 : 1)]);
		}
		return tempList;
	}
	
	/**
	 * 
	 * @return the whole settings list.
	 */
	public List<String[]> getSettingsFull(){
		return settingsPairList;
	}
	
	public void setSettingsFull(List<String[]> newList){
		settingsPairList = newList;
	}
	
	/**
	 * 
	 * @return the list of groups.
	 */
	public List<Group> getGroups()
	{
		return groupList;
	}
	
	public Player findPlayer(String name)
	{
		for(Player p : getPlayers()){
			// A null name throws NullPointerException.
			if(name.equals(p.getName())) return p;
		}
		return null;
	}

	public Queue<Packet> getPacketQueue()
	{
		return packetQ;
	}
	
	public String getKey()
	{
		return mKey;
	}
	
	/**
	 * The wire format is a 4-byte big-endian length, then that many UTF-8 bytes, decrypted with
	 * the current key. It returns null when no reader exists.
	 */
	public String readString() throws Exception
	{
		if (reader != null) 
		{
			int size = reader.readInt();
			if (size < 0) throw new IOException("Invalid string length: " + size);
			// The initial capacity is capped, so a huge claimed length does not allocate up front.
			ByteArrayOutputStream full = new ByteArrayOutputStream(Math.min(size, 8192));
			byte[] chunk = new byte[8192];
			int remaining = size;
			while (remaining > 0) {
				// read may return fewer bytes than asked, so the loop continues until the full
				// length has arrived.
				int n = reader.read(chunk, 0, Math.min(remaining, chunk.length));
				if (n < 0) throw new EOFException();
				full.write(chunk, 0, n);
				remaining -= n;
			}
			return Utils.Decrypt(new String(full.toByteArray(), "UTF-8"), mKey);
		}
		return null;
	}

	private Group findGroup(String groupName)
	{
		for (Group g : getGroups()){
			if (g.getName().equals(groupName)) return g;
		}
		return null;
	}

	public interface OnLogin{
		public void onApproval();
	}
	
	public void setOnLoginListener(OnLogin l){
		mLoginListener = l;
	}
	
	public void setOnPopupListener(PopupListener l){
		mPopupListener = l;
	}
	
	public void setOnChatListener(OnChat l){
		mChatListener = l;
	}
	
	public void setOnMapsListener(OnMaps l){
		mMapsListener = l;
	}
	
	public void setOnPlayerListener(OnPlayer l){
		mPlayerListener = l;
	}
	
	public void setOnProgressListener(OnProgress l){
		mProgressListener = l;
	}
	
	public void setOnGroupListener(OnGroups l){
		mGroupListener = l;
	}
	
	
	public void setOnSettingListener(OnSettings l){
		mSettingsListener = l;
	}
	
	public void setOnDisconnectListener(OnDisconnect l){
		mDisconnectListener = l;
	}
	
	public interface PopupListener{
		public void onPopup(String message);
	}
	
	public interface OnPlayer{
		public void onRecievePlayer(MoveType moveType, Player player);
	}
	
	public interface OnProgress{
		public void onRecieveProgress(boolean on);
	}
	
	public interface OnGroups{
		public void onRecieveGroup(MoveType moveType, Group group);
	}
	
	public interface OnDisconnect{
		public void onDisconnect(LeaveReason reason);
	}
	
	public interface OnChat{
		/**
		 * This is used to notify when the client receives/sends a message.
		 * @param chatType the type of chat received/sent.
		 * @param message the message
		 */
		public void onRecieveChat(ChatType chatType, String message);
	}
	
	public interface OnSettings{
		public void onRecieveSetting(String[] settings);
	}
	
	public interface OnMaps{
		/**
		 * This is used to notify when there are changes to the levels.
		 * @param mapType active or unloaded map
		 * @param message the string of the map.
		 */
		public void onRecieveMap(MapType mapType, String message);
	}
	
	public boolean isConnected(){
		return isConnected;
	}
}
