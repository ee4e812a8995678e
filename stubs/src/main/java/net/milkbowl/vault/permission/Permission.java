// Stand-in for Vault's Permission service.
package net.milkbowl.vault.permission;

import org.bukkit.command.CommandSender;

public abstract class Permission {
  public abstract boolean has(CommandSender sender, String permission);
}
