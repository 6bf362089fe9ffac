/*
 * Handles the /login, /register and /email commands typed by players, checking and storing
 * passwords and emails through a PlayerLoginHandler built new for each command. It runs at HIGHEST
 * priority, after LoginUsePreventer's HIGH handler. It does not ignore cancelled events, so it
 * still sees these commands when that handler has cancelled them. Mail sending relies on the
 * static settings that Main sets up by constructing Email at enable time.
 */
package nl.welvafen.login;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandHandler implements Listener {
	LoggerPrefix lp = new LoggerPrefix();
	String wronglogin = ChatColor.RED +"Wrong password";
	String succes = ChatColor.GREEN +"You succesfully logged in";
	String needpass = ChatColor.RED +"You need to register first, use 'register <password>'" +" (Your password won't be readable in the console or files)";
	/**
	 * %p is replaced with the password given to /register, so "/register abc" produces "...your
	 * password is abc".
	 */
	String register = ChatColor.GREEN+"You have succesfully registered, your password is %p";
	
	
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCommand(PlayerCommandPreprocessEvent event){
		String cmd = event.getMessage();
		Player player = event.getPlayer();
		PlayerLoginHandler plh = new PlayerLoginHandler(player);
		
		// Cancelling stops the server from dispatching these as real commands, but the branches
		// below still read the raw message. A longer word such as "/loginx" is cancelled here and
		// then matches none of the branches.
		if (cmd.startsWith("/login") || cmd.startsWith("/register") || cmd.startsWith("/email"))
			event.setCancelled(true);
		
		if (cmd.startsWith("/login ")){
			if (plh.hasPassword()){
				// Strips the prefix, so "/login abc" compares "abc". replace removes every
				// occurrence, and any later words stay part of the compared text.
				cmd = cmd.replace("/login ", ""); //getting the password.
				// Success needs both a matching password and not being logged in already. A
				// logged-in player reaches the next branch whatever text was typed.
				if (plh.getPassword().equals(cmd) && !plh.isLoggedIn()){ //if the login is succesfull
					player.sendMessage(succes);
					lp.info(player.getName() + " succesfully logged in");
					plh.login();
				}else if (plh.isLoggedIn()){
					player.sendMessage("You are already logged in");
				}else{
					Bukkit.getLogger().info(player.getName() + " entered the wrong password");
					player.sendMessage(wronglogin);
				}
			}else{
				player.sendMessage(needpass);
			}
		}else if (cmd.startsWith("/register ")){
			if (!plh.hasPassword()){
				// Only the second word is used: "/register abc def" stores "abc".
				String[] parts = cmd.split(" ");
				String registered = register.replace("%p", parts[1]);
				lp.info(player.getName() + " has registered succesfully");
				player.sendMessage(registered); //sending succesful registered message
				player.sendMessage(ChatColor.RED+"Now login with 'login <password>'"); //sending a message to tell the user to login
				plh.setPassword(parts[1]);
			}else if (plh.hasPassword()){
				player.sendMessage(ChatColor.RED + "You already have a password, use 'login <password>' to login");
			}
		}else if (cmd.startsWith("/email")){
			// The whole /email command depends on the "email" config flag, the same flag Main
			// checks before setting up mail.
			if (LoggerPrefix.plugin.getConfig().getBoolean("email")){
				String[] split = cmd.split(" ");
				// A bare "/email" mails the stored password to the stored address. "/email
				// register <address>" (exactly three words) sets the address. Any other word count
				// gets the usage text.
				if (split.length == 1){
					if (plh.hasEmail()){
						Email e = new Email();
						e.sendPassword(plh.getEmail(), player.getName()); //getting the email and the player.
						player.sendMessage(ChatColor.GOLD+"An e-mail has been sent to your email adres ("+ChatColor.RED+plh.getEmail()+ChatColor.GOLD+")");
					}else if (!plh.hasEmail()){
						player.sendMessage(ChatColor.RED+"You didn't register your email yet, use '/email register <email>'");
					}
				}else if (split.length == 3){
					if (split[1].equalsIgnoreCase("register")){
						// An address can't be set before the player has logged in.
						if (plh.isLoggedIn()){
							plh.setEmail(split[2]);
							player.sendMessage(ChatColor.GREEN + "Email set to " + ChatColor.GOLD + split[2]);
						}else if (!plh.isLoggedIn()){
							player.sendMessage(ChatColor.RED + "You need to log in before registering your email account");
						}
					}else{
						player.sendMessage(ChatColor.RED + "Invalid arguments, use '/email' to get an email, and '/email register <email>' to regsiter");
					}
				}else{
					player.sendMessage(ChatColor.RED + "Invalid arguments, use '/email' to get an email, and '/email register <email>' to regsiter");
				}
			}else{
				player.sendMessage(ChatColor.RED+"Email is disabled on this server");
			}
		}
	}

}
