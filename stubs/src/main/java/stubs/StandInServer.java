// Stand-in server: loads a plugin, plays the server's and Vault's part for one player read from a
// YAML file, and hands it the lines typed on standard input.
package stubs;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
  private final Map<Class<?>, Object> services = new HashMap<>();
  private final PrintStream out;
  private final OnlinePlayer player;
  private final JavaPlugin plugin;

  public StandInServer(ClassLoader loader, String playerFile, PrintStream out) throws Exception {
    this.out = out;
    player = new OnlinePlayer(new Yaml().load(Files.readString(Path.of(playerFile))));
    Bukkit.setServer(this);
    services.put(Chat.class, new Chat() {
      public String getPlayerPrefix(Player player) {
        return (String) get(player, "prefix");
      }

      public String getPlayerSuffix(Player player) {
        return (String) get(player, "suffix");
      }
    });
    services.put(Economy.class, (Economy) player -> ((OnlinePlayer) player).number("balance"));
    services.put(Permission.class, new Permission() {
      public boolean has(CommandSender sender, String permission) {
        return !(sender instanceof Player) || ((List<?>) get(sender, "permissions")).contains(permission);
      }
    });
    String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
    plugin = (JavaPlugin) loader.loadClass(main).getConstructor().newInstance();
    plugin.setEnabled(true);
  }

  public static void main(String[] args) throws Exception {
    URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
    new StandInServer(loader, args[1], new PrintStream(System.out, true, "UTF-8")).run(new BufferedReader(new InputStreamReader(System.in)));
  }

  public void run(BufferedReader in) throws IOException {
    for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
      String[] words = line.trim().split(" +");
      if (plugin.getDescription().getCommands().containsKey(words[0])) {
        plugin.onCommand(player, new Command(words[0]) {}, words[0], Arrays.copyOfRange(words, 1, words.length));
      } else {
        out.println("Unknown command");
      }
    }
    plugin.setEnabled(false);
  }

  public PluginManager getPluginManager() {
    return this;
  }

  public ServicesManager getServicesManager() {
    return this;
  }

  public BukkitScheduler getScheduler() {
    return this;
  }

  public Collection<? extends Player> getOnlinePlayers() {
    return List.of(player);
  }

  public boolean getOnlineMode() {
    return false;
  }

  public String getVersion() {
    return "stand-in";
  }

  public String getName() {
    return "StandInServer";
  }

  /**
   * Ignores the listener, whereas Bukkit would register its event handlers.
   */
  public void registerEvents(Listener listener, Plugin plugin) {
  }

  public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
    // Gives a registration even when no provider exists, whose getProvider is then null; Bukkit
    // returns null instead.
    return new RegisteredServiceProvider<>(service.cast(services.get(service)));
  }

  static Object get(Object player, String key) {
    return ((OnlinePlayer) player).data.get(key);
  }

  public BukkitTask runTask(Plugin plugin, Runnable task) {
    // Runs the task at once on the caller's thread, whereas Bukkit runs it on a later server tick.
    task.run();
    return new BukkitTask() {};
  }

  private class OnlinePlayer implements Player {
    private final Map<String, Object> data;

    OnlinePlayer(Map<String, Object> data) {
      this.data = data;
    }

    double number(String key) {
      return ((Number) data.get(key)).doubleValue();
    }

    public void sendMessage(String message) {
      out.println(message);
    }

    public World getWorld() {
      return new World() {
        public String toString() {
          return "CraftWorld{name=" + data.get("world") + "}";
        }
      };
    }

    public Location getLocation() {
      return new Location(getWorld(), number("x"), number("y"), number("z"));
    }

    public GameMode getGameMode() {
      return GameMode.valueOf(String.valueOf(data.get("gamemode")).toUpperCase());
    }

    public String getPlayerListName() {
      return String.valueOf(data.get("name"));
    }

    public int getLevel() {
      return (int) number("level");
    }

    public boolean isFlying() {
      return Boolean.TRUE.equals(data.get("flying"));
    }

    public int getPing() {
      return (int) number("ping");
    }
  }
}
