// Stand-in for Minecraft.
package net.minecraft.world.phys;

public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(Vec3 other) {
        return new Vec3(x + other.x, y + other.y, z + other.z);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public double distanceToSqr(Vec3 other) {
        Vec3 difference = subtract(other);
        return difference.x * difference.x + difference.y * difference.y + difference.z * difference.z;
    }

    public Vec3 normalize() {
        double length = Math.sqrt(distanceToSqr(new Vec3(0, 0, 0)));
        return length < 1.0E-4D ? new Vec3(0, 0, 0) : scale(1.0D / length);
    }
}
