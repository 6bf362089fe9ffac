/*
 * On quit, calls logout for a player still marked as logged in and writes the quit to the server
 * log. Players who never logged in are left as they are.
 */
package nl.welvafen.login;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class Logout implements Listener{

	@EventHandler(priority = EventPriority.NORMAL)
	public void onLogout(PlayerQuitEvent event){
		PlayerLoginHandler plh = new PlayerLoginHandler(event.getPlayer());
		if (plh.isLoggedIn()){
			plh.logout();
			Bukkit.getLogger().info(event.getPlayer().getName() + " has logged out!");
		}
	}
}
