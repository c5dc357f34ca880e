/* Stand-in of the Bukkit server API: a section of a configuration, one map of config.yml. */
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<?, ?> values;

	public ConfigurationSection(Map<?, ?> values) {
		this.values = values;
	}

	/** The keys of this section; deep adds the paths inside its own sections */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			String key = String.valueOf(entry.getKey());
			keys.add(key);
			if (deep && entry.getValue() instanceof Map) {
				for (String inner : new ConfigurationSection((Map<?, ?>) entry.getValue()).getKeys(true)) {
					keys.add(key + "." + inner);
				}
			}
		}
		return keys;
	}
}
