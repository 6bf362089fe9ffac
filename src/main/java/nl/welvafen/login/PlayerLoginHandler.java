/*
 * Keeps one player's login record in a YAML configuration: a password and an email stored
 * Base64-encoded, a default IP, and a logged-in flag. The constructor loads the YAML from the file
 * FileHandler returns and fixes the save target in fh.userFolder, named after the player. Each
 * setter, and any login or logout that changes the flag, then writes the whole configuration back
 * through save().
 */
package nl.welvafen.login;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class PlayerLoginHandler {

    private Player player;
    private YamlConfiguration yaml;
    private File file;
    private FileHandler fh = new FileHandler();

    public File getPlayerFolder() {
        return fh.userFolder;
    }

    public PlayerLoginHandler(Player player) {
        this.player = player;
        yaml = new YamlConfiguration();
        fh.getFile(player);
        try {
            yaml.load(fh.getFile(player));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A load failure above is only printed, so construction still succeeds and later reads see
        // whatever the configuration then holds.
        file = new File(fh.userFolder, player.getName() + ".yml");

    }

    public void save() {
        try {
            yaml.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Player getPlayer() {
        return player;
    }

    public boolean hasPassword() {
        if (yaml.contains("password")) {
            return true;
        }
        return false;
    }

    /**
     * Only the first password is kept; later calls still save but leave it unchanged, whereas
     * forceSetPassword overwrites it.
     */
    public void setPassword(String password) {
        if (!hasPassword()) {
            yaml.set("password", encode(password));
        }
        save();
    }

    public void forceSetPassword(String password) {
        yaml.set("password", encode(password));
        save();
    }

    /**
     * Returns the decoded plain text, or an empty string when no password key exists.
     */
    protected String getPassword() {
        if (hasPassword()) {
            return decode(yaml.getString("password"));
        }
        return "";
    }

    public String getDefaultIp() {
        if (hasDefaultIp()) {
            return yaml.getString("ip");
        }
        return "";
    }

    public boolean hasDefaultIp() {
        if (yaml.contains("ip")) {
            return true;
        }
        return false;
    }

    /**
     * Like setPassword, only the first IP is stored unless forceSetDefaultIp is used.
     */
    public void setDefaultIp(String ip) {
        if (!hasDefaultIp()) {
            yaml.set("ip", ip);
        }
        save();
    }

    public void forceSetDefaultIp(String ip) {
        yaml.set("ip", ip);
        save();
    }

    protected String encode(String plain) {
        return Base64Coder.encodeString(plain);
    }

    protected String decode(String encoded) {
        return Base64Coder.decodeString(encoded);
    }

    /**
     * Writes only on a state change, so repeated logins cause no file write.
     */
    public void login() {
        if (!isLoggedIn()) {
            yaml.set("logged", true);
            save();
        }
    }

    /**
     * An absent logged key reads as false, so a new record starts logged out.
     */
    public boolean isLoggedIn() {
        return yaml.getBoolean("logged");
    }

    public void logout() {
        if (this.isLoggedIn()) {
            yaml.set("logged", false);
            save();
        }
    }

    public YamlConfiguration getConfig() {
        return yaml;
    }

    public void setEmail(String email) {
        yaml.set("email", Base64Coder.encodeString(email));
        save();
    }

    public String getEmail() {
        return Base64Coder.decodeString(yaml.getString("email"));
    }

    public boolean hasEmail() {
        return yaml.contains("email");
    }

}
