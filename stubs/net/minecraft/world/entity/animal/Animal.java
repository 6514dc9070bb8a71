// Stand-in for Minecraft.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.PathfinderMob;

/**
 * In Minecraft, AgeableMob sits between Animal and PathfinderMob; this stub extends PathfinderMob
 * directly.
 */
public abstract class Animal extends PathfinderMob {
}
