package dev.solleno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import standin.Launcher;

/** Starts the game with the mod through the launcher, types lines into it and returns what it printed. */
public final class GameRun {

    private GameRun() {}

    /** A new game folder. */
    public static Path newDir() {
        try {
            return Files.createTempDirectory("solleno-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new game folder whose config/solleno/common.toml holds toml. */
    public static Path config(String toml) {
        Path dir = newDir();
        write(dir.resolve("config/solleno/common.toml"), toml);
        return dir;
    }

    /** Writes the file, making its folders. */
    public static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One dedicated-server game in a new folder. */
    public static String server(String... lines) {
        return play(newDir(), "--server", lines);
    }

    /** One game in dir; options as on the start command line (space separated). */
    public static String play(Path dir, String options, String... lines) {
        return play(dir, options, input(List.of(lines)));
    }

    /** Like play, with work done after the lines of first ran and before those of then are read. */
    public static String play(Path dir, String options, List<String> first, Runnable between, List<String> then) {
        Iterator<Supplier<InputStream>> parts = List.<Supplier<InputStream>>of(() -> input(first), () -> {
            between.run();
            return input(then);
        }).iterator();
        return play(dir, options, new SequenceInputStream(new Enumeration<>() {
            public boolean hasMoreElements() {
                return parts.hasNext();
            }

            public InputStream nextElement() {
                return parts.next().get();
            }
        }));
    }

    private static InputStream input(List<String> lines) {
        return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static String play(Path dir, String options, InputStream input) {
        List<String> args = new ArrayList<>(List.of("--dir", dir.toString()));
        if (!options.isBlank()) args.addAll(List.of(options.trim().split(" ")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Launcher.run(args.toArray(String[]::new), input);
        } finally {
            System.setOut(old);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        old.print(text);
        return text;
    }

    /** The text after the echo of the typed line, up to the next typed line. */
    public static String after(String output, String line) {
        int start = output.indexOf("> " + line + "\n");
        if (start < 0) throw new AssertionError("line not run: " + line + "\n" + output);
        start += line.length() + 3;
        int end = output.indexOf("\n> ", start - 1);
        return end < 0 ? output.substring(start) : output.substring(start, end + 1);
    }
}
