/*
 * Callback that receives the head loaded in HeadCharacterUtils.syncRtHeadToServer. It queues
 * RtHeadToServerHeadWorker for that head when its only variant is realtime.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.worker.RtHeadToServerHeadWorker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ServerSyncAction extends Lambda implements Function1 {
    public static final ServerSyncAction instance = new ServerSyncAction();

    /**
     * Below 1000 is the same realtime threshold parseSyncResponse uses. Heads with several
     * variants, or with a server type, are ignored.
     */
    public final void syncSingleVariant(CombinedHeadModel combinedHeadModel) {
        // Only heads with a single realtime variant are uploaded
        if (combinedHeadModel.getHeadData().size() == 1 && combinedHeadModel.getHeadData().get(0).getBobbleType() < 1000) {
            RtHeadToServerHeadWorker.Companion companion = RtHeadToServerHeadWorker.Companion;
            companion.enqueue(combinedHeadModel);
        }

    }

    @Override
    public Object invoke(Object object) {
        syncSingleVariant((CombinedHeadModel) object);
        return Unit.INSTANCE;
    }

    ServerSyncAction() {
        // Arity 1 matches the single argument that invoke accepts.
        super(1);
    }
}
