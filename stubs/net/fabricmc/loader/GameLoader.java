// Stand-in for Fabric Loader. As the JVM's system class loader it reads every fabric.mod.json on the
// class path, weaves the mixins they list into the game's, Fabric API's and the mods' classes as
// they load, and calls the main entrypoints once when the game starts.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class GameLoader extends ClassLoader {
    private final List<String> mainEntrypoints = new ArrayList<>();
    private IMixinTransformer transformer;

    public GameLoader(ClassLoader parent) {
        super(parent);
    }

    /** Called by the game as it starts: the main entrypoints run once per JVM. */
    public static synchronized void startGame() {
        GameLoader loader = (GameLoader) ClassLoader.getSystemClassLoader();
        List<String> entrypoints = List.copyOf(loader.mainEntrypoints);
        loader.mainEntrypoints.clear();
        try {
            for (String name : entrypoints) {
                ((ModInitializer) loader.loadClass(name).getDeclaredConstructor().newInstance()).onInitialize();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start a main entrypoint", e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.matches("(net\\.minecraft|net\\.fabricmc\\.fabric|com\\.seltetix)\\..*")) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = transformer().transformClassBytes(name, name, readClass(name));
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            return loaded;
        }
    }

    static byte[] readClass(String name) throws ClassNotFoundException {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Mixin starts, with every mod's mixins files, before the first game class is defined. */
    private synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            try {
                for (URL url : Collections.list(getParent().getResources("fabric.mod.json"))) {
                    try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
                        JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                        // Each fabric.mod.json must hold a "mixins" array and an
                        // "entrypoints"."main" array of plain strings, or this throws. Fabric
                        // Loader treats both as optional and also accepts object entries.
                        for (JsonElement config : mod.getAsJsonArray("mixins")) {
                            Mixins.addConfiguration(config.getAsString());
                        }
                        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                            mainEntrypoints.add(entrypoint.getAsString());
                        }
                    }
                }
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Could not read the mods", e);
            }
            transformer = MixinService.factory.createTransformer();
        }
        return transformer;
    }
}
