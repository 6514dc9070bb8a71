// Stand-in for Minecraft.
package net.minecraft.world.entity.monster.spider;

import net.minecraft.world.entity.monster.Monster;

public class Spider extends Monster {
}
