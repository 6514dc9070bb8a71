// Stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Every entity is 0.6 wide and 1.8 high, with its eyes at 1.6. */
public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Builds a new type from the class on each call; Minecraft returns one registered type.
     */
    public EntityType getType() {
        return new EntityType(getClass());
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getEyePosition() {
        return position.add(new Vec3(0, 1.6D, 0));
    }

    public AABB getBoundingBox() {
        return new AABB(getX() - 0.3D, getY(), getZ() - 0.3D, getX() + 0.3D, getY() + 1.8D, getZ() + 0.3D);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /**
     * Moves this same object across levels and always returns true; Minecraft re-creates a
     * non-player entity in the new level.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<?> relatives,
                              float yRot, float xRot, boolean setCamera) {
        if (level != target) {
            ((ServerLevel) level).removeEntity(this);
            target.addFreshEntity(this);
        }
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int remainingFireTicks) {
        this.remainingFireTicks = remainingFireTicks;
    }
}
