// Stand-in for Minecraft.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    private Entity targetEntity;
    private double speedModifier;

    /**
     * Only records target and speed; no path is sought.
     */
    public boolean moveTo(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        targetEntity = null;
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }
}
