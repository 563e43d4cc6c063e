/*
 * Holds one player's name and the Group they belong to, both fixed when the player is created.
 */
package solraria.model;

public class Player {
	private final String name;
	private final Group group;

	public Player(String name, Group group) {
		this.name = name;
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public Group getGroup() {
		return group;
	}
}
