package solraria.networking;

/**
 * Those are the different connection errors
 */
public enum ConnectionEnum {
	/**
	 * Connection was established perfectly
	 */
	Connected,
	/**
	 * The socket could not be connected.
	 */
	Rejected,
	/**
	 * Login failed for some unidentified reason,
	 * last resort.
	 */
	LoginFailed,
	/**
	 * User and client have different versions.
	 */
	VersonFailed,
	/**
	 * IP was invalid, or port wasnt opened on IP.
	 */
	NotFound,
	/**
	 * Any other failure while connecting.
	 */
	Unidentified
}
