// Stand-in for Bukkit's API: a plug-in's base class, bound to the stand-in server that creates it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import stubs.StandInServer;

public abstract class JavaPlugin implements Plugin {
	private final StandInServer server = StandInServer.current;
	private final String name = server.pluginName;
	private final File configFile = new File("plugins" + File.separator + name, "config.yml");
	/**
	 * Prints "[name] message" on the console, dropping the record's level and parameters.
	 */
	private final Logger logger = new Logger(name, null) {
		@Override
		public void log(LogRecord record) {
			server.sendMessage("[" + name + "] " + record.getMessage());
		}
	};
	private YamlConfiguration config;

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void saveConfig() {
		try {
			((YamlConfiguration) getConfig()).save(configFile);
		} catch (IOException e) {
			logger.severe("Could not save config to " + configFile + ": " + e);
		}
	}

	public void reloadConfig() {
		// No defaults from a bundled config.yml are attached here, unlike Bukkit.
		config = YamlConfiguration.loadConfiguration(configFile);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
