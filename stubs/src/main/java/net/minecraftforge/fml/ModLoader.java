// Stand-in for Forge's mod loading (FML) here (see README): not Forge.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Finds each mod (a class path root holding META-INF/mods.toml), reads the @Mod and
 * @Mod.EventBusSubscriber annotations from its class files without loading them, constructs the
 * mod with its own bus, registers each subscriber on the bus and dist it names (this host is the
 * client), then fires the registry events, client setup, particle providers and creative tabs.
 */
public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** A class's subscriber annotation: its modid, bus (FORGE or MOD) and dists. */
    public record Subscriber(String className, String modid, String bus, List<String> dists) {
    }

    public static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    public static final Map<String, Object> MODS = new LinkedHashMap<>();
    public static final List<Subscriber> SUBSCRIBERS = new ArrayList<>();
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TAB_CONTENTS = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static synchronized void load() {
        if (!MODS.isEmpty()) return;
        Map<String, String> modClasses = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml"))) {
                scan(url, modClasses);
            }
            for (Map.Entry<String, String> mod : modClasses.entrySet()) {
                IEventBus bus = new IEventBus();
                MOD_BUSES.put(mod.getKey(), bus);
                // The context is set only while the constructor runs, so get() is null in later
                // listeners; Forge keeps a per-thread context that is also active while each mod
                // handles its events.
                FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
                MODS.put(mod.getKey(), Class.forName(mod.getValue()).getDeclaredConstructor().newInstance());
                FMLJavaModLoadingContext.set(null);
            }
            for (Subscriber subscriber : SUBSCRIBERS) {
                if (!subscriber.dists().contains(Dist.CLIENT.name())) continue;
                IEventBus bus = subscriber.bus().equals("MOD") ? MOD_BUSES.get(subscriber.modid()) : MinecraftForge.EVENT_BUS;
                bus.register(Class.forName(subscriber.className()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct the mods", e);
        }
        // Each mod bus gets every event here, from the registries through the creative tabs,
        // before the next mod's bus gets any; Forge runs each stage across all mods before
        // starting the next.
        for (IEventBus bus : MOD_BUSES.values()) {
            ForgeRegistries.ALL.forEach(registry -> bus.post(new RegisterEvent(registry)));
            List<Runnable> mainThread = new ArrayList<>();
            bus.post(new FMLClientSetupEvent(mainThread::add));
            // Work this mod enqueued runs as soon as its setup event returns; Forge runs enqueued
            // work only after every mod has handled the stage.
            mainThread.forEach(Runnable::run);
            bus.post(new RegisterParticleProvidersEvent(Minecraft.m_91087_().particleEngine));
            for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.TABS) {
                BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
                bus.post(event);
                TAB_CONTENTS.computeIfAbsent(tab, key -> new ArrayList<>()).addAll(event.getEntries());
            }
        }
    }

    /** Reads the annotations of every class file under the root that holds this mods.toml. */
    private static void scan(URL modsToml, Map<String, String> modClasses) throws IOException {
        String location = modsToml.toString();
        URI root = URI.create(location.substring(0, location.length() - "META-INF/mods.toml".length()));
        try (FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
             Stream<Path> files = Files.walk(jar == null ? Path.of(root) : jar.getPath("/"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(new AnnotationReader(modClasses), ClassReader.SKIP_CODE);
                }
            }
        }
    }

    private static final class AnnotationReader extends ClassVisitor {
        private final Map<String, String> modClasses;
        private String className;

        AnnotationReader(Map<String, String> modClasses) {
            super(Opcodes.ASM9);
            this.modClasses = modClasses;
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            className = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            if (descriptor.equals(MOD)) {
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        modClasses.put((String) value, className);
                    }
                };
            }
            if (!descriptor.equals(SUBSCRIBER)) return null;
            Map<String, String> values = new LinkedHashMap<>(Map.of("modid", "", "bus", "FORGE"));
            List<String> dists = new ArrayList<>();
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visit(String name, Object value) {
                    values.put(name, (String) value);
                }

                @Override
                public void visitEnum(String name, String descriptor, String value) {
                    values.put(name, value);
                }

                @Override
                public AnnotationVisitor visitArray(String name) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnum(String name, String descriptor, String value) {
                            dists.add(value);
                        }
                    };
                }

                @Override
                public void visitEnd() {
                    SUBSCRIBERS.add(new Subscriber(className, values.get("modid"), values.get("bus"),
                            dists.isEmpty() ? List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name()) : dists));
                }
            };
        }
    }
}
