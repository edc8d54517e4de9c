/*
 * Checks that a YAML toolkit from Settings parses a mapping into maps and lists, and that writing
 * then re-parsing gives an equal object.
 */
package com.renrilia.yaml;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.settings.Settings;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class YamlFactoryTest {

	@Test
	public void parsesAndWrites() {
		YamlFactory yaml = Settings.getToolkit(YamlFactory.class);
		Object obj = yaml.fromYamlString("a: 1\nb:\n  - x\n  - y\n");
		// The scalar 1 is expected back as the string "1", not a number.
		assertEquals(Map.of("a", "1", "b", List.of("x", "y")), obj);
		assertEquals(obj, yaml.fromYamlString(yaml.toYamlString(obj)));
	}
}
