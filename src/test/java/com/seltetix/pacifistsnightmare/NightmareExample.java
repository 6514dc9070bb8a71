package com.seltetix.pacifistsnightmare;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/** The host's part: a night with a player, a zombie and a cow; prints what the player was told. */
public class NightmareExample {
    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        overworld.setDayTime(14000);
        ServerPlayer player = Host.join(overworld, 0, 0);
        Host.spawn(overworld, new Zombie(), 12, 0);
        Cow cow = Host.spawn(overworld, new Cow(), 0, 30);
        Host.tick(server, 40);
        Host.told(player).forEach(System.out::println);
        System.out.println("The cow is now: " + cow.getCustomName().getString());
    }
}
