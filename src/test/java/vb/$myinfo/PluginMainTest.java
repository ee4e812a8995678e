/*
 * Checks the plugin end to end through StandInServer: each test writes player.yml from the
 * template with chosen permissions, starts a server that enables the plugin, types lines into it
 * and compares the captured output. Paths are relative to the working directory, so config.yml
 * persists across starts within one test, and clean deletes it and the metrics file before each
 * test.
 */
package vb.$myinfo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.command.Command;
import org.junit.jupiter.api.*;

import stubs.StandInServer;

// Runs in target/tests/ (pom.xml), through the stand-in server.
class PluginMainTest {
  static final Path CONFIG = Path.of("plugins/MyInfo/config.yml");
  static final Path METRICS = Path.of("plugins/bStats/config.yml");
  /**
   * Every server a test starts shares this buffer, and start resets it. So type returns everything
   * printed since the latest start, startup output included, not only the reply to its own input.
   */
  final ByteArrayOutputStream out = new ByteArrayOutputStream();

  @BeforeEach
  void clean() throws Exception {
    Files.deleteIfExists(CONFIG);
    Files.deleteIfExists(METRICS);
  }

  StandInServer start(String permissions) throws Exception {
    // Only the exact text [myinfo.user, myinfo.admin] in the template is replaced. StandInServer
    // checks permissions against this list, so [] gives the player none.
    Files.writeString(Path.of("player.yml"), Files.readString(Path.of("../../stubs/player.yml")).replace("[myinfo.user, myinfo.admin]", permissions));
    out.reset();
    return new StandInServer(getClass().getClassLoader(), "player.yml", new PrintStream(out, true, "UTF-8"));
  }

  List<String> type(StandInServer server, String typed) throws Exception {
    server.run(new BufferedReader(new StringReader(typed)));
    return out.toString("UTF-8").lines().toList();
  }

  static void edit(String from, String to) throws Exception {
    // Files.readString throws if CONFIG is absent, so call this only after a start has written it.
    // The change takes effect on the next start or reload.
    Files.writeString(CONFIG, Files.readString(CONFIG).replace(from, to));
  }

  @Test
  void enableWritesConfigDefaultsAndMetrics() throws Exception {
    type(start("[]"), "stop");
    String config = Files.readString(CONFIG);
    // Matches SnakeYAML's block output exactly, so any change in key order, indent or quoting of
    // the defaults fails here.
    assertTrue(config.contains("  ping: '&7Ping&b'\n  prefix: '''§7Prefix§b'''\n  suffix: '''§7Suffix§b'''\n  balance: '''§7Balance§b'''\n"));
    assertTrue(config.contains("  ping: true\n  prefix: true\n  suffix: true\n  balance: true\n"));
    assertTrue(Files.exists(METRICS));
    edit("'''§7Balance§b'''", "Money");
    type(start("[]"), "stop");
    assertTrue(Files.readString(CONFIG).contains("balance: Money"));
  }

  @Test
  void myinfoShowsTheLinesSwitchedOn() throws Exception {
    assertEquals(List.of("§8[§bMyInfo§8] §7Your information:", "§8>> §7Name§b Steve", "§8>> '§7Prefix§b' §c[Admin]",
        "§8>> '§7Suffix§b' §7*", "§8>> '§7Balance§b' 13", "§8>> §7World§b world ", "§8>> §7Location§b 11 64 -10",
        "§8>> §7XP level§b 7", "§8>> §7Game mode§b SURVIVAL", "§8>> §7Flying§b false", "§8>> §7Ping§b 42"),
        type(start("[myinfo.user]"), "myinfo"));
    // Takes effect through the start that follows, which constructs and enables a new plugin
    // instance.
    edit("ping: true", "ping: false");
    assertFalse(type(start("[myinfo.user]"), "myinfo").contains("§8>> §7Ping§b 42"));
    assertEquals(List.of(), type(start("[myinfo.admin]"), "myinfo"));
    List<String> console = new ArrayList<>();
    // A lambda sender is not a Player, so this is the console case, which also expects no output.
    PluginMain.getInstance().onCommand(console::add, new Command("myinfo") {}, "myinfo", new String[0]);
    assertEquals(List.of(), console);
  }

  @Test
  void reloadNeedsAdmin() throws Exception {
    StandInServer server = start("[myinfo.admin]");
    edit("Config reloaded.", "Read again.");
    assertEquals(List.of("§8[§bMyInfo§8] §aRead again."), type(server, "myinfo reload"));
    assertEquals(List.of("§cYou do not have permission."), type(start("[myinfo.user]"), "myinfo reload"));
  }

  @Test
  void disableLogs() throws Exception {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
    Logger.getLogger("MyInfo").addHandler(handler);
    type(start("[]"), "stop");
    handler.flush();
    assertTrue(log.toString().contains("Plugin Disabled"));
  }

  @Test
  void createListKeepsListsAndBoxesTheRest() {
    List<Object> list = new ArrayList<>();
    assertSame(list, PluginMain.createList(list));
    assertEquals(List.of(1, 2), PluginMain.createList(new int[] {1, 2}));
    assertEquals(List.of("a"), PluginMain.createList(Set.of("a")));
    assertEquals(List.of("b", "c"), PluginMain.createList(List.of("b", "c").iterator()));
    assertEquals(List.of("d"), PluginMain.createList("d"));
    assertThrows(NullPointerException.class, () -> PluginMain.createList(null));
  }

  @Test
  void checkEqualsComparesNumbersByValueAndNeverNull() {
    // 1 and 1.0 count as equal because numbers compare by value, while null equals nothing, not
    // even null.
    assertTrue(PluginMain.checkEquals(1, 1.0));
    assertFalse(PluginMain.checkEquals(1, 2L));
    assertFalse(PluginMain.checkEquals("true", true));
    assertFalse(PluginMain.checkEquals(null, null));
  }

  @Test
  void createResourceFileCopiesOnlyAbsentFiles() throws Exception {
    // This start leaves CONFIG on disk, so the next call meets a file it must not overwrite.
    start("[]");
    Files.writeString(CONFIG, "edited");
    PluginMain.createResourceFile("config.yml");
    assertEquals("edited", Files.readString(CONFIG));
    Files.delete(CONFIG);
    PluginMain.createResourceFile("config.yml");
    assertTrue(Files.readString(CONFIG).startsWith("prefix: '&8[&bMyInfo&8]'"));
    assertThrows(NullPointerException.class, () -> PluginMain.createResourceFile("missing.yml"));
  }
}
