// Stand-in for Vault's API.
package net.milkbowl.vault.permission;

import org.bukkit.command.CommandSender;

public abstract class Permission {
	public boolean has(CommandSender sender, String permission) {
		return sender.hasPermission(permission);
	}
}
