// Stand-in for Minecraft.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.monster.Monster;

/**
 * Minecraft's Skeleton extends AbstractSkeleton, not Monster directly.
 */
public class Skeleton extends Monster {
}
