/*
 * Gives each login of an account its own session identity: createSessionProfile reserves the
 * lowest free index for the account, builds a name of at most 16 characters from it and records a
 * new random UUID in SESSIONS, while unregisterSession removes that record and frees the index.
 * Two more static maps keyed by account UUID hold the reserved index sets and the per-account lock
 * objects. Index sets are changed only while holding that account's lock, and the set and lock are
 * dropped together once the last index is freed. Lookups by session UUID return null, -1 or false
 * for ids not in SESSIONS.
 */
package com.example.dualaccount;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Manages virtual sessions so the same Microsoft account can be logged in
 * more than once. Each session gets a unique UUID and a legal Minecraft username
 * (the real account name cut to fit, or {@code Name#1}, {@code Name#2}, …).
 */
public final class SessionManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int MAX_NAME_LENGTH = 16;

    /** sessionUUID -> info */
    private static final ConcurrentHashMap<UUID, SessionInfo> SESSIONS = new ConcurrentHashMap<>();

    /** accountUUID -> set of allocated session indices (0 = base name, 1+ = #N) */
    private static final ConcurrentHashMap<UUID, Set<Integer>> ACCOUNT_USED_INDICES = new ConcurrentHashMap<>();

    /** accountUUID -> lock for allocation */
    private static final ConcurrentHashMap<UUID, Object> ACCOUNT_LOCKS = new ConcurrentHashMap<>();

    private SessionManager() {}

    /**
     * Fails on a profile without a UUID before any index is reserved, so a rejected call leaves no
     * state behind.
     */
    public static GameProfile createSessionProfile(GameProfile accountProfile) {
        UUID accountId = accountProfile.getId();
        if (accountId == null) {
            throw new IllegalArgumentException("Account GameProfile must have a UUID");
        }

        String accountName = accountProfile.getName();
        int index = allocateIndex(accountId);
        String sessionName = buildSessionName(accountName, index);
        UUID sessionId = UUID.randomUUID();

        GameProfile sessionProfile = new GameProfile(sessionId, sessionName);
        // Copies the account's property entries so the session profile carries the same properties
        // under its new UUID and name.
        sessionProfile.getProperties().putAll(accountProfile.getProperties());

        // The index was reserved before this entry is stored, so the count in the log below
        // already includes this session.
        SESSIONS.put(sessionId, new SessionInfo(accountId, accountName, index, sessionName));
        LOGGER.info("Created session {} as '{}' for account {} ({}) — index {}, active sessions: {}",
                sessionId, sessionName, accountId, accountName, index,
                getActiveSessionCount(accountId));

        return sessionProfile;
    }

    public static void unregisterSession(UUID sessionId) {
        SessionInfo info = SESSIONS.remove(sessionId);
        if (info == null) {
            return;
        }

        // Takes the same per-account lock as allocateIndex so freeing and reserving for one
        // account never interleave; removing the lock here is what the identity recheck in
        // allocateIndex detects.
        Object lock = ACCOUNT_LOCKS.computeIfAbsent(info.accountId, id -> new Object());
        synchronized (lock) {
            Set<Integer> used = ACCOUNT_USED_INDICES.get(info.accountId);
            if (used != null) {
                used.remove(info.index);
                if (used.isEmpty()) {
                    ACCOUNT_USED_INDICES.remove(info.accountId);
                    ACCOUNT_LOCKS.remove(info.accountId);
                }
            }
        }

        LOGGER.info("Unregistered session {} ('{}', index {}) for account {} ({})",
                sessionId, info.sessionName, info.index, info.accountId, info.accountName);
    }

    public static UUID getAccountId(UUID sessionId) {
        SessionInfo info = SESSIONS.get(sessionId);
        return info == null ? null : info.accountId;
    }

    public static String getAccountName(UUID sessionId) {
        SessionInfo info = SESSIONS.get(sessionId);
        return info == null ? null : info.accountName;
    }

    public static int getSessionIndex(UUID sessionId) {
        SessionInfo info = SESSIONS.get(sessionId);
        return info == null ? -1 : info.index;
    }

    /**
     * Reads the index set without the lock, so the count can be momentarily stale; an account with
     * no set gives 0.
     */
    public static int getActiveSessionCount(UUID accountId) {
        Set<Integer> used = ACCOUNT_USED_INDICES.get(accountId);
        return used == null ? 0 : used.size();
    }

    /**
     * Scans every session, and the result is a copy, so sessions added or removed afterwards are
     * not reflected in it.
     */
    public static Set<UUID> getSessionsForAccount(UUID accountId) {
        Set<UUID> result = ConcurrentHashMap.newKeySet();
        for (Map.Entry<UUID, SessionInfo> entry : SESSIONS.entrySet()) {
            if (entry.getValue().accountId.equals(accountId)) {
                result.add(entry.getKey());
            }
        }
        return Collections.unmodifiableSet(result);
    }

    public static boolean isSession(UUID uuid) {
        return SESSIONS.containsKey(uuid);
    }

    private static int allocateIndex(UUID accountId) {
        Object lock = ACCOUNT_LOCKS.computeIfAbsent(accountId, id -> new Object());
        synchronized (lock) {
            // The retry repeats computeIfAbsent, which returns the lock now mapped or creates a
            // new one.
            if (ACCOUNT_LOCKS.get(accountId) != lock) {
                // unregisterSession dropped this lock while we waited: take the current one
                return allocateIndex(accountId);
            }
            Set<Integer> used = ACCOUNT_USED_INDICES.computeIfAbsent(accountId, id -> ConcurrentHashMap.newKeySet());
            // Picks the lowest free index, so freed numbers are reused: with {0, 2} reserved, the
            // next login gets 1 and the name Name#1.
            int index = 0;
            while (used.contains(index)) {
                index++;
            }
            used.add(index);
            return index;
        }
    }

    /**
     * Builds a Minecraft username of at most 16 chars for the given index.
     * <ul>
     *   <li>index 0: truncate the account name to 16 chars if needed</li>
     *   <li>index 1+: {@code Name#N} (truncating base as needed)</li>
     * </ul>
     */
    static String buildSessionName(String accountName, int index) {
        // Zero and negative indices both take the base-name path; a 17-character name keeps only
        // its first 16 characters.
        if (index <= 0) {
            if (accountName.length() <= MAX_NAME_LENGTH) {
                return accountName;
            }
            return accountName.substring(0, MAX_NAME_LENGTH);
        }

        String suffix = "#" + index;
        // The suffix length shrinks the room for the base: for index 12 the suffix "#12" leaves 13
        // characters, so "LongAccountName99" becomes "LongAccountNa#12".
        int maxBaseLength = MAX_NAME_LENGTH - suffix.length();
        if (maxBaseLength < 1) {
            // Extremely long numeric suffix; fall back to suffix only capped at 16
            return suffix.substring(0, Math.min(suffix.length(), MAX_NAME_LENGTH));
        }

        String base = accountName.length() <= maxBaseLength
                ? accountName
                : accountName.substring(0, maxBaseLength);
        return base + suffix;
    }

    /**
     * Holds what unregisterSession needs to free the right index and what the lookups return for a
     * session UUID.
     */
    private record SessionInfo(UUID accountId, String accountName, int index, String sessionName) {}
}
