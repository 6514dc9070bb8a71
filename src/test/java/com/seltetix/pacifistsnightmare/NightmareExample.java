package com.seltetix.pacifistsnightmare;

import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/**
 * Does the host's part: starts the stand-in server with the mod loaded, puts a player, a zombie
 * and a cow in the overworld at night, runs some ticks and prints what the player was told.
 */
public class NightmareExample {
    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        overworld.setDayTime(14000);
        ServerPlayer player = new ServerPlayer(overworld);
        server.getPlayerList().placeNewPlayer(player);
        Zombie zombie = new Zombie();
        zombie.setPos(12, 0, 0);
        overworld.addFreshEntity(zombie);
        Cow cow = new Cow();
        cow.setPos(0, 0, 30);
        overworld.addFreshEntity(cow);

        for (int i = 0; i < 40; i++) {
            server.tickServer();
        }
        player.connection.sentPackets().forEach(packet -> {
            if (packet instanceof ClientboundSystemChatPacket message) {
                System.out.println(message.content().getString());
            }
        });
        System.out.println("The cow is now: " + cow.getCustomName().getString());
    }
}
