/*
 * Stand-in for the game server's remote-console port: there is no game server here, so this plain
 * server speaks what solraria.networking.Network reads and writes (with the project's Packet, Enums
 * and Utils) and keeps its groups, players, maps and settings from a small text file, one client at
 * a time. Data lines, in the file or typed on standard input while a client is connected:
 *   group <name> <colour code>     player <name> <group>     map <name> <Loaded|Unloaded>
 *   setting <line>                 chat <Player|Op|Admin|Logs> <text>   kick
 * Run: java solraria.server.ConsoleServer <port> <access id> <password> <data file>
 */
package solraria.server;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solraria.networking.Enums.ChatType;
import solraria.networking.Enums.LoginResponse;
import solraria.networking.Enums.MapType;
import solraria.networking.Enums.MoveType;
import solraria.networking.Enums.PacketId;
import solraria.networking.Enums.Request;
import solraria.networking.Packet;
import solraria.utilities.Utils;

public class ConsoleServer {
	private final ServerSocket listener;
	private final String accessId;
	private final String password;
	private final Map<String, Character> groups = new LinkedHashMap<String, Character>();
	private final Map<String, String> players = new LinkedHashMap<String, String>();
	private final Map<String, MapType> maps = new LinkedHashMap<String, MapType>();
	private List<String> settings = new ArrayList<String>();
	private OutputStream out;
	private volatile String key = "ForgeRemote";
	private boolean loggedIn;

	public ConsoleServer(int port, String accessId, String password, List<String> data)
			throws Exception {
		this.accessId = accessId;
		this.password = password;
		for (String line : data) {
			if (!line.trim().isEmpty()) {
				command(line);
			}
		}
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread() {
			public void run() {
				serveClients();
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	public void close() throws IOException {
		listener.close();
		synchronized (this) {
			if (out != null) {
				out.close();
			}
		}
	}

	private void serveClients() {
		while (!listener.isClosed()) {
			try (Socket client = listener.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				synchronized (this) {
					out = client.getOutputStream();
					key = "ForgeRemote";
					loggedIn = false;
				}
				in.readByte(); // the connection type
				while (serve(in)) {
				}
			} catch (IOException e) {
				// the client left; wait for the next one
			} catch (Exception e) {
				Utils.logAndDisplayErrors(e);
			} finally {
				synchronized (this) {
					out = null;
					loggedIn = false;
				}
			}
		}
	}

	/**
	 * Reads and answers one packet; false when the client is to be dropped.
	 */
	private boolean serve(DataInputStream in) throws Exception {
		PacketId id = PacketId.values()[in.readByte()];
		switch (id) {
		case SLogin:
			return login(readString(in));
		case SRequest:
			request(Request.values()[in.readByte()]);
			return true;
		case SChat:
			ChatType type = ChatType.values()[in.readByte()];
			chat(type, readString(in));
			return true;
		case SSettings:
			List<String> lines = new ArrayList<String>();
			for (int i = in.readShort(); i > 0; i--) {
				lines.add(readString(in));
			}
			synchronized (this) {
				settings = lines;
			}
			return true;
		default:
			throw new IOException("A client does not send " + id);
		}
	}

	private String readString(DataInputStream in) throws Exception {
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return Utils.Decrypt(new String(data, StandardCharsets.UTF_8), key);
	}

	/**
	 * "<version><access id>~<password>~<user name>"; a refused client is dropped.
	 */
	private synchronized boolean login(String line) throws Exception {
		String version = String.valueOf(Utils.getVersion());
		LoginResponse answer = LoginResponse.Version;
		if (line.startsWith(version)) {
			String[] parts = line.substring(version.length()).split("~", 3);
			answer = parts.length == 3 && accessId.equals(parts[0]) && password.equals(parts[1])
					? LoginResponse.Correct : LoginResponse.Cred;
		}
		Packet p = new Packet(PacketId.RLogin);
		p.addData((byte) answer.ordinal());
		write(p);
		if (answer != LoginResponse.Correct) {
			return false;
		}
		byte[] random = new byte[12];
		new SecureRandom().nextBytes(random);
		String newKey = Base64.getEncoder().encodeToString(random);
		p = new Packet(PacketId.RKey);
		p.addData(newKey, key);
		write(p);
		key = newKey;
		loggedIn = true;
		return true;
	}

	private synchronized void request(Request request) throws Exception {
		if (request == Request.All) {
			sendProgress(true);
			for (String group : groups.keySet()) {
				sendGroup(group);
			}
			for (String player : players.keySet()) {
				sendPlayer(player, MoveType.Adding);
			}
			for (String map : maps.keySet()) {
				sendMap(map);
			}
		}
		sendSettings();
		if (request == Request.All) {
			sendProgress(false);
		}
	}

	/**
	 * Carries out the commands that change what the server lists, answers every command with a
	 * Logs line, and relays other chat to the client.
	 */
	private synchronized void chat(ChatType type, String text) throws Exception {
		if (type != ChatType.Command) {
			sendChat(type, text);
			return;
		}
		String[] words = text.trim().split("\\s+");
		String target = words.length > 1 ? words[1] : "";
		String command = words[0].toLowerCase();
		if ((command.equals("load") || command.equals("unload")) && maps.containsKey(target)) {
			maps.put(target, command.equals("load") ? MapType.Loaded : MapType.Unloaded);
			sendMap(target);
		} else if ((command.equals("kick") || command.equals("ban")) && players.containsKey(target)) {
			players.remove(target);
			sendPlayer(target, MoveType.Removing);
		} else if (command.equals("newlvl") && words.length == 6 && !maps.containsKey(target)) {
			maps.put(target, MapType.Unloaded);
			sendMap(target);
		}
		sendChat(ChatType.Logs, "Console ran: " + text);
	}

	/**
	 * Takes one data line into the server's data and tells a logged-in client of the change.
	 */
	public synchronized void command(String line) throws Exception {
		String[] words = line.trim().split("\\s+", 3);
		String rest = line.trim().substring(words[0].length()).trim();
		switch (words[0]) {
		case "group":
			groups.put(words[1], words[2].charAt(0));
			sendGroup(words[1]);
			break;
		case "player":
			if (!groups.containsKey(words[2])) {
				throw new IllegalArgumentException("No group " + words[2]);
			}
			players.put(words[1], words[2]);
			sendPlayer(words[1], MoveType.Adding);
			break;
		case "map":
			maps.put(words[1], MapType.valueOf(words[2]));
			sendMap(words[1]);
			break;
		case "setting":
			settings.add(rest);
			sendSettings();
			break;
		case "chat":
			sendChat(ChatType.valueOf(words[1]), words[2]);
			break;
		case "kick":
			send(new Packet(PacketId.RDisconnect));
			break;
		default:
			throw new IllegalArgumentException("Not a data line: " + line);
		}
	}

	private void sendGroup(String name) throws Exception {
		Packet p = new Packet(PacketId.RGroups);
		p.addData((byte) groups.get(name).charValue());
		p.addData(name, key);
		send(p);
	}

	private void sendPlayer(String name, MoveType move) throws Exception {
		Packet p = new Packet(PacketId.RPlayers);
		p.addData((byte) move.ordinal());
		p.addData(name, key);
		if (move == MoveType.Adding) {
			p.addData(players.get(name), key);
		}
		send(p);
	}

	private void sendMap(String name) throws Exception {
		Packet p = new Packet(PacketId.RMaps);
		p.addData((byte) maps.get(name).ordinal());
		p.addData(name, key);
		send(p);
	}

	private void sendSettings() throws Exception {
		Packet p = new Packet(PacketId.RSettings);
		p.addData((short) settings.size());
		for (String line : settings) {
			p.addData(line, key);
		}
		send(p);
	}

	private void sendChat(ChatType type, String text) throws Exception {
		Packet p = new Packet(PacketId.RChat);
		p.addData((byte) type.ordinal());
		p.addData(text, key);
		send(p);
	}

	private void sendProgress(boolean on) throws IOException {
		Packet p = new Packet(PacketId.RProgress);
		p.addData(on);
		send(p);
	}

	/**
	 * Tells the client, once it has logged in.
	 */
	private void send(Packet p) throws IOException {
		if (loggedIn) {
			write(p);
		}
	}

	private void write(Packet p) throws IOException {
		out.write(p.getData());
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(Integer.parseInt(args[0]), args[1], args[2],
				Files.readAllLines(Paths.get(args[3]), StandardCharsets.UTF_8));
		System.out.println("Listening on 127.0.0.1:" + server.getPort());
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in,
				StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			try {
				if (!line.trim().isEmpty()) {
					server.command(line);
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
}
