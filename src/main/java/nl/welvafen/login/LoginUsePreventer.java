/*
 * Freezes players who are not logged in. Each handler builds a PlayerLoginHandler for the acting
 * player and, if isLoggedIn is false, cancels the event. For movement it instead teleports the
 * player back to where the move started. Damage and inventory clicks are only blocked when the
 * entity involved is a player. All handlers run at HIGH priority, before CommandHandler's HIGHEST
 * handler.
 */
package nl.welvafen.login;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class LoginUsePreventer implements Listener {
	@EventHandler(priority = EventPriority.HIGH)
	public void onMove(PlayerMoveEvent event){
		Player player = event.getPlayer();
		PlayerLoginHandler plh = new PlayerLoginHandler(player);
		// Sends the player back to the move's start location instead of cancelling the event.
		if (!plh.isLoggedIn())
			player.teleport(event.getFrom());
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onInteract(PlayerInteractEvent event){
		Player player = event.getPlayer();
		PlayerLoginHandler plh = new PlayerLoginHandler(player);
		if (!plh.isLoggedIn())
			event.setCancelled(true);
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onInvClick(InventoryClickEvent event){
		if (event.getWhoClicked() instanceof Player){
			Player player = (Player) event.getWhoClicked();
			PlayerLoginHandler plh = new PlayerLoginHandler(player);
			if (!plh.isLoggedIn())
				event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onDrop(PlayerDropItemEvent event){
		Player player = event.getPlayer();
		PlayerLoginHandler plh = new PlayerLoginHandler(player);
		if (!plh.isLoggedIn())
			event.setCancelled(true);
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onBreak(BlockBreakEvent event){
		Player player = event.getPlayer();
		PlayerLoginHandler plh = new PlayerLoginHandler(player);
		if (!plh.isLoggedIn())
			event.setCancelled(true);
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlace(BlockPlaceEvent event){
		Player player = event.getPlayer();
		PlayerLoginHandler plh = new PlayerLoginHandler(player);
		if (!plh.isLoggedIn())
			event.setCancelled(true);
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onCommand(PlayerCommandPreprocessEvent event){
		Player player = event.getPlayer();
		PlayerLoginHandler plh = new PlayerLoginHandler(player);
		// For a player who is not logged in, every command is cancelled except one starting with
		// "/login" that does not contain "/register". For example, "/register abc" is cancelled
		// here but is still read by CommandHandler afterwards.
		if (!plh.isLoggedIn() && (!event.getMessage().startsWith("/login") || event.getMessage().contains("/register")))
			event.setCancelled(true);
		else if (event.getMessage().contains("/sl"))
			event.setCancelled(false);
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onHit(EntityDamageEvent event){
		if (event.getEntity() instanceof Player){
			Player player = (Player) event.getEntity();
			PlayerLoginHandler plh = new PlayerLoginHandler(player);
			if (!plh.isLoggedIn())
				event.setCancelled(true);
		}
	}
}
