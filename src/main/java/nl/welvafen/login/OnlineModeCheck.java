package nl.welvafen.login;

import java.net.HttpURLConnection;
import java.net.URL;

public class OnlineModeCheck {
	private boolean online;

	/** Looks the name up at premium-url (Mojang's profile API): 200 is a paid account, anything else or no answer isn't. */
	public OnlineModeCheck(String name){
		try {
			// Every %p in premium-url becomes the name; only the status code is read, never the
			// body.
			URL url = new URL(LoggerPrefix.plugin.getConfig().getString("premium-url").replace("%p", name));
			online = ((HttpURLConnection) url.openConnection()).getResponseCode() == 200;
		} catch (Exception e){
			//not reachable: not premium
		}
	}

	public boolean isOnlinePlayer(){
		return online;
	}
}
