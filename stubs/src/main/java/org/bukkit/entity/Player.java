// Stand-in for Bukkit's API.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
	String getName();

	double getHealth();

	Player getKiller();
}
