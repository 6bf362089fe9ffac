// Stand-in for a Bukkit server: a player who joined from the console; what the player is told is printed as [NAME] text.
package standin.bukkit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

class ConsolePlayer implements Player {
	private final ConsoleServer server;
	private final String name;
	Location location = new Location(0, 64, 0);

	ConsolePlayer(ConsoleServer server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		server.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		// Ops only; Bukkit honours each permission's declared default.
		return isOp();
	}

	public boolean isOp() {
		return server.ops.contains(name.toLowerCase());
	}

	public boolean isOnline() {
		return server.getPlayer(name) == this;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public void kickPlayer(String reason) {
		server.out.println(name + " was kicked: " + ChatColor.stripColor(reason));
		server.quit(this);
	}
}
