/*
 * Reads the file list at update-url with the project id appended, takes its last entry as the
 * newest release and, for NO_DOWNLOAD, compares that entry's version with the running plug-in's,
 * while every other type downloads the entry into the server's update folder without any version
 * check. All the work happens in the constructor, which stores the outcome for getResult; a list
 * that cannot be read or parsed stops at FAIL_LIST before either branch runs.
 */
package nl.welvafen.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/** Checks the BukkitDev file list at update-url for a newer version, and downloads it into the update folder. */
public class Updater {
	public enum UpdateType {
		NO_DOWNLOAD, NO_VERSION_CHECK
	}

	public enum UpdateResult {
		SUCCESS, NO_UPDATE, UPDATE_AVAILABLE, FAIL_DOWNLOAD, FAIL_LIST
	}

	private UpdateResult result;
	LoggerPrefix lp = new LoggerPrefix();

	public Updater(Plugin plugin, int projectId, File pluginFile, UpdateType type, boolean announce){
		JSONObject newest;
		try (Reader reader = new InputStreamReader(new URL(plugin.getConfig().getString("update-url") + projectId).openStream())){
			JSONArray files = (JSONArray) JSONValue.parse(reader);
			// An empty list makes get(-1) throw, and a body that is not a JSON array fails the
			// cast or parses to null; the catch turns each of these into FAIL_LIST.
			newest = (JSONObject) files.get(files.size() - 1); //the newest file is the last one
		} catch (Exception e){
			result = UpdateResult.FAIL_LIST;
			return;
		}
		if (type == UpdateType.NO_DOWNLOAD){
			String name = (String) newest.get("name");
			// Takes everything after the last " v": "Safe Login v1.31" has it at index 10, so
			// substring(12) gives "1.31"; a name without " v" gives -1 + 2 = 1 and keeps all but
			// its first character.
			String version = name.substring(name.lastIndexOf(" v") + 2);
			// Plain string equality, so any other version text, an older one included, reports
			// UPDATE_AVAILABLE.
			result = version.equals(plugin.getDescription().getVersion()) ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
		}else{
			// The download keeps the running plug-in's own file name, so a plug-in loaded from a
			// class folder named classes is written to update/classes.
			File dest = new File(Bukkit.getUpdateFolderFile(), pluginFile.getName());
			dest.getParentFile().mkdirs();
			if (announce)
				lp.info("Downloading " + newest.get("name") + " to " + dest.getPath());
			URLConnection connection;
			// connection is assigned inside the resource expression so that its announced length
			// can still be read once the stream is open.
			try (InputStream in = (connection = new URL((String) newest.get("downloadUrl")).openConnection()).getInputStream()){
				long length = connection.getContentLengthLong();
				// Files.copy returns the number of bytes written; when a length was announced (not
				// -1) and the count differs, the download fails, e.g. 1000 announced but 2
				// received.
				if (Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING) != length && length != -1)
					throw new IOException("connection closed before the end of the file");
				result = UpdateResult.SUCCESS;
				if (announce)
					lp.info("Downloaded " + dest.length() + " bytes");
			} catch (Exception e){
				result = UpdateResult.FAIL_DOWNLOAD;
				dest.delete(); //a part of the file would be installed at the next start
			}
		}
	}

	public UpdateResult getResult(){
		return result;
	}
}
