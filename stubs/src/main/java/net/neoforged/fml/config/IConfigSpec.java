// Stand-in for FML net.neoforged.fml.config.IConfigSpec: a spec that a config file is loaded into.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Loads (or creates) the file, corrects it against the spec and saves it. */
    void load(Path file);
}
