package dev.solleno;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Moves settings of an older common.toml to where the current spec expects them, before the config
 * loads, so they aren't reset to defaults. Idempotent: a move happens only while the old place
 * exists and the new one doesn't. [faction_wars] config_version is left to FactionWarsNotice.
 */
public final class ConfigMigration {

    /** Old path -> new path. The combat profiles were once under [ai] ("[ai.profiles]"). */
    private static final List<List<List<String>>> MOVES = List.of(
            List.of(List.of("ai", "profiles"), List.of("profiles")));

    private ConfigMigration() {}

    public static void run(Path file) {
        if (!Files.exists(file)) return;
        // sync(): the file is written before run returns, ahead of the config loader.
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build()) {
            config.load();
            boolean changed = false;
            for (List<List<String>> move : MOVES) {
                List<String> from = move.get(0), to = move.get(1);
                if (!config.contains(from) || config.contains(to)) continue;
                // The section comment is read before the remove drops it.
                String comment = config.getComment(from);
                Object value = config.remove(from);
                config.set(to, value);
                if (comment != null) config.setComment(to, comment);
                SolleNo.LOGGER.info("Config: moved [{}] to [{}]", String.join(".", from), String.join(".", to));
                changed = true;
            }
            if (changed) config.save();
        } catch (RuntimeException e) {
            // Worst case: the spec correction resets what couldn't be moved.
            SolleNo.LOGGER.warn("Could not migrate config {}", file, e);
        }
    }
}
