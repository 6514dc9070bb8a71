// Stand-in for Minecraft.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Component(String text, ChatFormatting color) {
    public static Component literal(String text) {
        return new Component(text, null);
    }

    /**
     * Returns a new component; Minecraft's changes this one.
     */
    public Component withStyle(ChatFormatting color) {
        return new Component(text, color);
    }

    public String getString() {
        return text;
    }
}
