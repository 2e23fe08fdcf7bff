// Stand-in for the server API's configuration: a YAML file's top-level values, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(File file) {
        try(Reader reader = new FileReader(file, StandardCharsets.UTF_8)){
            Map<String, Object> read = new Yaml().load(reader);
            values = read == null ? Map.of() : read;
        }catch(IOException e){
            throw new UncheckedIOException(e);
        }
    }

    public String getString(String path) {
        // Only top-level keys are found; the server API also follows dotted paths into nested
        // sections.
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public int getInt(String path) {
        return values.get(path) instanceof Number number ? number.intValue() : 0;
    }
}
