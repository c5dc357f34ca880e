/*
 * Stand-in of the Bukkit server: a console server that loads one plug-in jar, enables it and
 * reads standard input, a line at a time:
 *   join NAME UUID [op]   a player comes online
 *   NAME: TEXT            that player types TEXT; TEXT beginning with "/" is a command
 *   stop                  disables the plug-in and exits, as the end of input does
 * Any other line is a command of the console. The game itself is not rebuilt: a command that
 * the plug-in does not declare is only printed as run.
 * Start: java -jar bukkit-stand-in-<version>.jar PLUGIN.jar (data folder: plugins/NAME/ here)
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final Pattern JOIN = Pattern.compile("join (\\S+) (\\S+)( op)?");
	private static final Pattern TYPES = Pattern.compile("(\\S+): (.*)");
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final Handler console = new Handler() {
		@Override
		public void publish(LogRecord record) {
			print("[" + record.getLevel() + "] " + record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private final CommandSender consoleSender = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	/** Loads the plug-in of a jar (or a folder of classes) and enables it, with its data folder under workFolder */
	public Server(File jar, File workFolder, PrintStream out) throws Exception {
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(console);
		Bukkit.server = this;
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		File dataFolder = new File(workFolder, "plugins" + File.separator + description.getName());
		plugin = JavaPlugin.load(loader.loadClass(description.getMain()), description, dataFolder);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		server.stop();
	}

	/** Handles one typed line, but for stop */
	public void handle(String typed) {
		String line = typed.trim();
		Matcher join = JOIN.matcher(line);
		Matcher types = TYPES.matcher(line);
		if (join.matches()) {
			Player player = new Player(join.group(1), UUID.fromString(join.group(2)), join.group(3) != null);
			players.put(player.getName(), player);
			print(player.getName() + " joined" + (player.isOp() ? " as op" : ""));
		} else if (types.matches()) {
			Player player = players.get(types.group(1));
			String text = types.group(2);
			if (player == null) {
				print(types.group(1) + " is not online");
			} else if (!text.startsWith("/")) {
				print("<" + player.getName() + "> " + text);
			} else {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) {
					dispatch(player, text.substring(1));
				}
			}
		} else if (!line.isEmpty()) {
			dispatch(consoleSender, line);
		}
	}

	/** Runs a command: the plug-in's own, or one of the game's, which is only printed */
	private void dispatch(CommandSender sender, String text) {
		String[] words = text.split(" +");
		String name = words[0].toLowerCase();
		Map<String, Object> command = description.getCommands().get(name);
		if (command == null) {
			print(sender.getName() + " ran /" + text);
		} else if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(String.valueOf(command.get("usage")));
		}
	}

	public void stop() {
		plugin.onDisable();
		logger.removeHandler(console);
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void broadcastMessage(String message) {
		print("broadcast: " + message);
	}

	/** The player goes offline */
	public void kick(Player player, String reason) {
		players.remove(player.getName());
		print(player.getName() + " was kicked: " + reason);
	}

	public void print(String line) {
		out.println(line);
		out.flush();
	}
}
