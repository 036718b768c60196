// Stand-in for the game's world a player is placed in.
package net.minecraft.server.level;

public class ServerLevel {
}
