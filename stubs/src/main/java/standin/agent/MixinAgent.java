// Part of the stand-in host: a stand-in for Fabric Loader's mixin bootstrap, not the real thing.
// It boots Mixin in premain and passes every stand-in game class through Mixin's transformer.
package standin.agent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
		for (String config : mixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		IMixinTransformer transformer = StandInMixinService.transformerFactory().createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
					ProtectionDomain domain, byte[] bytes) {
				if (className == null || !className.startsWith("net/minecraft/")) {
					return null;
				}
				String name = className.replace('/', '.');
				try {
					return transformer.transformClassBytes(name, name, bytes);
				} catch (Throwable t) {
					// The JVM drops exceptions thrown here, so show them before the class loads unchanged.
					System.err.println("[mixin agent] could not apply mixins to " + name);
					t.printStackTrace();
					return null;
				}
			}
		});
	}

	/** The "mixins" entries of fabric.mod.json: plain names or objects with a "config" field. */
	private static List<String> mixinConfigs() throws Exception {
		List<String> configs = new ArrayList<>();
		try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
			if (in == null) {
				System.err.println("[mixin agent] no fabric.mod.json on the class path; no mixins applied");
				return configs;
			}
			JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			if (mod.has("mixins")) {
				for (JsonElement entry : mod.getAsJsonArray("mixins")) {
					configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
				}
			}
		}
		return configs;
	}
}
