/*
 * Hooks the vanilla door-interaction behaviour so that villagers leave open the doors they opened
 * or passed through while the mod reports the nightmare as active. Other mobs, and villagers
 * outside the nightmare, keep the normal closing logic.
 */
package com.seltetix.pacifistsnightmare.mixin;

import com.seltetix.pacifistsnightmare.PacifistsNightmareMod;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.InteractWithDoor;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.level.pathfinder.Node;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InteractWithDoor.class)
public abstract class InteractWithDoorMixin {

    /**
     * HEAD with cancellable lets the handler stop the method before any door is touched. The
     * handler is static and repeats the target's parameters, then CallbackInfo, to match the
     * static target.
     */
    @Inject(method = "closeDoorsThatIHaveOpenedOrPassedThrough", at = @At("HEAD"), cancellable = true)
    private static void pacifistsNightmare$stopVillagerDoorClosing(
            ServerLevel level,
            LivingEntity entity,
            Node lastNode,
            Node currentNode,
            Set<GlobalPos> doors,
            Optional<List<LivingEntity>> otherMobs,
            CallbackInfo ci
    ) {
        // Both checks must pass. A zombie during the nightmare, or a villager outside it, falls
        // through unchanged.
        if (PacifistsNightmareMod.isNightmareActive() && entity instanceof AbstractVillager) {
            ci.cancel();
        }
    }
}
