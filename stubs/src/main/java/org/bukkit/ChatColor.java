// Stand-in for Bukkit's API: the chat colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
	GRAY('7'), YELLOW('e'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
