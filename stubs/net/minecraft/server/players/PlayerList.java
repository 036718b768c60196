// Stand-in for the game's player list: the host's own login rule, placing and removing players.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    // The host's own rule: a login drops the player already online under the same UUID.
    public ServerPlayer getPlayerForLogin(GameProfile profile) {
        players.stream().filter(p -> p.m_20148_().equals(profile.getId())).findFirst().ifPresent(this::remove);
        return new ServerPlayer(server, server.m_129783_(), profile);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }
}
