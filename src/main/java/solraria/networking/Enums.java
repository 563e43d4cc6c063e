package solraria.networking;

/**
 * The values sent over the wire; each one is written as its ordinal.
 */
public class Enums {
	/**
	 * The first byte of every packet: S* are sent by the client, R* received.
	 */
	public enum PacketId {
		/**
		 * The ordinal is the byte, so inserting or moving a constant changes what every later one
		 * means on the wire.
		 */
		SLogin, SRequest, SChat, SSettings, RLogin, RChat, RMaps, RSettings, RGroups, RDisconnect, RKey, RProgress, RPlayers
	}

	/**
	 * The same enum types the chat spinner and the server's command lines.
	 */
	public enum ChatType {
		Player, Op, Admin, Logs, Command
	}

	public enum LoginResponse {
		Correct, Cred, Version, Banned, BadUsername
	}

	public enum MapType {
		Loaded, Unloaded
	}

	public enum MoveType {
		Adding, Removing
	}

	public enum Request {
		All, Settings
	}
}
