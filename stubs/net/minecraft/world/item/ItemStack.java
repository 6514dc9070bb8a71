// Stand-in for Minecraft.
package net.minecraft.world.item;

public final class ItemStack {
    /**
     * The empty stack holds a null item here; Minecraft's holds air.
     */
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean is(Item item) {
        return count > 0 && this.item == item;
    }

    public int getCount() {
        return count;
    }

    public void shrink(int amount) {
        count -= amount;
    }
}
