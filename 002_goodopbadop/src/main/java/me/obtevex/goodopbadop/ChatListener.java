/*
 * Guards the commands typed by listed ops. Each command is matched against the sender's class,
 * which is read from the plug-in's config. A command the class may not run is cancelled, the
 * sender loses op and is kicked, and the server is told. The constructor takes the enabled
 * GoodOpBadOp, and every event reads that instance's configuration fresh, so a reload changes the
 * outcome from the next command on. onCommandPreprocess does all the work, and no state is kept
 * between events.
 */
package me.obtevex.goodopbadop;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Chat listener that judges each message by the sender's op status and listed class, and can
 * cancel it, strip op and kick. Settings come from gobo, the enabled plug-in.
 */
public class ChatListener implements Listener {

    public static GoodOpBadOp plugin;
    public final Logger log = Logger.getLogger("Minecraft");
    public GoodOpBadOp gobo;
    PluginDescriptionFile pdf;

    /**
     * Built and registered by GoodOpBadOp.onEnable; gobo must be non-null, since getDescription
     * and every config read go through it.
     */
    public ChatListener(GoodOpBadOp gobo) {
    	this.gobo = gobo;
    	this.pdf = gobo.getDescription();
    }

    /** Settings come from the enabled plug-in's own config.yml */
    FileConfiguration getConfig() {
    	// Returns the plug-in's current configuration on each call rather than a value stored
    	// here, so settings loaded by the gobo reload command are seen at once.
    	return gobo.getConfig();
    }
    
    /**
     * Runs for every command a player types. Only e.setCancelled stops it; the returned boolean
     * just says whether it was blocked.
     */
    @EventHandler
    public boolean onCommandPreprocess(PlayerCommandPreprocessEvent e){
    	
    	//Player information
    	Player p = e.getPlayer(); //Player sender
    	// cmd holds the same text as e.getMessage(), leading slash included; it is only used to
    	// quote the command in the broadcast.
    	String cmd = e.getMessage(); //Command entered
    	// 0 means unlisted; 3, 2 and 1 select the Good_Op_Permissions, Normal_Op_Permissions and
    	// Bad_Op_Permissions sections below.
    	int Player_Op_Type = 0; //Player Classification
    	
    	// Each list key is read as one string and compared whole and case-sensitively with the
    	// display name, so a value of "Steve" matches display name Steve but not steve or
    	// "Steve,Alex". A missing key gives null, which equals no name, leaving the player
    	// unlisted. The checks run good, then general, then bad, so a name equal to two values
    	// takes the first class.
    	if (p.getDisplayName().equals(this.getConfig().getString("Good_Op_List"))){
    		Player_Op_Type = 3;
    	}else if (p.getDisplayName().equals(this.getConfig().getString("General_Op_List"))){
    		Player_Op_Type = 2;
    	}else if (p.getDisplayName().equals(this.getConfig().getString("Bad_Op_List"))){
    		Player_Op_Type = 1;
    	}
    	
    	// Only ops are checked, each against the permissions of its class: 2 Normal_Op_Permissions,
    	// 1 Bad_Op_Permissions, 3 Good_Op_Permissions. Unlisted ops and non-ops are not checked.
    	if (p.isOp()){
	    	//Restrict Normal Players
			if (Player_Op_Type == 2){
				// Each test is a substring search anywhere in the message, and the first test that
				// matches decides and returns. For example, "/op a /ban b" is judged on can_op
				// alone. "/deop" does not trip this test because its slash is followed by d, not
				// o.
				if (e.getMessage().contains("/op")) {
					// getBoolean gives false for a key found in neither the file nor the defaults,
					// so a missing permission counts as denied.
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_op"))){
						// Cancelling stops the server running the command; the loss of op and the
						// kick then follow even though nothing was executed.
						e.setCancelled(true);
						// Nothing in this listener gives op back, so the removal outlasts the
						// kick.
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to op someone without permission!");
						// The broadcast goes to all online players and quotes the full typed
						// command from cmd.
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					// An allowed match returns false without cancelling, so the command runs as
					// normal and none of the later tests are tried.
					return false;
				}
				if (e.getMessage().contains("/deop")) {
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_deop"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to deop someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				// Any message containing "/ban" is judged here by can_ban, e.g. "/banlist" or
				// "/ban-ip x" as well as "/ban x".
				if (e.getMessage().contains("/ban")) {
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_ban"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				// "/tempban" reaches this test because the earlier "/ban" test needs a slash
				// before "ban", and in "/tempban" it is preceded by p.
				if (e.getMessage().contains("/tempban")) {
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_tempban"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to tempban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/kick")) {
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_kick"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				// The whitelist tests include the word after the space, so "/whitelist list" or
				// "/whitelist reload" matches none of the four and ends at the final return false.
				if (e.getMessage().contains("/whitelist on")) {
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_enable_whitelist"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to enable the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				// "/whitelist off" does not contain "/whitelist on", so the previous test lets it
				// through to this one.
				if (e.getMessage().contains("/whitelist off")) {
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_disable_whitelist"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to disable the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/whitelist add")) {
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_add_whitelist"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to add someone to the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/whitelist remove")) {
					if (!(this.getConfig().getBoolean("Normal_Op_Permissions.can_remove_whitelist"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to remove someone to the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
			
			}else if (Player_Op_Type == 1){
					// Same tests in the same order as the class-2 branch, reading
					// Bad_Op_Permissions keys instead, with the same cancel, deop, kick and
					// broadcast steps on a denial.
					if (e.getMessage().contains("/op")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_op"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to op someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
					if (e.getMessage().contains("/deop")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_deop"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to deop someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
					if (e.getMessage().contains("/ban")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_ban"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
					
					if (e.getMessage().contains("/tempban")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_tempban"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to tempban someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
					
					if (e.getMessage().contains("/kick")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_kick"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
					
					if (e.getMessage().contains("/whitelist on")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_enable_whitelist"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to enable the whitelist without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
					
					if (e.getMessage().contains("/whitelist off")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_disable_whitelist"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to disable the whitelist without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
					
					if (e.getMessage().contains("/whitelist add")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_add_whitelist"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to add someone to the whitelist without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
					
					if (e.getMessage().contains("/whitelist remove")) {
						if (!(this.getConfig().getBoolean("Bad_Op_Permissions.can_remove_whitelist"))){
							e.setCancelled(true);
							p.setOp(false);
							p.kickPlayer("[GoodOpBadOp] Tried to remove someone to the whitelist without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
							return true;
						}
						return false;
					}
	    	
			}else if (Player_Op_Type == 3){
    			// Good ops go through the same sequence against Good_Op_Permissions; with every
    			// Good key set to true, none of their commands is blocked.
    			if (e.getMessage().contains("/op")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_op"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to op someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				if (e.getMessage().contains("/deop")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_deop"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to deop someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
    			if (e.getMessage().contains("/ban")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_ban"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/tempban")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_tempban"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to tempban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/kick")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_kick"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/whitelist on")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_enable_whitelist"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to enable the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/whitelist off")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_disable_whitelist"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to disable the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/whitelist add")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_add_whitelist"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to add someone to the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
				
				if (e.getMessage().contains("/whitelist remove")) {
					if (!(this.getConfig().getBoolean("Good_Op_Permissions.can_remove_whitelist"))){
						e.setCancelled(true);
						p.setOp(false);
						p.kickPlayer("[GoodOpBadOp] Tried to remove someone to the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + p +" tried \"" + cmd + "\" and failed!");
						return true;
					}
					return false;
				}
    		}
    	}
		// Reached by non-ops, unlisted ops, and listed ops whose command matched no test; the
		// event is left as it was.
		return false;
		
    }

	
	
}
