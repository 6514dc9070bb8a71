// Stand-in for Minecraft.
package net.minecraft.world.level.pathfinder;

/** A point of a path; nothing in this stand-in reads one. */
public class Node {
}
