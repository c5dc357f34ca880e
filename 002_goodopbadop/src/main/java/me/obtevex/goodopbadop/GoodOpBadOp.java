/*
 * Enables the plug-in by registering a ChatListener bound to itself and writing the default
 * config.yml if none exists. It also answers the gobo command with version information, either
 * list value, or a config reload. The listener reads this instance's configuration on each event,
 * so a reload here changes its decisions from the next command.
 */
package me.obtevex.goodopbadop;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. It registers its ChatListener for events and handles the gobo command.
 */
public class GoodOpBadOp extends JavaPlugin implements Listener {
	
	public static GoodOpBadOp plugin;
	public final Logger log = Logger.getLogger("Minecraft"); //Log to the console
    PluginDescriptionFile pdf = this.getDescription();
    
    String no_permission = ChatColor.DARK_RED + "You do not have permission to do that!";
    
    String[] golist;
    String[] bolist;
    
    boolean go_can_op;
    boolean go_can_deop;
    boolean go_can_ban;
    boolean go_can_tempban;
    boolean go_can_kick;
    boolean go_can_kick_op;
    boolean go_can_enable_whitelist;
    boolean go_can_disable_whitelist;
    boolean go_can_add_whitelist;
    boolean go_can_remove_whitelist;
    boolean go_can_use_faction_override;
    
    boolean bo_can_op;
    boolean bo_can_deop;
    boolean bo_can_ban;
    boolean bo_can_tempban;
    boolean bo_can_kick;
    boolean bo_can_kick_op;
    boolean bo_can_enable_whitelist;
    boolean bo_can_disable_whitelist;
    boolean bo_can_add_whitelist;
    boolean bo_can_remove_whitelist;
    boolean bo_can_use_faction_override;
    
    boolean no_can_op;
    boolean no_can_deop;
    boolean no_can_ban;
    boolean no_can_tempban;
    boolean no_can_kick;
    boolean no_can_kick_op;
    boolean no_can_enable_whitelist;
    boolean no_can_disable_whitelist;
    boolean no_can_add_whitelist;
    boolean no_can_remove_whitelist;
    boolean no_can_use_faction_override;
	
	public void onDisable(){
		
		Bukkit.getServer().getLogger().info("[GoodOpBadOp] GoodOpBadOp is now disabled!");
		
	}

	public void onEnable(){
		
		// Registering before saveDefaultConfig works because the listener reads the configuration
		// only when an event fires, not when it is built.
		Bukkit.getPluginManager().registerEvents(new ChatListener(this), this);
		
		saveDefaultConfig();
		
	}
	
	//ALL THE COMMANDS
	public boolean onCommand(CommandSender cs, Command c, String l, String[] args){
		// Compares the label the sender typed, so a command reached under any other label falls
		// through to return false.
		if (l.equalsIgnoreCase("gobo")){
			if (args.length == 0){
				// getAuthors returns a list, so it prints in list form, e.g. [name].
				cs.sendMessage("GoodOpBadOp v" + pdf.getVersion() + " made by " + pdf.getAuthors());
				return true;
			}
			if (args.length == 1){
				if (args[0].equalsIgnoreCase("golist")){
					if (!cs.hasPermission("gobo.golist")){
						cs.sendMessage(no_permission);
						return true;
					}else {
						// Prints the whole Good_Op_List value, the same single string the listener
						// compares with display names.
						cs.sendMessage(this.getConfig().getString("Good_Op_List"));
						return true;
					}
				}else if (args[0].equalsIgnoreCase("bolist")){
					if (!cs.hasPermission("gobo.bolist")){
						cs.sendMessage(no_permission);
						return true;
					}
					cs.sendMessage(this.getConfig().getString("Bad_Op_List"));
					return true;
				}else if (args[0].equalsIgnoreCase("reload")){
					if (!cs.hasPermission("gobo.reload")){
						cs.sendMessage(no_permission);
						return true;
					}else{
						// reloadConfig rereads config.yml from disk and saveConfig then writes
						// those same values back; no reply is sent on success.
						reloadConfig();
						saveConfig();
						return true;
					}
				}
			}
		}
		
		// A subcommand that is not known reaches here and returns false, which makes Bukkit
		// print the command's usage text.
		return false;
	}
	
}
