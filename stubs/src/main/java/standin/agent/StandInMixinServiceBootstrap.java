// Part of the stand-in host: a stand-in for Fabric Loader's mixin service bootstrap, not the real thing.
package standin.agent;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class StandInMixinServiceBootstrap implements IMixinServiceBootstrap {
	@Override
	public String getName() {
		return "Stand-in host";
	}

	@Override
	public String getServiceClassName() {
		return StandInMixinService.class.getName();
	}

	@Override
	public void bootstrap() {
	}
}
