// Stand-in for the Bukkit API: the chat colours that Safe Login uses.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public static String stripColor(String text) {
		// Lower-case codes only; Bukkit's stripColor ignores case.
		return text.replaceAll("\u00A7[0-9a-fk-or]", "");
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
