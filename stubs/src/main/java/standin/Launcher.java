// The stand-in host's launcher: applies the mod's mixin config through sponge-mixin while a class loader of its
// own defines the game and mod classes, then hands over to standin.ModLoader inside that loader.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import standin.mixin.StandinMixinService;

public final class Launcher {
    /** Loaded by the game loader itself (child-first); everything else comes from the parent. */
    private static final String[] GAME_PACKAGES = {"net.minecraft.", "net.neoforged.neoforge.", "net.neoforged.fml.",
            "net.neoforged.api.", "net.minecraftforge.", "com.mojang.", "dev.solleno.", "com.tacz.", "tallestegg.",
            "io.redspace.", "dev.ftb.", "vazkii.", "standin."};
    private static boolean mixinReady;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        if (List.of(args).contains("--server")) StandinMixinService.side = "SERVER";
        run(args, System.in);
        System.out.flush();
        System.exit(0);
    }

    /** One game from start to the end of the input, in a fresh class loader. */
    public static void run(String[] args, InputStream in) {
        boolean client = true;
        Set<String> with = new LinkedHashSet<>();
        Path gameDir = Path.of("").toAbsolutePath();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--server" -> client = false;
                case "--with" -> {
                    for (String id : args[++i].split(",")) if (!id.isBlank()) with.add(id.trim());
                }
                case "--dir" -> gameDir = Path.of(args[++i]).toAbsolutePath();
                default -> throw new IllegalArgumentException("Unknown option " + args[i]
                        + " (use --with a,b,c, --server, --dir <game folder>)");
            }
        }
        setUpMixin();
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
        StandinMixinService.gameLoader = loader;
        StandinMixinService.isLoaded = loader::isLoaded;
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Method boot = loader.loadClass("standin.ModLoader").getMethod("boot", boolean.class, Path.class, Set.class, InputStream.class);
            boot.invoke(null, client, gameDir, with, in);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    /** Boots Mixin once per process, adds the mod's config and goes to the DEFAULT phase. */
    private static synchronized void setUpMixin() {
        if (mixinReady) return;
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        // Mixin logs through log4j-api, which has no backend here: its simple logger is enough.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        MixinBootstrap.init();
        if (Launcher.class.getClassLoader().getResource("solleno.mixins.json") != null) {
            Mixins.addConfiguration("solleno.mixins.json");
        } else {
            System.err.println("[launcher] solleno.mixins.json is not on the class path; no mixins applied");
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start Mixin", e);
        }
        if (StandinMixinService.transformer == null) throw new IllegalStateException("Mixin offered no transformer");
        mixinReady = true;
    }

    /** Child-first for the game and mod packages, whose classes pass through the mixin transformer. */
    static final class GameClassLoader extends URLClassLoader {
        static {
            registerAsParallelCapable();
        }

        GameClassLoader(ClassLoader parent) {
            super("game", classPath(), parent);
        }

        private static URL[] classPath() {
            List<URL> urls = new ArrayList<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                try {
                    URL url = Path.of(entry).toUri().toURL();
                    urls.add(url);
                    // A test runner may hand over the class path in a manifest-only jar.
                    if (entry.endsWith(".jar")) {
                        try (JarFile jar = new JarFile(entry)) {
                            Manifest mf = jar.getManifest();
                            String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                            if (cp != null) for (String rel : cp.trim().split("\\s+")) urls.add(new URL(url, rel));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return urls.toArray(URL[]::new);
        }

        boolean isLoaded(String name) {
            return findLoadedClass(name) != null;
        }

        private static boolean isGameClass(String name) {
            if (name.startsWith("standin.mixin.") || name.equals("standin.Launcher") || name.startsWith("standin.Launcher$")) return false;
            for (String p : GAME_PACKAGES) if (name.startsWith(p)) return true;
            return false;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!isGameClass(name)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c == null) c = defineGameClass(name);
                if (resolve) resolveClass(c);
                return c;
            }
        }

        private Class<?> defineGameClass(String name) throws ClassNotFoundException {
            URL url = findResource(name.replace('.', '/') + ".class");
            if (url == null) throw new ClassNotFoundException(name);
            byte[] bytes;
            try (InputStream in = url.openStream()) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            bytes = StandinMixinService.transformer.transformClassBytes(name, name, bytes);
            int dot = name.lastIndexOf('.');
            if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
                try {
                    definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
                } catch (IllegalArgumentException ignored) {
                    // defined concurrently
                }
            }
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
