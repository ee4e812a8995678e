// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  private static Server server;

  public static Server getServer() {
    return server;
  }

  /**
   * Replaces any earlier server here; Bukkit throws once a server is already set.
   */
  public static void setServer(Server server) {
    Bukkit.server = server;
  }

  public static ServicesManager getServicesManager() {
    return server.getServicesManager();
  }

  public static BukkitScheduler getScheduler() {
    return server.getScheduler();
  }

  public static Collection<? extends Player> getOnlinePlayers() {
    return server.getOnlinePlayers();
  }

  public static boolean getOnlineMode() {
    return server.getOnlineMode();
  }

  public static String getVersion() {
    return server.getVersion();
  }

  public static String getName() {
    return server.getName();
  }
}
