// Part of the stand-in for Forge's loader (FML/ModLauncher) in this project, not the real thing:
// a java agent that boots Mixin and applies the mods' mixin configs to classes as they load.
package net.minecraftforge.fml.loading;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Boots Mixin with {@link MixinService}, adds every config named by a {@code MixinConfigs} entry
 * of a META-INF/MANIFEST.MF on the class path, and passes each class the application loads
 * through Mixin's transformer. A Mixin failure halts the JVM, since the JVM would otherwise
 * swallow it and load the class untransformed.
 */
public final class MixinAgent {
    /** The JVM's own stderr, which Surefire neither captures nor buffers. */
    static final PrintStream STDERR = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        try {
            MixinBootstrap.init();
            for (String config : configsOnClassPath()) {
                Mixins.addConfiguration(config);
            }
            MixinService.PlatformAgent.gotoDefaultPhase();
            MixinService service = (MixinService) org.spongepowered.asm.service.MixinService.getService();
            inst.addTransformer(new Transformer(service.createTransformer()));
        } catch (Throwable t) {
            halt("Mixin could not start", t);
        }
    }

    private static Set<String> configsOnClassPath() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value == null) {
                    continue;
                }
                for (String config : value.split(",")) {
                    if (!config.isBlank()) {
                        configs.add(config.trim());
                    }
                }
            }
        }
        return configs;
    }

    private static void halt(String what, Throwable t) {
        STDERR.println("[MixinAgent] " + what + ", halting:");
        t.printStackTrace(STDERR);
        STDERR.flush();
        Runtime.getRuntime().halt(1);
    }

    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixin;

        Transformer(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        /** Classes in named modules are the JDK's; Mixin, ASM and this package are left alone too. */
        @Override
        public byte[] transform(Module module, ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (module.isNamed() || className == null || className.startsWith("org/spongepowered/")
                    || className.startsWith("org/objectweb/asm/")
                    || className.startsWith("net/minecraftforge/fml/loading/")) {
                return null;
            }
            try {
                String name = className.replace('/', '.');
                byte[] transformed = mixin.transformClassBytes(name, name, bytes);
                return transformed == bytes ? null : transformed;
            } catch (Throwable t) {
                halt("Mixin failed on " + className, t);
                return null;
            }
        }
    }
}
