// Stand-in for Minecraft.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.PathfinderMob;

/**
 * Minecraft's IronGolem extends AbstractGolem, not PathfinderMob directly.
 */
public class IronGolem extends PathfinderMob {
}
