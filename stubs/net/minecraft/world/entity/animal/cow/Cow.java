// Stand-in for Minecraft.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.animal.Animal;

public class Cow extends Animal {
}
