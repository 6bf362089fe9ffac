/*
 * Builds and sends a password-recovery email carrying an account's username and password, through
 * a provider chosen by EmailType. sendEmail hands the work to a Bukkit asynchronous task. Inside
 * that task, SENDGRID builds a SendGrid request from the configured credentials, and GMAIL goes
 * through emailGmail over JavaMail SMTP. Both paths share the HTML and plain-text body builders,
 * which also read server_name from the plugin config.
 */
package nl.welvafen.sl.external.email;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import nl.welvafen.sl.SecureLoginBase;

import org.bukkit.Bukkit;

public class EmailSender extends SecureLoginBase {

	/**
	 * To indicate which mail client to use
	 *
	 */
	public enum EmailType {
		SENDGRID, GMAIL, OUTLOOK;
	}

	/**
	 * Builds the HTML body by placing the username, the configured server name and the password
	 * between fixed markup. If a config value is null, StringBuilder appends it as the text null.
	 */
	private static String getStandardEmailHTML(String username, String password) {
		StringBuilder sb = new StringBuilder();
		sb.append("<h3>Hello ").append(username).append("</h3><br>");
		sb.append("This mail was sent automatically by:<b> ").append(plugin.getConfig().getString("server_name"))
				.append("</b><br>");
		sb.append("You have requested a password recovery<br>");
		sb.append("Your password for this server is<i>: ").append(password).append("</i><p>");
		sb.append("<h2>Have a nice day!</h2><p>");
		sb.append("The plugin used was made by exampledev (example_player in Minecraft)<br>");
		sb.append("If you have any questions about this plugin, feel free to leave a comment ");
		sb.append("<a href=\"http://plugins.example/login-plugin/\">here</a>");
		return sb.toString();
	}

	/**
	 * Plain-text version of the HTML body with the same fields and no markup. It also leaves out
	 * the line saying a recovery was requested.
	 */
	private static String getStandardEmailText(String username, String password) {
		StringBuilder sb = new StringBuilder();
		sb.append("Hello ").append(username).append("\n");
		sb.append("This mail was sent automatically by: ").append(plugin.getConfig().getString("server_name"))
				.append("\n");
		sb.append("Your password for this server is: ").append(password).append("\n \n");
		sb.append("Have a nice day! \n");
		sb.append("The plugin used was made by exampledev (example_player in Minecraft) \n");
		sb.append(
				"If you have any questions about this plugin, feel free to leave a comment at Bukkitdev \n (http://plugins.example/login-plugin/)");
		return sb.toString();
	}

	/**
	 * Sends a given content to a certain mailaddress
	 * 
	 * @param username
	 *            The username of the account
	 * @param email
	 *            The mail address
	 * @param password
	 *            The password
	 * @param et
	 *            To choose which provider to use
	 */
	public static void sendEmail(final String username, final String email, final String password,
			final EmailType et) {

		// The task runs off the main server thread, so sendEmail returns before any mail is sent.
		// Exceptions thrown while sending surface on the scheduler's worker thread, not to the
		// caller.
		Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
			public void run() {
				logStatic(LogType.INFO, "Sent recovery email to " + username + "'s email address");

				// The SendGrid request gets both an HTML and a plain-text body, built from the
				// same username and password.
				if (et == EmailType.SENDGRID) {
					SendGrid sendgrid = new SendGrid(plugin.getConfig().getString("sendgrid_username"),
							plugin.getConfig().getString("sendgrid_password"));
					sendgrid.addTo(email);
					sendgrid.addToName(username);
					sendgrid.setFrom(Bukkit.getServer().getIp());
					sendgrid.setSubject("Secure Login password recovery");
					sendgrid.setHtml(getStandardEmailHTML(username, password));
					sendgrid.setText(getStandardEmailText(username, password));

					sendgrid.send();
				} else if (et == EmailType.GMAIL) {
					emailGmail(username, email, password);
				}
			}
		});
	}

	private static void emailGmail(String username, String email, String password) {
		Properties props = new Properties();
		props.put("mail.smtp.host", "smtp.gmail.com");
		// Port 465 with the SSL socket factory means the connection is TLS from the first byte
		// (SMTPS), not upgraded later with STARTTLS.
		props.put("mail.smtp.socketFactory.port", "465");
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		// With auth enabled, JavaMail asks the Authenticator below for credentials when it
		// connects.
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", "465");
		// JavaMail calls getPasswordAuthentication while it connects, so gmail_username and
		// gmail_password are read from config at send time.
		Session session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(plugin.getConfig().getString("gmail_username"),
						plugin.getConfig().getString("gmail_password"));
			}

		});
		try {
			Message message = new MimeMessage(session);
			// The sender address is the Gmail login itself, the same config value used to
			// authenticate.
			message.setFrom(new InternetAddress(plugin.getConfig().getString("gmail_username")));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
			message.setSubject(plugin.getDescription().getName() + " password reminder");
			message.setText(getStandardEmailText(username, password));
			message.setContent(getStandardEmailHTML(username, password), "text/html; charset=utf-8");

			Transport.send(message);

		} catch (MessagingException e) {
			// The exception is rethrown unchecked. Because this runs inside the async task, it
			// ends that task and does not reach sendEmail's caller.
			throw new RuntimeException(e);
		}
	}

}
