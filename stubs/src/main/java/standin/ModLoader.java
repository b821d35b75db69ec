// The stand-in host's mod loading (stands in for FML's loading sequence): finds the @Mod classes, builds them
// with their mod bus and ModContainer, posts the mod-bus loading events in NeoForge's order, then starts the game.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Mods are ordered here by a fixed rule rather than by their declared dependencies as FML orders
 * them: false sorts before true, so every other mod id is built before "solleno", and within each
 * group classes for both dists come before single-dist ones.
 */
public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    /** Where mod classes live (the mod itself and the outside mods' stand-ins). */
    private static final String[] MOD_PACKAGES = {"dev/solleno/", "com/tacz/", "tallestegg/", "io/redspace/", "dev/ftb/", "vazkii/"};

    private ModLoader() {}

    /** A @Mod class found on the class path. */
    private record ModClass(String className, String modId, Set<Dist> dists) {}

    public static void boot(boolean client, Path gameDir, Set<String> with, InputStream in) throws Exception {
        FMLPaths.gameDir = gameDir;
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        FMLEnvironment.dist = dist;
        ModList.get().ids.addAll(with);
        call("standin.OutsideMods", "load", new Class<?>[] {Set.class}, ModList.get().ids);

        // Construct: one bus and container per mod id; a mod's classes are built in class path order, main first.
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        List<ModClass> mods = scan();
        mods.sort(Comparator.comparing((ModClass m) -> m.modId().equals("solleno")).thenComparing(m -> m.dists().size() == 1));
        for (ModClass mod : mods) {
            if (!ModList.get().isLoaded(mod.modId()) || !mod.dists().contains(dist)) continue;
            ModContainer container = containers.computeIfAbsent(mod.modId(),
                    id -> new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build()));
            construct(Class.forName(mod.className(), true, ModLoader.class.getClassLoader()), container, dist);
        }

        // Registries, in NeoForge's order: blocks and items first, the rest as their DeferredRegisters were made.
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(DeferredRegister.KEYS);
        keys.sort(Comparator.comparing(k -> switch (k.location().toString()) {
            case "minecraft:block" -> 0;
            case "minecraft:item" -> 1;
            default -> 2;
        }));
        // RegisterEvent goes out only for registries that a DeferredRegister was made for, whereas
        // NeoForge fires it for every registry.
        for (ResourceKey<? extends Registry<?>> key : keys) post(containers, () -> new RegisterEvent(key));

        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        post(containers, () -> new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        post(containers, RegisterCapabilitiesEvent::new);
        post(containers, RegisterPayloadHandlersEvent::new);

        for (ModContainer c : containers.values()) {
            c.loadConfigs(ModConfig.Type.STARTUP);
            c.loadConfigs(ModConfig.Type.COMMON);
            if (client) c.loadConfigs(ModConfig.Type.CLIENT);
        }
        post(containers, FMLCommonSetupEvent::new);
        if (client) {
            // ClientBoot (client side) posts renderers, menu screens, reload listeners and FMLClientSetupEvent.
            for (ModContainer c : containers.values()) {
                call("standin.ClientBoot", "addContainer", new Class<?>[] {ModContainer.class}, c);
                call("standin.ClientBoot", "load", new Class<?>[] {IEventBus.class}, c.getEventBus());
            }
        }
        call("standin.Game", "run", new Class<?>[] {boolean.class, Path.class, InputStream.class}, client, gameDir, in);
    }

    /** Posts a fresh event to every mod's bus; enqueued work runs once every mod has seen it. */
    private static void post(Map<String, ModContainer> containers, Supplier<? extends Event> factory) {
        // Each event, a ParallelDispatchEvent included, is handled one mod after another on the
        // calling thread; FML hands parallel dispatch events to worker threads and runs only their
        // enqueued work on the main thread afterwards.
        List<ParallelDispatchEvent> parallel = new ArrayList<>();
        for (ModContainer c : containers.values()) {
            Event event = factory.get();
            c.getEventBus().post(event);
            if (event instanceof ParallelDispatchEvent p) parallel.add(p);
        }
        parallel.forEach(ParallelDispatchEvent::runEnqueuedWork);
    }

    /** Passes the mod bus, the container and the dist to the constructor's parameters by type. */
    private static void construct(Class<?> modClass, ModContainer container, Dist dist) throws Exception {
        // Only the first public constructor is used, and its parameters may only be IEventBus,
        // ModContainer or Dist; FML's mod container also accepts its own FMLModContainer type.
        Constructor<?> ctor = modClass.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Mod constructor parameter " + types[i] + " of " + modClass + " is not supported");
        }
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    private static Object call(String className, String method, Class<?>[] types, Object... args) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(className, true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            System.err.println("[launcher] " + className + " is missing; skipped");
            return null;
        }
        try {
            return c.getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    private static Exception rethrow(InvocationTargetException e) {
        if (e.getCause() instanceof Error err) throw err;
        return e.getCause() instanceof Exception ex ? ex : e;
    }

    /** Reads the @Mod annotations of the class files on the class path without loading the classes. */
    private static List<ModClass> scan() throws IOException {
        // Mods are found only from @Mod annotations under MOD_PACKAGES, in class directories or in
        // jars whose names begin with "solleno"; FML discovers mods through the metadata of mod
        // files.
        Set<Path> roots = new LinkedHashSet<>();
        if (ModLoader.class.getClassLoader() instanceof URLClassLoader u) {
            for (URL url : u.getURLs()) {
                try {
                    roots.add(Path.of(url.toURI()));
                } catch (URISyntaxException | IllegalArgumentException ignored) {
                    // not a file
                }
            }
        }
        List<ModClass> found = new ArrayList<>();
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                for (String pkg : MOD_PACKAGES) {
                    Path dir = root.resolve(pkg);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                            try (InputStream in = Files.newInputStream(f)) {
                                read(in, found);
                            }
                        }
                    }
                }
            } else if (root.getFileName().toString().startsWith("solleno") && root.toString().endsWith(".jar")) {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.endsWith(".class") && Stream.of(MOD_PACKAGES).anyMatch(n::startsWith)) {
                            try (InputStream in = zip.getInputStream(e)) {
                                read(in, found);
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    private static void read(InputStream in, List<ModClass> found) throws IOException {
        new ClassReader(in.readAllBytes()).accept(new ClassVisitor(Opcodes.ASM9) {
            private String name;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                this.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!MOD.equals(descriptor)) return null;
                String[] id = new String[1];
                Set<Dist> dists = new LinkedHashSet<>();
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        if ("value".equals(key)) id[0] = (String) value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String desc, String value) {
                                dists.add(Dist.valueOf(value));
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        if (dists.isEmpty()) dists.addAll(List.of(Dist.values()));
                        if (found.stream().noneMatch(m -> m.className().equals(name))) found.add(new ModClass(name, id[0], dists));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
