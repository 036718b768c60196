/*
 * Checks the sessions of one account: the first test pipes commands into the launcher, which boots
 * Mixin and runs the server main, and reads the printed names and UUIDs; the others call
 * SessionManager's static methods with an account id of their own.
 */
package com.example.dualaccount;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import cpw.mods.modlauncher.TransformingClassLoader;

import java.io.*;
import java.util.*;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class DualAccountTest {

    @Test
    void oneAccountJoinsTheServerTwiceAndAFreedNameIsTakenAgain() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // A leave that finds its player prints nothing, so the output holds the three joins at
        // indexes 0, 1 and 3, each as "joined NAME UUID", and the list at index 2.
        System.setIn(new ByteArrayInputStream("join Alex\njoin Alex\nlist\nleave Alex#1\njoin Alex\n".getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            TransformingClassLoader.main(new String[0]);
        } finally {
            // Restored in finally so that a failing launch does not leave JUnit printing into the
            // buffer.
            System.setOut(out);
        }
        List<String[]> lines = printed.toString().lines().map(line -> line.split(" ")).toList();
        assertEquals("online: Alex, Alex#1", String.join(" ", lines.get(2)));
        assertEquals(List.of("Alex", "Alex#1", "Alex#1"), Stream.of(0, 1, 3).map(i -> lines.get(i)[1]).toList());
        String account = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes()).toString();
        // Expects four distinct values: every join, the rejoin included, gets a fresh UUID, and
        // none equals the account UUID that the server derives from the name.
        assertEquals(4, Stream.of(lines.get(0)[2], lines.get(1)[2], lines.get(3)[2], account).distinct().count());
    }

    @Test
    void namesAreCutToSixteenCharacters() {
        assertEquals("ABCDEFGHIJKLMNOP", SessionManager.buildSessionName("ABCDEFGHIJKLMNOPQRST", 0));
        // With index 12, the three-character suffix "#12" leaves room for 13 name characters, so
        // 13 + 3 = 16.
        assertEquals("ABCDEFGHIJKLM#12", SessionManager.buildSessionName("ABCDEFGHIJKLMNOPQRST", 12));
    }

    @Test
    void sessionsTakeTheLowestFreeIndexUntilTheLastEnds() {
        UUID account = UUID.randomUUID();
        GameProfile profile = new GameProfile(account, "Alex");
        profile.getProperties().put("textures", "skin");
        UUID first = SessionManager.createSessionProfile(profile).getId();
        GameProfile second = SessionManager.createSessionProfile(profile);
        assertEquals("skin", second.getProperties().get("textures"));
        assertEquals(account, SessionManager.getAccountId(second.getId()));
        assertEquals("Alex", SessionManager.getAccountName(second.getId()));
        assertEquals(1, SessionManager.getSessionIndex(second.getId()));
        Set<UUID> sessions = SessionManager.getSessionsForAccount(account);
        assertThrows(UnsupportedOperationException.class, () -> sessions.add(account));

        SessionManager.unregisterSession(first);
        // This set was fetched before the unregister and still holds the ended first id, while the
        // live count falls to 1; index 0 is then free again for the next session.
        assertEquals(Set.of(first, second.getId()), sessions);
        assertEquals(1, SessionManager.getActiveSessionCount(account));
        assertEquals("Alex", SessionManager.createSessionProfile(profile).getName());
        SessionManager.getSessionsForAccount(account).forEach(SessionManager::unregisterSession);
        assertEquals(0, SessionManager.getActiveSessionCount(account));
    }

    @Test
    void unknownIdsAreIgnoredAndProfilesWithoutIdRefused() {
        UUID unknown = UUID.randomUUID();
        SessionManager.unregisterSession(unknown);
        assertEquals(-1, SessionManager.getSessionIndex(unknown));
        assertFalse(SessionManager.isSession(unknown));
        assertThrows(IllegalArgumentException.class, () -> SessionManager.createSessionProfile(new GameProfile(null, "A")));
    }
}
