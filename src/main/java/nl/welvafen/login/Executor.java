/*
 * Handles the /sl admin command for players with the sl.reset permission or operator status.
 * "reset <name>" deletes that player's user file and kicks them if online. "premium <name>"
 * reports the OnlineModeCheck result for a name. Senders that are not players get no response.
 */
package nl.welvafen.login;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Executor implements CommandExecutor {

	public Executor(Main main) {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlbl, String[] args) {
		if (cmdlbl.equalsIgnoreCase("sl") && sender instanceof Player){
			Player player = (Player) sender;
			if (!player.hasPermission("sl.reset") && !player.isOp()){
				player.sendMessage(ChatColor.RED+"You don't have the permissions to do that!");
			}else{
				if (args.length == 2 && args[0].equalsIgnoreCase("reset")){
					OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
					FileHandler fh = new FileHandler();
					// getFile creates the file when it is missing, so the delete normally succeeds
					// even for a name that never registered.
					if (fh.getFile(target.getName()).delete()){
						sender.sendMessage(ChatColor.GREEN + "File for " + ChatColor.GOLD + target.getName() + ChatColor.GREEN + " deleted, " + ChatColor.GOLD + target.getName() + ChatColor.GREEN + " needs to register again.");
						if (target.isOnline()){
							Player online = Bukkit.getPlayer(args[1]);
							// The target is logged out and then kicked, so on rejoining they pass
							// through Login's prompts with an empty user file.
							new PlayerLoginHandler(online).logout();
							online.kickPlayer(ChatColor.GREEN + "Your user password has been reset by an admin, you can log back in and register again");
						}
					}else{
						sender.sendMessage(ChatColor.GREEN + "Something went wrong while trying to delete user " + ChatColor.GOLD + target.getName());
					}
				}else if (args.length == 2 && args[0].equalsIgnoreCase("premium")){
					OnlineModeCheck omc = new OnlineModeCheck(args[1]);
					if (omc.isOnlinePlayer())
						sender.sendMessage(ChatColor.GOLD + args[1] + ChatColor.GREEN + " is a online player!");
					else
						sender.sendMessage(ChatColor.GOLD + args[1] + ChatColor.GREEN + " isn't an online player!");
				}else{
					player.sendMessage(ChatColor.RED + "You have entered incorrent arguments, use '/sl reset <name>'");
				}
			}
		}
		// Returning false after every branch also makes Bukkit send the command's usage text from
		// plugin.yml.
		return false;
	}

}
