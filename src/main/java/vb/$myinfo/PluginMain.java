/*
 * Shows a player their own details in chat through the myinfo command, reading every label,
 * separator and per-line toggle from the plugin config. onEnable publishes the instance, fills
 * missing config defaults, then saves and reloads so the file holds them. onCommand either reloads
 * the config for holders of myinfo.admin or, for a Player with myinfo.user, sends a header and one
 * line per enabled toggle. Chat, Economy and Permission providers come from Bukkit's services
 * manager and are cached in static fields on first use. The static helpers compare config values,
 * turn objects into lists and copy bundled resources into the data folder.
 */
package vb.$myinfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginMain extends JavaPlugin implements Listener {
	  private static PluginMain instance;
	  public static Chat vaultChat;
	  public static Economy vaultEconomy;
	  public static Permission vaultPermission;
	  
	  public void onEnable() {
	    // Must be set first because every later step, and every static helper, reaches the plugin
	    // through getInstance().
	    instance = this;
	    getDataFolder().mkdir();
	    getServer().getPluginManager().registerEvents(this, this);
	    // Writes the bundled config only when none exists, so the isSet checks below fill in just
	    // the keys still absent from the user's file.
	    saveDefaultConfig();
	    try {
	      new Metrics(getInstance(), 14001);
	      getInstance().getLogger().info(ChatColor.translateAlternateColorCodes('&', "Plugin Enabled"));
	      if (!getInstance().getConfig().isSet("info.prefix")) {
	        // The default is color-translated before storing, so the saved text holds section-sign
	        // codes and keeps the inner single quotes literally.
	        getInstance().getConfig().set("info.prefix", String.valueOf(ChatColor.translateAlternateColorCodes('&', "'&7Prefix&b'")));
	      }
	      if (!getInstance().getConfig().isSet("lines.prefix")) {
	        getInstance().getConfig().set("lines.prefix", Boolean.valueOf(true));
	      }
	      if (!getInstance().getConfig().isSet("info.suffix")) {
	        getInstance().getConfig().set("info.suffix", String.valueOf(ChatColor.translateAlternateColorCodes('&', "'&7Suffix&b'")));
	      }
	      if (!getInstance().getConfig().isSet("lines.suffix")) {
	        getInstance().getConfig().set("lines.suffix", Boolean.valueOf(true));
	      }
	      if (!getInstance().getConfig().isSet("info.balance")) {
	        getInstance().getConfig().set("info.balance", String.valueOf(ChatColor.translateAlternateColorCodes('&', "'&7Balance&b'")));
	      }
	      if (!getInstance().getConfig().isSet("lines.balance")) {
	        getInstance().getConfig().set("lines.balance", Boolean.valueOf(true));
	      }
	      // Saving and then reloading keeps the defaults written above in the file that the next
	      // reload command will read.
	      getInstance().saveConfig();
	      getInstance().reloadConfig();
	    } catch (Exception e) {
	      e.printStackTrace();
	    } 
	  }
	  
	  public void onDisable() {
	    try {
	      getInstance().getLogger().info(ChatColor.translateAlternateColorCodes('&', "Plugin Disabled"));
	    } catch (Exception e) {
	      e.printStackTrace();
	    } 
	  }
	  
	  public boolean onCommand(CommandSender commandSender, Command command, String label, String[] commandArgs) {
	    if (command.getName().equalsIgnoreCase("myinfo"))
	      try {
	        Object worldText = null;
	        // The ternary guards against an empty argument array; with null, checkEquals returns
	        // false and the info branch runs instead.
	        if (checkEquals(((commandArgs.length > 0) ? commandArgs[0] : null), "reload")) {
	          // Without myinfo.admin the sender gets the nopermission text and no reload happens.
	          if (getVaultPermission().has(commandSender, "myinfo.admin")) {
	            getInstance().reloadConfig();
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("prefix") + " " + getInstance().getConfig().get("reload")));
	          } else {
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("nopermission"))));
	          } 
	        } else if (commandSender instanceof Player && getVaultPermission().has(commandSender, "myinfo.user")) {
	          commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("prefix") + " " + getInstance().getConfig().get("informationtext")));
	          // Each toggle must be a stored value equal to Boolean true; an unset key reads as
	          // null, checkEquals returns false and the line is skipped.
	          if (checkEquals(getInstance().getConfig().get("lines.name"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.name") + " " + ((Player)commandSender).getPlayerListName()));
	          if (checkEquals(getInstance().getConfig().get("lines.prefix"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.prefix") + " " + getVaultChat().getPlayerPrefix((Player)commandSender)));
	          if (checkEquals(getInstance().getConfig().get("lines.suffix"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.suffix") + " " + getVaultChat().getPlayerSuffix((Player)commandSender)));
	          if (checkEquals(getInstance().getConfig().get("lines.balance"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.balance") + " " + (long)Math.ceil(getVaultEconomy().getBalance((OfflinePlayer)commandSender))));
	          if (checkEquals(getInstance().getConfig().get("lines.world"), Boolean.valueOf(true))) {
	            // strip the "CraftWorld{name=...}" wrapper from the world's string form
	            worldText = String.valueOf(((Entity)commandSender).getWorld()).replace("CraftWorld{name=", " ");
	            // For a string form "CraftWorld{name=world}" the two replacements give " world ",
	            // whose leading space separates it from the label, since no separator is added
	            // here.
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.world") + String.valueOf(worldText).replace("}", " ")));
	          } 
	          if (checkEquals(getInstance().getConfig().get("lines.location"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.location") + " " + Math.round(((Entity)commandSender).getLocation().getX()) + " " + Math.round(((Entity)commandSender).getLocation().getY()) + " " + Math.round(((Entity)commandSender).getLocation().getZ())));
	          if (checkEquals(getInstance().getConfig().get("lines.xplevel"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.xplevel") + " " + ((Player)commandSender).getLevel()));
	          if (checkEquals(getInstance().getConfig().get("lines.gamemode"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.gamemode") + " " + ((HumanEntity)commandSender).getGameMode()));
	          if (checkEquals(getInstance().getConfig().get("lines.flying"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.flying") + " " + ((Player)commandSender).isFlying()));
	          if (checkEquals(getInstance().getConfig().get("lines.ping"), Boolean.valueOf(true)))
	            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().get("arrowstyle") + " " + getInstance().getConfig().get("info.ping") + " " + ((Player)commandSender).getPing()));
	        } 
	        // Returning true in every path keeps Bukkit from echoing the command's usage text; an
	        // exception is only printed.
	        return true;
	      } catch (Exception e) {
	        e.printStackTrace();
	      }   
	    return true;
	  }
	  
	  public static void procedure(String procedure, List procedureArgs) throws Exception {} public static Object function(String function, List functionArgs) throws Exception {
	    return null;
	  }
	  
	  /**
	   * A List argument is returned as the same reference, so changes to the result affect the
	   * caller's list; a null argument fails at getClass.
	   */
	  public static List createList(Object obj) {
	    if (obj instanceof List)
	      return (List)obj; 
	    List list = new ArrayList();
	    // Array.get boxes primitive elements, so an int array becomes a list of Integer values.
	    if (obj.getClass().isArray()) {
	      int length = Array.getLength(obj);
	      for (int i = 0; i < length; i++)
	        list.add(Array.get(obj, i)); 
	      return list;
	    } 
	    if (obj instanceof Collection) {
	      list.addAll((Collection)obj);
	    } else if (obj instanceof Iterator) {
	      ((Iterator)obj).forEachRemaining(list::add);
	    } else {
	      // Any other single object becomes a one-element list.
	      list.add(obj);
	    } 
	    return list;
	  }
	  
	  public static void createResourceFile(String path) {
	    Path file = getInstance().getDataFolder().toPath().resolve(path);
	    // An existing file is never overwritten, so edits made by server owners survive restarts.
	    if (Files.notExists(file))
	      try {
	        InputStream inputStream = PluginMain.class.getResourceAsStream("/" + path); 
	        try {
	          // Creates missing parent folders first so nested resource paths such as a subfolder
	          // file can be copied.
	          Files.createDirectories(file.getParent(), new java.nio.file.attribute.FileAttribute[0]);
	          Files.copy(inputStream, file, new java.nio.file.CopyOption[0]);
	        } finally {
	          // The stream is closed in finally so it is released even when directory creation or
	          // copying throws.
	          if (inputStream != null)
	            inputStream.close(); 
	        } 
	      } catch (IOException e) {
	        e.printStackTrace();
	      } 
	  }
	  
	  public static PluginMain getInstance() {
	    return instance;
	  }
	  
	  /**
	   * Looks up the first registered provider once and reuses it; assigning the public field
	   * beforehand skips the lookup entirely.
	   */
	  public static Chat getVaultChat() {
	    if (vaultChat == null)
	      vaultChat = Bukkit.getServicesManager().getRegistration(Chat.class).getProvider(); 
	    return vaultChat;
	  }
	  
	  public static Economy getVaultEconomy() {
	    if (vaultEconomy == null)
	      vaultEconomy = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider(); 
	    return vaultEconomy;
	  }
	  
	  public static Permission getVaultPermission() {
	    if (vaultPermission == null)
	      vaultPermission = Bukkit.getServicesManager().getRegistration(Permission.class).getProvider(); 
	    return vaultPermission;
	  }
	  
	  /**
	   * Either value being null gives false, even when both are null.
	   */
	  public static boolean checkEquals(Object o1, Object o2) {
	    if (o1 == null || o2 == null)
	      return false; 
	    // Numbers compare by double value, so Integer 1 equals Double 1.0, while mixed non-numeric
	    // types fall to equals and usually differ.
	    if (o1 instanceof Number && o2 instanceof Number)
	      return (((Number)o1).doubleValue() == ((Number)o2).doubleValue()); 
	    return o1.equals(o2);
	  }
}
