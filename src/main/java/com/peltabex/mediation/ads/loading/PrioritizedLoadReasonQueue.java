package com.peltabex.mediation.ads.loading;

import com.peltabex.mediation.data.AdZone;

import java.util.ArrayList;

/**
 * Zones waiting to load: the highest priority first, in arrival order among equals. A zone is
 * queued once, with the highest reason it was added with.
 */
public class PrioritizedLoadReasonQueue {
    private final ArrayList<QueuedZone> mZones = new ArrayList<>();

    public synchronized void add(AdZone adZone, LoadReason loadReason) {
        for (QueuedZone queued : mZones) {
            if (queued.adZone.equals(adZone)) {
                if (loadReason.getPriority() > queued.loadReason.getPriority()) {
                    queued.loadReason = loadReason;
                }
                return;
            }
        }
        mZones.add(new QueuedZone(adZone, loadReason));
    }

    public synchronized QueuedZone pop() {
        QueuedZone next = null;
        for (QueuedZone queued : mZones) {
            if (next == null || queued.loadReason.getPriority() > next.loadReason.getPriority()) {
                next = queued;
            }
        }
        mZones.remove(next);
        return next;
    }

    public static class QueuedZone {
        public final AdZone adZone;
        public LoadReason loadReason;

        QueuedZone(AdZone adZone, LoadReason loadReason) {
            this.adZone = adZone;
            this.loadReason = loadReason;
        }
    }
}
