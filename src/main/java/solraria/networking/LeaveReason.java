package solraria.networking;

/**
 * Those are the different reasons the client will disconnect
 */
public enum LeaveReason {
	/**
	 * Something made the client crash.
	 */
	CausedError,
	/**
	 * Client decided to bail.
	 */
	Quitting,
	/**
	 * The connection to the server was lost.
	 */
	LostConnection,
	/**
	 * The reason is not known.
	 */
	Unknown,
	/**
	 * When they get kicked.
	 */
	Kicked
}
