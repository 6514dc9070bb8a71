// Stand-in for Minecraft.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.PathfinderMob;

/**
 * Minecraft's AbstractVillager extends AgeableMob, not PathfinderMob directly.
 */
public abstract class AbstractVillager extends PathfinderMob {
}
