/*
 * Lets tests and the example drive a server by hand: players and entities are placed at height 0
 * at the given x and z, the server is ticked a set number of times, and the chat a player received
 * is read back as strings.
 */
package com.seltetix.pacifistsnightmare;

import java.util.List;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** The host's part: players join, mobs spawn, the server ticks. */
final class Host {
    static <T extends Entity> T spawn(ServerLevel level, T entity, double x, double z) {
        // The position is set before the entity is added, so the level receives it already in
        // place.
        entity.setPos(x, 0, z);
        level.addFreshEntity(entity);
        return entity;
    }

    static ServerPlayer join(ServerLevel level, double x, double z) {
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(x, 0, z);
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** What the player was told, overlays marked with "overlay:". */
    static List<String> told(ServerPlayer player) {
        // Reads every packet sent to this player so far, so each call also returns messages
        // already returned by earlier calls.
        return player.connection.sentPackets().stream()
                .filter(ClientboundSystemChatPacket.class::isInstance)
                .map(ClientboundSystemChatPacket.class::cast)
                .map(packet -> (packet.overlay() ? "overlay:" : "") + packet.content().getString())
                .toList();
    }
}
