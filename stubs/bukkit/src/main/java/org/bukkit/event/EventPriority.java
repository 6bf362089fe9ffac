// Stand-in for the Bukkit API: the order listeners are called in, first to last.
package org.bukkit.event;

public enum EventPriority {
	/**
	 * Bukkit also has LOWEST, LOW and MONITOR.
	 */
	NORMAL, HIGH, HIGHEST
}
