// Stand-in for Minecraft.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.monster.Monster;

public class Zombie extends Monster {
}
