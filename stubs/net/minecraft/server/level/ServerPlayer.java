// Stand-in for the game's player entity: its UUID is its profile's id.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class ServerPlayer {

    private final GameProfile profile;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        this.profile = profile;
    }

    public UUID m_20148_() {
        return profile.getId();
    }

    public GameProfile getGameProfile() {
        return profile;
    }
}
