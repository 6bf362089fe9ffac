/*
 * Locates the plugin's per-player YAML files and error files under a "Safe Login" folder in the
 * parent of the server's update folder. Both getFile overloads build "<name>.yml" in the users
 * folder and create it empty if missing, so callers get an existing file unless creation failed.
 * saveError writes an error text into a new numbered file in the error folder.
 */
package nl.welvafen.login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FileHandler{
	LoggerPrefix lp = new LoggerPrefix();
	File folder = new File(Bukkit.getUpdateFolderFile().getParentFile().getAbsolutePath() +"/Safe Login/error");
	String error = "Could not write error file %f";
	String writtenerror = "Created error file at %path";
	protected File userFolder = new File(Bukkit.getUpdateFolderFile().getParentFile().getAbsolutePath() +"/Safe Login/users");
	
	public FileHandler(){
		if (!userFolder.exists())
			userFolder.mkdirs();
	}
	
	public File getFile(Player player) {
		if (!userFolder.exists())
			userFolder.mkdirs();
		File file = new File(userFolder, player.getName() + ".yml");
		if (!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public File getFile(String player) {
		if (!userFolder.exists())
			userFolder.mkdirs();
		File file = new File(userFolder, player + ".yml");
		if (!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	/**
	 * The parameter shadows the error field, so the failure message template is read through
	 * this.error.
	 */
	public void saveError(String error){
		lp.info("Found an error in the plugin, saving it in " + folder.getAbsolutePath());
		if (!folder.exists())
			folder.mkdir();
		boolean exception = false;
		// Numbered by the folder's current entry count plus one: with two files present, the next
		// file is "error - 3.txt".
		File errorFile = new File(folder, "error - " + getErrorNr() + ".txt");
		// If a file with that name already exists, nothing is written and nothing is logged.
		if (!errorFile.exists()){
			try {
				try{
					errorFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(errorFile);
					byte[] content = error.getBytes();
					fos.write(content);
				}catch (Exception e){
					// Any failure in creating or writing is only flagged, so the finally block can
					// log which outcome happened.
					exception = true;
				}
			}finally{
				if (exception){
					error = this.error.replaceAll("%f", errorFile.getName());
					Bukkit.getLogger().warning(error);
				}else if (!exception){
					writtenerror = writtenerror.replaceAll("%path", errorFile.getAbsolutePath());
					Bukkit.getLogger().info(writtenerror);
				}
			}
		}
	}
	private int getErrorNr() {
		return (folder.listFiles().length+1);
	}
}
