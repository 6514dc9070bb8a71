// Stand-in for Minecraft.
package net.minecraft.world.entity.monster;

public class Creeper extends Monster {
    private int swellDir = -1;

    public int getSwellDir() {
        return swellDir;
    }

    public void setSwellDir(int swellDir) {
        this.swellDir = swellDir;
    }
}
