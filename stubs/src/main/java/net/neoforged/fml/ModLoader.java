// Stand-in for FML's ModLoader: finds the mods on the classpath, builds their event buses and subscribers.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.logging.LogUtils;

import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<ModContainer> MODS = new ArrayList<>();
    /** Every class of the loaded mods, for annotation scans (JEI plugins...). */
    private static final List<Class<?>> CLASSES = new ArrayList<>();

    private ModLoader() {
    }

    public static List<ModContainer> getMods() {
        return MODS;
    }

    public static List<Class<?>> getModClasses() {
        return CLASSES;
    }

    /** Posts a mod-bus event to every mod's bus, as NeoForge does. */
    public static <T extends Event & IModBusEvent> T postEvent(T event) {
        MODS.forEach(mod -> mod.getEventBus().post(event));
        return event;
    }

    /** Loads every mod whose META-INF/neoforge.mods.toml is on the classpath, for the given side. */
    public static void loadMods(Dist dist) throws Exception {
        var tomls = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URI uri = tomls.nextElement().toURI();
            var zip = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()) : null;
            Path toml = Path.of(uri);
            Config config;
            try (var reader = new InputStreamReader(Files.newInputStream(toml), StandardCharsets.UTF_8)) {
                config = new TomlParser().parse(reader);
            }
            Path root = toml.getParent().getParent();
            List<Class<?>> classes = scan(root);
            if (zip != null) zip.close();
            List<Config> mods = config.get("mods");
            for (Config mod : mods) load(mod.get("modId"), classes, dist);
        }
    }

    private static List<Class<?>> scan(Path root) throws Exception {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
            }
        }
        return out;
    }

    private static void load(String modId, List<Class<?>> classes, Dist dist) throws Exception {
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, bus);
        MODS.add(container);
        CLASSES.addAll(classes);
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(dist)) {
                subscribe(c, subscriber.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS);
            }
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) construct(c, bus, container, dist);
        }
        LOGGER.info("Loaded mod {} ({} classes)", modId, classes.size());
    }

    /** Each static @SubscribeEvent method goes to the subscriber's bus, which refuses events of the other bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> owner, IEventBus bus) {
        // Skips annotated methods that are not static or do not take exactly one parameter, where
        // NeoForge's bus throws on a handler with the wrong parameter count.
        for (Method method : owner.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) continue;
            Class<? extends Event> type = (Class<? extends Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), (Class<Event>) type, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Event handler " + owner.getName() + "." + method.getName() + " failed",
                            e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }

    private static void construct(Class<?> modClass, IEventBus bus, ModContainer container, Dist dist) throws Exception {
        // Takes the first public constructor and passes null for any parameter that is not
        // IEventBus, ModContainer or Dist, whereas NeoForge requires exactly one public
        // constructor and fails on unsupported parameter types.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == IEventBus.class ? bus : types[i] == ModContainer.class ? container : types[i] == Dist.class ? dist : null;
        }
        try {
            constructor.newInstance(args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", e.getCause());
        }
    }
}
