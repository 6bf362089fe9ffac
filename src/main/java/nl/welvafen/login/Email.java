/*
 * Sends a player's stored password to their email address over SMTP with JavaMail. The constructor
 * taking Main reads the mail settings from the config into static fields and builds the shared
 * Session. It must run first, as Main does at enable, before any instance made with the no-arg
 * constructor calls sendPassword. sendPassword loads the player's YAML file and Base64-decodes its
 * "password" entry into the mail body.
 */
package nl.welvafen.login;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class Email {

	  // shared so that instances made with the no-arg constructor use the loaded configuration
	  private static String msg, from, host, user, pass;
	  private static int port;
	  /**
	   * System.getProperties returns the JVM-wide properties object, so the settings below change
	   * system properties for the whole server process.
	   */
	  private Properties properties = System.getProperties();
	  private static Session session;
	  protected static Main plugin;

	  protected Email(){
		  
	  }
	  
	  protected Email(Main plugin){
	    Email.plugin = plugin;
	    msg = plugin.getConfig().getString("email-msg");
	    from = plugin.getConfig().getString("email-from");
	    host = plugin.getConfig().getString("email-host");
	    user = plugin.getConfig().getString("email-user");
	    pass = plugin.getConfig().getString("email-pass");
	    port = plugin.getConfig().getInt("email-port");
	    
	    properties.setProperty("mail.smtp.host", host);
	    properties.setProperty("mail.user", user);
	    properties.setProperty("mail.password", pass);
	    properties.setProperty("mail.smtp.port" , String.valueOf(port));
	    // The ipv4 flag sets java.net.preferIPv4Stack, which makes Java networking prefer IPv4
	    // addresses.
	    if (plugin.getConfig().getBoolean("ipv4"))
	    	properties.setProperty("java.net.preferIPv4Stack" , "true");
	    session = Session.getDefaultInstance(properties);
	  }

	  @SuppressWarnings("deprecation")
	public void sendPassword(String to, String username){
	    MimeMessage message = new MimeMessage(session);
	    YamlConfiguration yaml = new YamlConfiguration();
	    try {
			// A load failure is only printed, and building the message continues.
			yaml.load(new FileHandler().getFile(username));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    try {
	      message.setFrom(from);
	      message.addRecipient(Message.RecipientType.TO,new InternetAddress(to));
	      message.setSubject(plugin.getServer().getIp() + " password");
	      message.setText("This email has been auto generated from a plugin on the server, because you or an admin on the server requested a password reset. \n\n" + " Message from the server: " + "\n" + msg + "\n" + "Your password is: " + Base64Coder.decodeString(yaml.getString("password")));
	      // Transport.send connects using the session's SMTP properties. Any failure in this block
	      // is printed and the success log line is skipped.
	      Transport.send(message);
	      new LoggerPrefix().info("Sent mail for the user " + username);
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
}
