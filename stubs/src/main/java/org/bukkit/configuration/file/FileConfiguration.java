// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
  Map<String, Object> map = new LinkedHashMap<>();

  /**
   * Ignores added defaults; Bukkit's falls back to them.
   */
  public Object get(String path) {
    Object value = map;
    for (String key : path.split("\\."))
      value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    return value;
  }

  public void set(String path, Object value) {
    Map<String, Object> section = map;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++)
      section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
    section.put(keys[keys.length - 1], value);
  }

  public boolean isSet(String path) {
    return get(path) != null;
  }

  public boolean getBoolean(String path, boolean def) {
    return get(path) instanceof Boolean ? (Boolean) get(path) : def;
  }

  public String getString(String path) {
    return isSet(path) ? String.valueOf(get(path)) : null;
  }
}
