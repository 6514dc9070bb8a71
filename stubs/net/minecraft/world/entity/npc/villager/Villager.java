// Stand-in for Minecraft.
package net.minecraft.world.entity.npc.villager;

public class Villager extends AbstractVillager {
}
