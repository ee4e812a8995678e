// Stand-in for Bukkit's JavaPlugin: its data folder is ./plugins/<name>.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
  private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
  private final File dataFolder = new File("plugins", description.getName());
  private final File configFile = new File(dataFolder, "config.yml");
  private final Logger logger = Logger.getLogger(description.getName());
  private YamlConfiguration config;
  private boolean enabled;

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  /**
   * Calls onEnable or onDisable even when the state is unchanged; Bukkit's setEnabled does nothing
   * then.
   */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (enabled)
      onEnable();
    else
      onDisable();
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final Server getServer() {
    return Bukkit.getServer();
  }

  public final File getDataFolder() {
    return dataFolder;
  }

  public final PluginDescriptionFile getDescription() {
    return description;
  }

  public Logger getLogger() {
    return logger;
  }

  public FileConfiguration getConfig() {
    if (config == null)
      reloadConfig();
    return config;
  }

  public void reloadConfig() {
    // Bukkit also sets the jar's config.yml as defaults here; this stub sets none.
    config = YamlConfiguration.loadConfiguration(configFile);
  }

  public void saveConfig() {
    try {
      getConfig();
      config.save(configFile);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void saveDefaultConfig() {
    if (!configFile.exists())
      try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
        dataFolder.mkdirs();
        Files.copy(in, configFile.toPath());
      } catch (IOException e) {
        e.printStackTrace();
      }
  }
}
