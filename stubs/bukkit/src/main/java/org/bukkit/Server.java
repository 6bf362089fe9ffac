// Stand-in for the Bukkit API: the server, as the plug-in sees it.
package org.bukkit;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	String getIp();

	Logger getLogger();

	PluginManager getPluginManager();

	Player getPlayer(String name);

	OfflinePlayer getOfflinePlayer(String name);

	File getUpdateFolderFile();
}
