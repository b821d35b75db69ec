// Stand-in for FML net.neoforged.fml.loading.FMLEnvironment; dist is set by standin.ModLoader.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
