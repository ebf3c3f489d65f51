// Stand-in for the host's class (Minecraft 1.21.1).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
