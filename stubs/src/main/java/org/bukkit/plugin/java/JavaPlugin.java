/* Stand-in of the Bukkit server API: the base of a plug-in's main class, with its config.yml. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private static PluginDescriptionFile loadingDescription;
	private static File loadingDataFolder;
	private final PluginDescriptionFile description = loadingDescription;
	private final File configFile = new File(loadingDataFolder, "config.yml");
	private FileConfiguration config;

	/** Constructs a main class as the server does: its description is there for its own field initializers */
	public static JavaPlugin load(Class<?> main, PluginDescriptionFile description, File dataFolder)
			throws ReflectiveOperationException {
		loadingDescription = description;
		loadingDataFolder = dataFolder;
		return (JavaPlugin) main.getDeclaredConstructor().newInstance();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = FileConfiguration.load(configFile);
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	/** Copies the jar's config.yml into the data folder, unless one is there */
	public void saveDefaultConfig() {
		if (configFile.exists()) {
			return;
		}
		configFile.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
