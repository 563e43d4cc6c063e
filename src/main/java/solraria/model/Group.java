package solraria.model;

/**
 * A player group: a display name and one colour code character.
 */
public class Group {
	private final String name;
	private final char color;

	public Group(String name, char color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name behind its colour code, as HtmlColorer reads it.
	 */
	@Override
	public String toString() {
		// For example, colour 'c' and name "Admin" give "&cAdmin".
		return "&" + color + name;
	}
}
