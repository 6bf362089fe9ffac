/*
 * On each join, makes sure the player's user file exists and records in it whether the name passes
 * OnlineModeCheck. It optionally logs names that fail the check. It then tells the player to log
 * in or to register, depending on whether a password is stored.
 */
package nl.welvafen.login;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Login implements Listener{
	FileHandler fh = new FileHandler();
	String notp = "User %p is not premium!";
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onJoin(PlayerJoinEvent event){
		Player player = event.getPlayer();
		// Called only for its side effect of creating the user file when it is missing.
		fh.getFile(player);
		PlayerLoginHandler plh = new PlayerLoginHandler(player);
		OnlineModeCheck omc = new OnlineModeCheck(player.getName());
		plh.getConfig().set("premium", omc.isOnlinePlayer());
		// The warning is logged only when the player fails the check and the plugin's
		// "premiumwarning" setting is true. The plugin is looked up by the name "Safe Login".
		if (!omc.isOnlinePlayer() && Bukkit.getPluginManager().getPlugin("Safe Login").getConfig().getBoolean("premiumwarning")){
			Bukkit.getLogger().info(notp.replaceAll("%p", player.getName()));
		}
		if (plh.hasPassword()){
			player.sendMessage(ChatColor.RED + "You need to log in with '/login <password>'");
			if (LoggerPrefix.plugin.getConfig().getBoolean("email")){
				player.sendMessage(ChatColor.RED + "If you have forgotten your password you can get an e-mail with the command '/email <Your Email>'");
				player.sendMessage(ChatColor.RED + "Your mail adress will be hidden");
			}
		}
		else if (!plh.hasPassword()){
			player.sendMessage(ChatColor.RED + "Please register with '/register <password>'");
		}
	}
}
