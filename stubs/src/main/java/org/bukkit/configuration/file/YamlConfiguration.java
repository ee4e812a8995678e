// Stand-in for Bukkit's YamlConfiguration, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
  private final YamlConfigurationOptions options = new YamlConfigurationOptions();
  private final Map<String, Object> defaults = new LinkedHashMap<>();

  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    try {
      Map<String, Object> map = new Yaml().load(Files.readString(file.toPath()));
      if (map != null)
        config.map = map;
    } catch (IOException e) {
      // a missing file loads empty
    }
    return config;
  }

  public void addDefault(String path, Object value) {
    // Defaults are used only by save here, whereas Bukkit's get also falls back to them.
    defaults.put(path, value);
  }

  public YamlConfigurationOptions options() {
    return options;
  }

  public void save(File file) throws IOException {
    if (options.copyDefaults)
      defaults.forEach((path, value) -> {
        if (!isSet(path))
          set(path, value);
      });
    DumperOptions dumperOptions = new DumperOptions();
    dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    String header = options.header == null ? "" : options.header.replaceAll("(?m)^", "# ") + "\n";
    Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
    Files.writeString(file.toPath(), header + new Yaml(dumperOptions).dump(map));
  }
}
