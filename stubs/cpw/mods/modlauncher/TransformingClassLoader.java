// Stand-in for the loader's launcher: boots Mixin and runs the server in a loader that defines the
// game's and mods' classes from their bytes passed through Mixin, leaving others to its parent.
package cpw.mods.modlauncher;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class TransformingClassLoader extends ClassLoader {

    private final IMixinTransformer transformer;

    private TransformingClassLoader(IMixinTransformer transformer) {
        super(TransformingClassLoader.class.getClassLoader());
        this.transformer = transformer;
    }

    public static void main(String[] args) throws Exception {
        MixinBootstrap.init();
        LauncherMixinService service = (LauncherMixinService) MixinService.getService();
        // Mods add their mixin configs in the DEFAULT phase.
        service.phaseConsumer.accept(Phase.DEFAULT);
        new TransformingClassLoader(service.transformer).loadClass("net.minecraft.server.Main")
                .getMethod("main", String[].class).invoke(null, (Object) args);
    }

    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith("net.minecraft") && !name.startsWith("com.example.")) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) {
                    throw new ClassNotFoundException(name);
                }
                byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
