// Stand-in for Bukkit's API: a configuration read from and written to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new FileReader(file)) {
			Map<String, Object> root = new Yaml().load(reader);
			if (root != null) {
				config.root = root;
			}
		} catch (IOException e) {
			// A missing or unreadable file gives an empty configuration.
		}
		return config;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) {
			new Yaml().dump(root, writer);
		}
	}
}
