/* Stand-in of the Bukkit server API: the colours a message may carry, as their colour codes. */
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), BLUE('9'), AQUA('b');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
