// Stand-in for the Bukkit API: a player who is online.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
	boolean teleport(Location location);

	void kickPlayer(String reason);
}
