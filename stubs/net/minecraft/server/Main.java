// Stand-in for the dedicated server's main, started by the launcher: loads the mod, then reads
// "join NAME", "leave NAME" and "list" lines from standard input until it ends.
package net.minecraft.server;

import com.example.dualaccount.DualAccountMod;
import com.mojang.authlib.GameProfile;

import java.util.Scanner;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;

public class Main {

    public static void main(String[] args) {
        new DualAccountMod();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        PlayerList players = new PlayerList(new MinecraftServer());
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] words = (in.nextLine() + " ").split(" ", 2);
            String name = words[1].trim();
            if (words[0].equals("join")) {
                // An offline-mode server derives the account's UUID from its name.
                UUID account = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
                ServerPlayer player = players.getPlayerForLogin(new GameProfile(account, name));
                players.placeNewPlayer(player);
                System.out.println("joined " + player.getGameProfile().getName() + " " + player.m_20148_());
            } else if (words[0].equals("leave")) {
                players.getPlayers().stream().filter(p -> p.getGameProfile().getName().equals(name)).findFirst()
                        .ifPresentOrElse(players::remove, () -> System.out.println(name + " is not online"));
            } else if (words[0].equals("list")) {
                System.out.println("online: " + String.join(", ", players.getPlayers().stream()
                        .map(p -> p.getGameProfile().getName()).toList()));
            }
        }
    }
}
