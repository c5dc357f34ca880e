/* Stand-in of the Bukkit server API: a player who is online. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final UUID uuid;
	private boolean op;

	public Player(String name, UUID uuid, boolean op) {
		this.name = name;
		this.uuid = uuid;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
		Bukkit.getServer().print(name + (op ? " is now op" : " is no longer op"));
	}

	public void kickPlayer(String reason) {
		Bukkit.getServer().kick(this, reason);
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("to " + name + ": " + message);
	}

	/** The plug-in's permissions default to op, as plugin.yml declares them */
	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public String toString() {
		return name;
	}
}
