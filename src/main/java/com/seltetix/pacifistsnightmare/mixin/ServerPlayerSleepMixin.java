/*
 * Runs the mod's nightmare start logic for a player each time that player begins sleeping in a
 * bed.
 */
package com.seltetix.pacifistsnightmare.mixin;

import com.seltetix.pacifistsnightmare.PacifistsNightmareMod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerSleepMixin {

    /**
     * TAIL runs the hook after the vanilla body of startSleeping has finished.
     */
    @Inject(method = "startSleeping", at = @At("TAIL"))
    private void pacifistsNightmare$startFromBed(BlockPos bedPos, CallbackInfo ci) {
        // The cast through Object is needed because this mixin class is merged into ServerPlayer
        // at runtime.
        PacifistsNightmareMod.startNightmareFromBed((ServerPlayer) (Object) this);
    }
}
