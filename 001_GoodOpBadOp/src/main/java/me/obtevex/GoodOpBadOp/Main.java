/*
 * Bukkit plug-in entry point: on enable it registers ChatListener, writes the bundled default
 * config.yml if none exists and warns when the file's config_version differs from the one in the
 * code. It also serves the /gobo command, which prints plug-in details, lists names from the good
 * or bad op lists or reloads the config, each subcommand behind its own permission.
 */
package me.obtevex.GoodOpBadOp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	private static Main plugin;
	private final Logger log = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdf = this.getDescription();
	/**
	 * Any difference from the file's value, e.g. 1.0 there against 1.1 here, logs a warning but
	 * does not stop the plug-in.
	 */
	double config_version = 1.1;
	String no_permission = ChatColor.DARK_RED + "You do not have permission to do that!";
	/**
	 * Refilled by names() each time /gobo golist runs; bolist is refilled the same way by /gobo
	 * bolist.
	 */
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

    @Override
	public void onDisable() {
		Bukkit.getServer().getLogger().info("[GoodOpBadOp] GoodOpBadOp is now disabled!");
	}

	@Override
	public void onEnable() {
		// Register events.
		Bukkit.getPluginManager().registerEvents(new ChatListener(this), this);
		// Saves the config file if not found
		saveDefaultConfig();

		// Make sure config is up to date
		if (this.config_version != this.getConfig().getDouble("config_version")) {
			log.warning("[GoodOpBadOp] Config is outdated! Please copy out values and delete the current config.yml!!");
		}
	}

    /**
     * Returns false only for input it does not handle (another command, two or more arguments, or
     * an unknown subcommand), which Bukkit answers with the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String args[]) {
    	if (cmd.getName().equalsIgnoreCase("gobo")) {
			// Displays plugins information
    		if (args.length == 0) {
    			// getAuthors returns a list, so the names print in list form.
    			sender.sendMessage("GoodOpBadOp v" + pdf.getVersion() + " made by " + pdf.getAuthors());
    			return true;
    		// More arguments
    		} else if (args.length == 1) {
    			// What to do when command has second argument "golist"
    			if (args[0].equalsIgnoreCase("golist")) {
    				if (sender.hasPermission("gobo.golist")) {
    					golist = names("Good_Op_List");
    					sender.sendMessage(String.join(", ", golist));
    					return true;
    				} else {
    					sender.sendMessage(this.no_permission);
    					return true;
    				}
    				// What to do when command has second argument "bolist"
    			} else if (args[0].equalsIgnoreCase("bolist")) {
    				if (sender.hasPermission("gobo.bolist")) {
    					bolist = names("Bad_Op_List");
    					sender.sendMessage(String.join(", ", bolist));
    					return true;
    				} else {
    					sender.sendMessage(this.no_permission);
    					return true;
    				}
    				// What to do when command has second argument "reload"
    			} else if (args[0].equalsIgnoreCase("reload")) {
    				if (sender.hasPermission("gobo.reload")) {
    					// Reload config
    					reloadConfig();
    					// Writes the freshly loaded values back to config.yml.
    					saveConfig();
    					return true;
    				} else {
    					sender.sendMessage(this.no_permission);
    					return true;
    				}
    			}
            }
        }
    	return false;
    }

	/** The player names on a list of config.yml, which maps UUIDs to names; a list with no entry left has none */
	String[] names(String list) {
		List<String> names = new ArrayList<String>();
		// getConfigurationSection gives null when the list key is absent, so that case iterates an
		// empty set and returns an empty array.
		ConfigurationSection section = this.getConfig().getConfigurationSection(list);
		// getKeys(false) yields only the UUID keys directly under the list, not nested paths.
		for (String uuid : section == null ? new HashSet<String>() : section.getKeys(false)) {
			names.add(this.getConfig().getString(list + "." + uuid));
		}
		return names.toArray(new String[0]);
	}
}
