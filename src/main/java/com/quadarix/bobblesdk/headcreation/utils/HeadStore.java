/*
 * Turns a head-creation HeadResponse into a HeadCharacter and HeadData, stores them through
 * HeadDB's DAO, and then queues a HeadMetaDataWorker job. The job carries the head id, type,
 * gender, age range and relation. saveHead attaches new HeadData to an existing character,
 * saveCombinedHead inserts both together and returns the DAO's id, and createHead builds and
 * inserts both. In each of these the work is enqueued only after the database insert call returns,
 * so an insert that throws queues nothing.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobblesdk.headcreation.worker.HeadMetaDataWorker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class HeadStore {

    public static final HeadStore INSTANCE = new HeadStore();

    private HeadStore() {}

    /**
     * Returns null when the response has no local raw image file. Gender is only set when
     * non-null, so otherwise the value left by the constructor stays.
     */
    private HeadCharacter buildCharacter(
            HeadResponse headResponse,
            String ageGroup,
            String gender,
            String relation,
            HeadSource headSource) {
        String imagePath = headResponse.getLocalRawImagePath() != null
                ? headResponse.getLocalRawImagePath().getAbsolutePath()
                : null;

        if (imagePath == null) return null;

        HeadCharacter headCharacter = new HeadCharacter(imagePath);
        headCharacter.setAgeGroup(ageGroup);

        if (gender != null) {
            headCharacter.setGender(gender);
        }
        headCharacter.setRelation(relation);
        headCharacter.setHeadSource(headSource);
        return headCharacter;
    }

    /**
     * Returns null if any required field is missing: head, id, feature points, local head file,
     * image size, or type. Face tone is copied even when null.
     */
    private HeadData buildHeadData(HeadResponse headResponse) {
        if (headResponse.getHead() == null || headResponse.getHead().getId() == null) return null;

        String serverId = headResponse.getHead().getId();
        String head = headResponse.getHead().getFaceFeaturePoints();
        if (head == null) return null;

        String image = headResponse.getLocalHeadPath() != null
                ? headResponse.getLocalHeadPath().getAbsolutePath()
                : null;
        if (image == null) return null;

        if (headResponse.getHead().getImage() == null
                || headResponse.getHead().getImage().getHeight() == null
                || headResponse.getHead().getImage().getWidth() == null
                || headResponse.getHead().getType() == null) return null;

        // These values are boxed, and the null checks above keep the unboxing from throwing.
        int imageHeight = headResponse.getHead().getImage().getHeight();
        int imageWidth = headResponse.getHead().getImage().getWidth();
        int bobbleType = headResponse.getHead().getType();
        HeadData headData = new HeadData(serverId, head, image, imageHeight, imageWidth, bobbleType);
        headData.setFaceTone(headResponse.getHead().getFaceTone());
        return headData;
    }

    /**
     * The age group is split into minAge and maxAge strings. For example, "18–24" gives "18" and
     * "24", and "60+" gives "60" and "". With no age group, or no en dash in it (such as "18-24"
     * written with a hyphen), maxAge stays "" and minAge is "" or the whole string.
     */
    private void enqueueMetaDataWork(String serverId, int bobbleType, HeadCharacter headCharacter) {
        // Parse age group to get min and max age
        String headId = serverId;
        int headType = bobbleType;
        String minAge = "";
        String maxAge = "";

        if (headCharacter.getAgeGroup() != null) {
            String ageGroup = headCharacter.getAgeGroup();

            // Drop the "+" and split the range on the en dash
            List<String> parts = StringsKt.split(StringsKt.removeSuffix(ageGroup, "+"), new String[]{"\u2013"}, false, 0);
            if (!parts.isEmpty()) {
                minAge = parts.get(0);
            }
            if (parts.size() >= 2) {
                maxAge = parts.get(1);
            }
        }

        // Build the WorkRequest
        Data inputData = new Data.Builder()
                .putInt("headType", headType)
                .putString("headId", headId)
                .putString("gender", headCharacter.getGender())
                .putString("minAge", minAge)
                .putString("maxAge", maxAge)
                .putString("relationship", headCharacter.getRelation())
                .build();

        // The job waits for a connected network, and WorkManager spaces out any retries
        // exponentially starting from two hours.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(HeadMetaDataWorker.class)
                .setInputData(inputData)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.HOURS)
                .build();

        // Enqueue the work
        WorkManager workManager = BobbleCoreSDK.INSTANCE.getWorkManager();
        // Without a WorkManager the job is skipped, but the database rows already written remain.
        if (workManager != null) {
            workManager.enqueue(workRequest);
        }
    }

    /**
     * Returns false without writing when HeadData cannot be built; otherwise links it to the given
     * character's id.
     */
    public boolean saveHead(HeadResponse headResponse, HeadCharacter headCharacter) {
        HeadData headData = buildHeadData(headResponse);
        if (headData == null) return false;

        headData.setHeadCharacterId(headCharacter.getId());
        HeadDB.getInstance().headDao().insertHeadData(headData);

        enqueueMetaDataWork(headData.getServerId(), headData.getBobbleType(), headCharacter);
        return true;
    }

    public long saveCombinedHead(HeadResponse headResponse, HeadCharacter headCharacter) {
        // The id is zeroed before insertion, so any id the caller set is discarded, even when the
        // method then throws.
        headCharacter.setId(0L);

        HeadData headData = buildHeadData(headResponse);
        // Unlike the other entry points, a response that cannot be built throws
        // IllegalArgumentException instead of returning a value.
        if (headData == null) throw new IllegalArgumentException();

        CombinedHeadModel combinedHeadModel =
                new CombinedHeadModel(headCharacter, CollectionsKt.listOf(headData));
        long headId =
                HeadDB.getInstance().headDao().insertCombinedHeadModel(combinedHeadModel);

        enqueueMetaDataWork(headData.getServerId(), headData.getBobbleType(), headCharacter);
        return headId;
    }

    /**
     * Returns null with nothing stored if either model cannot be built. The character is checked
     * first, so a response with no raw image path never reaches buildHeadData.
     */
    public HeadCharacter createHead(
            HeadResponse headResponse,
            String ageGroup,
            String gender,
            String relation,
            HeadSource headSource) {
        HeadCharacter headCharacter = buildCharacter(headResponse, ageGroup, gender, relation, headSource);
        if (headCharacter == null) return null;

        HeadData headData = buildHeadData(headResponse);
        if (headData == null) return null;

        HeadDB.getInstance().headDao().insertHead(headCharacter, headData);

        enqueueMetaDataWork(headData.getServerId(), headData.getBobbleType(), headCharacter);
        return headCharacter;
    }
}
