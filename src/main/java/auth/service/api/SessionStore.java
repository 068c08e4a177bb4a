package auth.service.api;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Phone code requests by number: one stays pending until its answer comes and, when SMS is
 * used, until its timeout ends; callers asking meanwhile are queued for the same answer.
 */
public class SessionStore {

    /**
     * pendingUntil is an elapsedRealtime deadline, or 0 without SMS. sessionInfo stays null until
     * the answer comes.
     */
    private static class Entry {
        final long pendingUntil;
        final List<CallbackWrapper> queue = new ArrayList<>();
        String sessionInfo;

        Entry(long pendingUntil) {
            this.pendingUntil = pendingUntil;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();
    /**
     * Random per store, so it differs for every service instance.
     */
    private final String clientId = UUID.randomUUID().toString();

    public String getClientId() {
        return clientId;
    }

    public synchronized boolean isPending(String phoneNumber) {
        Entry entry = entries.get(phoneNumber);
        // Example: stored at 1000 ms with a 60000 ms SMS timeout, the number stays pending until
        // 61000 even after the answer. Without SMS it stops pending as soon as the answer is in.
        return entry != null
                && (entry.sessionInfo == null || SystemClock.elapsedRealtime() < entry.pendingUntil);
    }

    /** The stored caller is answered by its own task; only later callers are queued. */
    public synchronized void store(String phoneNumber, CallbackWrapper wrapper, long timeoutMillis,
                                   boolean useSms) {
        // Replaces any entry for the number, and its queued callers are never answered. The given
        // wrapper is not kept.
        entries.put(phoneNumber, new Entry(useSms ? SystemClock.elapsedRealtime() + timeoutMillis : 0));
    }

    /** A caller for a number whose answer already came gets it at once. */
    public void enqueue(CallbackWrapper wrapper, String phoneNumber) {
        String sessionInfo;
        synchronized (this) {
            // The number must have been stored first. With no entry this throws
            // NullPointerException.
            Entry entry = entries.get(phoneNumber);
            sessionInfo = entry.sessionInfo;
            if (sessionInfo == null) {
                entry.queue.add(wrapper);
                return;
            }
        }
        // Answered outside the lock so a binder call does not hold up the store.
        wrapper.onSent(sessionInfo);
    }

    public synchronized void clearPending(String phoneNumber) {
        entries.remove(phoneNumber);
    }

    void sent(String phoneNumber, String sessionInfo) {
        // Keeps the entry with its session info, so later enqueues are answered at once.
        for (CallbackWrapper queued : take(phoneNumber, false, sessionInfo)) {
            queued.onSent(sessionInfo);
        }
    }

    void failed(String phoneNumber, String message) {
        // Removes the entry, so the number is no longer pending.
        for (CallbackWrapper queued : take(phoneNumber, true, null)) {
            queued.onFailure(message);
        }
    }

    /**
     * The queue is copied and cleared under the lock. Callers are answered after it is released.
     */
    private synchronized List<CallbackWrapper> take(String phoneNumber, boolean remove, String sessionInfo) {
        Entry entry = remove ? entries.remove(phoneNumber) : entries.get(phoneNumber);
        if (entry == null) {
            return new ArrayList<>();
        }
        entry.sessionInfo = sessionInfo;
        List<CallbackWrapper> queued = new ArrayList<>(entry.queue);
        entry.queue.clear();
        return queued;
    }
}
