// Stand-in for the Bukkit API: the server's plug-ins and their listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);

	Plugin getPlugin(String name);

	void disablePlugin(Plugin plugin);
}
