// Stand-in for Minecraft.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

public class Phantom extends Mob implements Enemy {
}
