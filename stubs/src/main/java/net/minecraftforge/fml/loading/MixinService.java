// Part of the stand-in for Forge's loader (FML/ModLauncher) in this project, not the real thing:
// the Mixin service that MixinAgent boots, reading classes and resources from the system class path.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract.FormattedMessage;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Mixin's view of the game's class loader: everything is on the system class path, read as raw
 * bytes, with no other transformers.
 */
public class MixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();

    private IMixinTransformerFactory transformerFactory;

    @Override
    public String getName() {
        return "Forge stand-in (java agent)";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformerFactory = factory;
        }
        super.offer(internal);
    }

    /** The transformer, once MixinBootstrap.init() has run; call at most once. */
    IMixinTransformer createTransformer() {
        return transformerFactory.createTransformer();
    }

    @Override
    protected ILogger createLogger(String name) {
        return new ConsoleLog(name);
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of(PlatformAgent.class.getName());
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return LOADER.getResourceAsStream(name);
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    // IClassProvider

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, LOADER);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, LOADER);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, LOADER);
    }

    // IClassBytecodeProvider: the untransformed bytes of a class on the class path

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        // runTransformers is ignored, so the node always holds the raw bytes from the class path;
        // Forge's ModLauncher service hands Mixin the bytes after its other transformers have run.
        String path = name.replace('.', '/') + ".class";
        try (InputStream in = LOADER.getResourceAsStream(path)) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    /**
     * Mixin's console logger, writing INFO and up to the JVM's own stderr: under Surefire,
     * System.out is the forked JVM's channel to Maven, and what goes to System.err there is lost
     * when the agent halts the JVM. DEBUG and TRACE are dropped.
     */
    private static final class ConsoleLog extends LoggerAdapterConsole {
        ConsoleLog(String name) {
            super(name);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            log(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            if (level == Level.DEBUG || level == Level.TRACE) {
                return;
            }
            MixinAgent.STDERR.printf("[%tT] [%s/%s] %s%n", System.currentTimeMillis(), getId(), level, message);
            if (t != null) {
                t.printStackTrace(MixinAgent.STDERR);
            }
        }
    }

    /**
     * The platform agent: names the side and hands over the setter of Mixin's phase.
     */
    public static class PlatformAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        private static IConsumer<Phase> phaseSetter;

        /** Moves Mixin to its DEFAULT phase, which must happen before the first target class loads. */
        static void gotoDefaultPhase() {
            phaseSetter.accept(Phase.DEFAULT);
        }

        @Override
        public void init() {
        }

        @Override
        public String getSideName() {
            // Always CLIENT here; under Forge the side name follows the dist the game was launched
            // as.
            return "CLIENT";
        }

        @Override
        public Collection<IContainerHandle> getMixinContainers() {
            return null;
        }

        @Override
        public void wire(Phase phase, IConsumer<Phase> setter) {
            phaseSetter = setter;
        }

        @Override
        public void unwire() {
        }
    }

    /**
     * Mixin's global properties, a plain map.
     */
    public static class PropertyService implements IGlobalPropertyService {
        /**
         * A plain untyped map from key name to value, while ModLauncher's blackboard, which
         * Forge's Mixin service uses, gives each key a type.
         */
        private final Map<String, Object> map = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) map.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            map.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) map.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = map.get(((Key) key).name());
            return value != null ? value.toString() : defaultValue;
        }
    }
}
