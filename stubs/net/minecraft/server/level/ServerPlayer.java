// Stand-in for Minecraft.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private BlockPos sleepingPos;

    public ServerPlayer(ServerLevel level) {
        setLevel(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    /**
     * Only records the bed; Minecraft also lays the entity down and moves it there.
     */
    public void startSleeping(BlockPos bedPos) {
        sleepingPos = bedPos;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    /** Fabric API's hooks: a player uses the held item, or uses it on an entity. */
    public InteractionResult useItem(InteractionHand hand) {
        return UseItemCallback.EVENT.invoker().interact(this, level(), hand);
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return UseEntityCallback.EVENT.invoker().interact(this, level(), hand, entity, new EntityHitResult(entity));
    }
}
