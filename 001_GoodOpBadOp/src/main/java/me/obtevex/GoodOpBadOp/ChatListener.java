/*
 * Intercepts every player command before the server runs it and enforces per-rank limits on
 * operators. onCommandPreprocess first ranks the sender by looking up their UUID under three
 * config lists. Only for a current op with a rank does it match the command text against a fixed
 * series of moderation commands. For the first match it reads that rank's permission flag from the
 * plug-in's config through getConfig, and a false flag cancels the command, strips op status,
 * kicks the sender and announces it to the server. The listener keeps no state of its own beyond
 * the Main instance that supplies the configuration.
 */
package me.obtevex.GoodOpBadOp;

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
 * Registered by Main.onEnable with the plug-in instance, so every config read goes through that
 * live instance.
 */
public class ChatListener implements Listener {
	public static Main plugin;
	public final Logger log = Logger.getLogger("Minecraft");
	/**
	 * Source of configuration; set once in the constructor and read on each command event.
	 */
	public Main gobo;
	PluginDescriptionFile pdf;

	/**
	 * Needs the plug-in instance, since getDescription and getConfig are called on it.
	 */
	public ChatListener(Main gobo) {
		this.gobo = gobo;
		this.pdf = gobo.getDescription();
	}

	/** Settings come from the enabled plug-in's own config.yml */
	FileConfiguration getConfig() {
		// Read on every call rather than cached, so after /gobo reload the next command already
		// sees the reloaded values.
		return gobo.getConfig();
	}
	
	/** This method listens for any command halts if needed */
    @EventHandler
    public boolean onCommandPreprocess(PlayerCommandPreprocessEvent event) {
		// 0 means the sender is on none of the three lists; such a sender is never checked and
		// falls through to the final return false.
		int Op_Level = 0;
		Player sender = event.getPlayer();
		// Full text as typed, with the leading slash and arguments, e.g. "/ban Steve"; every test
		// below is a substring test on this text.
		String cmd = event.getMessage();
		/** Get the players UUID */
		String uuid = sender.getUniqueId().toString();
	
		/** Get the Op Level of the Player */
		if (sender.getDisplayName().equalsIgnoreCase(getConfig().getString("Good_Op_List." + uuid))) {
			// Each list maps a UUID key to a player name, e.g. Good_Op_List.<uuid>: Steve; the
			// rank applies only when that stored name equals the current display name ignoring
			// case, and a missing key yields null, which equalsIgnoreCase treats as no match.
			Op_Level = 3; // Player is a good op
		} else if (sender.getDisplayName().equalsIgnoreCase(getConfig().getString("Normal_Op_List." + uuid))) {
			// Lists are tried best first, so a player named on both the good and normal lists
			// ranks as a good op (3).
			Op_Level = 2; // Player is a normal op
		} else if (sender.getDisplayName().equalsIgnoreCase(getConfig().getString("Bad_Op_List." + uuid))) {
			// If the display name has been changed from the stored name, none of the three ranks
			// applies and Op_Level stays 0.
			Op_Level = 1; // Player is a bad op
		}

		// Non-ops skip all checks; ranking happens before this test, so a non-op on a list is
		// still passed through untouched.
		if (sender.isOp()) { // Is player an op?
			// Each rank block below has the same tests in the same order and differs only in the
			// config section its flags come from: Good_Op_Permissions here, Normal_Op_Permissions
			// and Bad_Op_Permissions below.
			if (Op_Level == 3) {
				/** op */
				if (event.getMessage().contains("/op")) {
					// Only the first command matched in the chain is judged. "/deop Alex" does not
					// contain "/op", because its slash is followed by d, so it passes this test
					// and reaches the deop test.
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_op")) {
						// Cancelling stops the server from running the command; the op removal,
						// kick and broadcast follow as the penalty for the attempt.
						event.setCancelled(true);
						// Op status is removed before the kick, so the sender is no longer an op
						// if they rejoin.
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to op someone without permission!");
						// Sent to every online player, quoting the full command text held in cmd.
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						// True marks that the command was blocked; the blocking itself comes from
						// setCancelled.
						return true;
					} else {
						// An allowed command is left uncancelled and runs normally.
						return false;
					}
				/** deop */
				} else if (event.getMessage().contains("/deop")) {
					// Same steps as the op test; only the flag and the kick reason differ.
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_deop")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to deop someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** ban */
				} else if (event.getMessage().contains("/ban")) {
					// "/tempban Steve" does not contain "/ban", since its slash is followed by t,
					// so tempban commands pass this test and reach the next one.
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_ban")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to ban someone with permissions!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** tempban */ 
				} else if (event.getMessage().contains("/tempban")) {
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_tempban")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to tempban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** kick */	
				} else if (event.getMessage().contains("/kick")) {
					// Also matches any longer command that starts with /kick, e.g. "/kickall",
					// because contains does not stop at the end of the word.
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_kick")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** whitelist on */	
				} else if (event.getMessage().contains("/whitelist on")) {
					// Whitelist tests need the subcommand after a single space, e.g. "/whitelist
					// on"; "/whitelist list" matches none of the four and is allowed.
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_enable_whitelist")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to enable the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** whitelist off */	
				} else if (event.getMessage().contains("/whitelist off")) {
					// With can_disable_whitelist false, "/whitelist off" by a good op is cancelled
					// and the whitelist stays as it was.
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_disable_whitelist")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to disable the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** whitelist add */	
				} else if (event.getMessage().contains("/whitelist add")) {
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_add_whitelist")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to add someone to the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** whitelist remove */	
				} else if (event.getMessage().contains("/whitelist remove")) {
					// Last test of the good-op chain; a command matching none of the tests leaves
					// the chain and reaches the final return false.
					if (!this.getConfig().getBoolean("Good_Op_Permissions.can_remove_whitelist")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to remove someone to the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				}
			} else {
			// Normal ops get the same tests in the same order as good ops, with flags from
			// Normal_Op_Permissions.
			if (Op_Level == 2) {
				/** op */
				if (event.getMessage().contains("/op")) {
					// A normal op whose can_op flag is false loses op status on the first /op
					// attempt, exactly as a good op would.
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_op")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to op someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** deop */
				} else if (event.getMessage().contains("/deop")) {
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_deop")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to deop someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** ban */
				} else if (event.getMessage().contains("/ban")) {
					// Checked before /tempban as in every block, though neither command text
					// contains the other, so the order does not change which test matches.
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_ban")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** tempban */ 
				} else if (event.getMessage().contains("/tempban")) {
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_tempban")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to tempban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** kick */	
				} else if (event.getMessage().contains("/kick")) {
					// Same word-prefix matching as the good-op kick test.
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_kick")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** whitelist on */	
				} else if (event.getMessage().contains("/whitelist on")) {
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_enable_whitelist")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to enable the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** whitelist off */	
				} else if (event.getMessage().contains("/whitelist off")) {
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_disable_whitelist")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to disable the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** whitelist add */	
				} else if (event.getMessage().contains("/whitelist add")) {
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_add_whitelist")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to add someone to the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				/** whitelist remove */	
				} else if (event.getMessage().contains("/whitelist remove")) {
					// Last test for normal ops; unmatched commands leave this block and return
					// false.
					if (!this.getConfig().getBoolean("Normal_Op_Permissions.can_remove_whitelist")) {
						event.setCancelled(true);
						sender.setOp(false);
						sender.kickPlayer("[GoodOpBadOp] Tried to remove someone to the whitelist without permission!");
						Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
						return true;
					} else {
						return false;
					}
				}	
			} else if (Op_Level == 1) {
					/** op */
					if (event.getMessage().contains("/op")) {
						// Bad ops read Bad_Op_Permissions; the penalty is the same cancel, de-op,
						// kick and broadcast.
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_op")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to op someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					/** deop */
					} else if (event.getMessage().contains("/deop")) {
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_deop")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to deop someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					/** ban */
					} else if (event.getMessage().contains("/ban")) {
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_ban")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					/** tempban */ 
					} else if (event.getMessage().contains("/tempban")) {
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_tempban")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to tempban someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					/** kick */	
					} else if (event.getMessage().contains("/kick")) {
						// With can_kick false, a bad op typing "/kick Steve" is the one kicked
						// instead.
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_kick")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to ban someone without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					/** whitelist on */	
					} else if (event.getMessage().contains("/whitelist on")) {
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_enable_whitelist")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to enable the whitelist without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					/** whitelist off */	
					} else if (event.getMessage().contains("/whitelist off")) {
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_disable_whitelist")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to disable the whitelist without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					/** whitelist add */	
					} else if (event.getMessage().contains("/whitelist add")) {
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_add_whitelist")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to add someone to the whitelist without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					/** whitelist remove */	
					} else if (event.getMessage().contains("/whitelist remove")) {
						// Last test for bad ops; unmatched commands fall through to the final
						// return.
						if (!this.getConfig().getBoolean("Bad_Op_Permissions.can_remove_whitelist")) {
							event.setCancelled(true);
							sender.setOp(false);
							sender.kickPlayer("[GoodOpBadOp] Tried to remove someone to the whitelist without permission!");
							Bukkit.broadcastMessage(ChatColor.AQUA + "[GoodOpBadOp] " + ChatColor.BLUE + sender + " tried " + "\"" + cmd + "\"" + " and failed!");
							return true;
						} else {
							return false;
						}
					}	
				}
			}
		}
		// Reached for non-ops, unranked ops (level 0) and commands that matched no test; in each
		// case the event is left uncancelled.
		return false;
	}
}
