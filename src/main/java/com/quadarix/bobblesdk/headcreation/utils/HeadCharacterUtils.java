/*
 * Converts between stored head records and the BobbleHead objects the rest of the SDK uses, and
 * keeps the per-gender default head up to date. Reads go through HeadDB's DAO. getBobbleHead and
 * getAllBobbleHeads pick HeadData variants from a CombinedHeadModel and merge each with its
 * HeadCharacter. A missing variant type can be queued on HeadVariantWorker. deleteHead removes
 * rows and files, queues the server-side delete and recomputes any default head that pointed at
 * the deleted character. fromMascotHeadCharacter and parseSyncResponse turn API models into
 * CombinedHeadModel lists, splitting synced variants at type 1000 into realtime and server heads.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.graphics.Point;

import com.google.gson.Gson;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.headcreation.database.HeadDB;
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadData;
import com.quadarix.bobblesdk.headcreation.model.api.sync.FaceVariant;
import com.quadarix.bobblesdk.headcreation.model.api.sync.UserCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.singletons.BobbleHeadCompatibilityManagerImpl;
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncDeleteWorker;
import com.quadarix.bobblesdk.headcreation.worker.HeadVariantWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;
import io.reactivex.Single;

public final class HeadCharacterUtils {
    /**
     * Shared instance; the static methods reach instance methods such as updateDefaultHead through
     * it.
     */
    public static final HeadCharacterUtils instance = new HeadCharacterUtils();

    /**
     * Loads a head for the background task in syncRtHeadToServer. A missing id throws
     * IllegalArgumentException, which goes to that task's error handler as a logged warning and
     * never reaches the callback.
     */
    private static final CombinedHeadModel getHead(long headId) {
        CombinedHeadModel head = HeadDB.getInstance().headDao().getHeadById(headId);
        if (head == null) {
            throw new IllegalArgumentException();
        }
        return head;
    }

    /**
     * Lets the subscription lambda in syncRtHeadToServer pass the loaded head to a Kotlin
     * Function1.
     */
    private static final void invokeCallback(Function1 callback, Object object) {
        callback.invoke(object);
    }

    /**
     * Removes a head from every place it is kept: the character row, the server copy, the raw
     * image and every variant image file. The server copy is queued on HeadSyncDeleteWorker only
     * when a server id was assigned.
     */
    public static final void deleteHead(CombinedHeadModel combinedHeadModel) {
        HeadDB.getInstance().headDao().deleteHeadCharacter(combinedHeadModel.getHeadCharacter());
        String serverId = combinedHeadModel.getHeadCharacter().getServerId();
        if (serverId != null) {
            HeadSyncDeleteWorker.Companion.enqueue(serverId);
        }
        FileUtil.delete(combinedHeadModel.getHeadCharacter().getRawImagePath());
        for (HeadData headData : combinedHeadModel.getHeadData()) {
            FileUtil.delete(headData.getHeadPath());
        }
        Gender male = Gender.MALE;
        long maleDefaultId = HeadCreationPrefs.getDefaultHeadCharacterId(male);
        Gender female = Gender.FEMALE;
        long femaleDefaultId = HeadCreationPrefs.getDefaultHeadCharacterId(female);
        // The genders are checked one by one, because the same character id could be stored as the
        // default for each. The database delete above runs first, so the gender query in
        // updateDefaultHead is made after this character's row is gone.
        if (maleDefaultId == combinedHeadModel.getHeadCharacter().getId()) {
            instance.updateDefaultHead(male);
        }
        if (femaleDefaultId == combinedHeadModel.getHeadCharacter().getId()) {
            instance.updateDefaultHead(female);
        }
    }

    /**
     * Merges character-level data (id, name, gender, relation, source, raw image, server sync id,
     * share URL) with variant-level data (face points, head image, size, bobble type, tone,
     * variant timestamp). Synced is true for every SyncStatus other than NOT_SYNCED.
     */
    private final BobbleHead createBobbleHead(HeadCharacter character, HeadData headData) {
        BobbleHead head = new BobbleHead(character.getId(), headData.getServerId(), headData.getFacePointMap(),
                headData.getHeadPath(), character.getRawImagePath(), headData.getHeight(), headData.getWidth());
        head.setHeadCreationTime(character.getCreationTimestamp());
        head.setVariantCreationTime(headData.getCreationTimestamp());
        head.setRelation(character.getRelation());
        head.setGender(character.getGender());
        head.setAgeGroup(character.getAgeGroup());
        head.setHeadSource(character.getHeadSource());
        head.setBobbleType(headData.getBobbleType());
        head.setFaceTone(headData.getFaceTone());
        head.setName(character.getName());
        head.setServerSyncId(character.getServerId());
        head.setSynced(character.getSyncStatus() != SyncStatus.NOT_SYNCED);
        head.setShareUrl(character.getShareUrl());
        return head;
    }

    /**
     * Applies default arguments by bit. Bit 4 forces fallbackToSmallest to true and bit 8 forces
     * requestVariant to true, whatever values were passed. Other bits and marker are not read.
     * With mask 12, as getBobbleHeadOrThrow passes, both flags are true.
     */
    public static BobbleHead getBobbleHead$default(HeadCharacterUtils utils, CombinedHeadModel combinedHeadModel, Integer bobbleType,
            boolean fallbackToSmallest, boolean requestVariant, int mask, Object marker) {
        return utils.getBobbleHead(combinedHeadModel, bobbleType, (mask & 4) != 0 ? true : fallbackToSmallest,
                (mask & 8) != 0 ? true : requestVariant);
    }

    /**
     * Returns the first variant whose bobble type equals the request. While scanning, it tracks
     * the variant with the lowest type, and on equal types the later one replaces the earlier.
     * Example: types 3, 1, 2 with request 5 give no match and a smallest of type 1, which is
     * returned only if fallbackToSmallest is set. An empty variant list yields null whatever the
     * flags.
     */
    private final HeadData findHeadData(CombinedHeadModel combinedHeadModel, int bobbleType, boolean fallbackToSmallest,
            boolean requestVariant) {
        HeadData smallest = null;
        for (HeadData headData : combinedHeadModel.getHeadData()) {
            if (Math.min(smallest != null ? smallest.getBobbleType() : Integer.MAX_VALUE, headData.getBobbleType())
                    == headData.getBobbleType()) {
                smallest = headData;
            }
            if (headData.getBobbleType() == bobbleType) {
                return headData;
            }
        }
        // The requested type is missing, so it gets created in the background
        if (requestVariant) {
            HeadVariantWorker.Companion.enqueueHeadVariant(combinedHeadModel, bobbleType);
        }
        // The fallback is returned even when a variant of the requested type was just queued, so
        // the caller gets a different bobble type from the one it asked for.
        if (fallbackToSmallest) {
            return smallest;
        }
        return null;
    }

    /**
     * Picks the default head for a gender from all stored heads of that gender and saves its id,
     * or -1 when there is none. A candidate replaces the current pick when it is newer, or when it
     * is not a mascot and the current pick is one.
     */
    public final void updateDefaultHead(Gender gender) {
        CombinedHeadModel selected = null;
        for (CombinedHeadModel candidate : HeadDB.getInstance().headDao().getAllHeadsByGender(gender.getValue())) {
            if (selected != null) {
                HeadSource candidateSource = candidate.getHeadCharacter().getHeadSource();
                HeadSource mascot = HeadSource.MASCOT;
                // Non-mascot heads replace mascot heads, otherwise the newest head wins
                if ((candidateSource == mascot || selected.getHeadCharacter().getHeadSource() != mascot)
                        && candidate.getHeadCharacter().getCreationTimestamp()
                        <= selected.getHeadCharacter().getCreationTimestamp()) {
                    continue;
                }
            }
            // Example: the pick is a mascot head created at 500. A non-mascot candidate created at
            // 100 takes over even though it is older. A later mascot candidate created at 600 then
            // takes over again because it is newer.
            selected = candidate;
        }
        HeadCharacter headCharacter;
        long id;
        // An empty list for the gender leaves selected null, and -1 is stored as the id.
        if (selected != null && (headCharacter = selected.getHeadCharacter()) != null) {
            id = headCharacter.getId();
        } else {
            id = -1L;
        }
        // If the last selected head was this gender's old default, it follows the default to the
        // new id. This keeps the selection from pointing at a replaced or deleted character.
        if (HeadCreationPrefs.getDefaultHeadCharacterId(gender) == HeadCreationPrefs.getLastSelectedHead()) {
            HeadCreationPrefs.setLastSelectedHead(id);
        }
        HeadCreationPrefs.setDefaultHeadCharacterId(gender, id);
    }

    /**
     * Loads the head on the io scheduler and hands it to ServerSyncAction, which queues an upload
     * only for a head with a single realtime variant. The call returns at once, the subscription
     * is not kept, and load errors are only logged.
     */
    public final void syncRtHeadToServer(long headId) {
        Single task = Single.fromCallable(() -> getHead(headId)).subscribeOn(BobbleSchedulers.io());
        Function1 callback = ServerSyncAction.instance;
        task.subscribe(result -> invokeCallback(callback, result),
                error -> BLog.w("HeadCharacterUtils", "error in syncing head", (Throwable) error));
    }

    /**
     * Queues creation of the given bobble type for the last selected head. Does nothing when that
     * id has no row.
     */
    public final void enqueueVariantWork(int bobbleType) {
        long headId = HeadCreationPrefs.getLastSelectedHead();
        CombinedHeadModel head = HeadDB.getInstance().headDao().getHeadById(headId);
        if (head == null) {
            return;
        }
        HeadVariantWorker.Companion.enqueueHeadVariant(head, bobbleType);
    }

    /**
     * A null bobbleType means the default type from HeadCreationPrefs. Null is returned when the
     * head has no variants, or when no variant matches and fallbackToSmallest is false.
     */
    public final BobbleHead getBobbleHead(CombinedHeadModel combinedHeadModel, Integer bobbleType, boolean fallbackToSmallest,
            boolean requestVariant) {
        HeadCharacter headCharacter = combinedHeadModel.getHeadCharacter();
        HeadData headData = findHeadData(combinedHeadModel,
                bobbleType != null ? bobbleType.intValue() : HeadCreationPrefs.INSTANCE.getDefaultHeadType(), fallbackToSmallest,
                requestVariant);
        return headData != null ? instance.createBobbleHead(headCharacter, headData) : null;
    }

    /**
     * Builds one BobbleHead per stored variant in list order, with no type lookup and no variant
     * queueing.
     */
    public final List<BobbleHead> getAllBobbleHeads(CombinedHeadModel combinedHeadModel) {
        List<HeadData> headDataList = combinedHeadModel.getHeadData();
        HeadCharacter headCharacter = combinedHeadModel.getHeadCharacter();
        List<BobbleHead> heads = new ArrayList<>();
        for (HeadData headData : headDataList) {
            heads.add(createBobbleHead(headCharacter, headData));
        }
        return heads;
    }

    /**
     * Converts a mascot from the API on an all-or-nothing basis. The whole result is null, not a
     * partial head, when the image URL, gender or variant list is missing, when any variant lacks
     * an image URL, height, width or type, or when the variant list is empty. The character is
     * tagged MASCOT and keeps the mascot id as its server id.
     */
    public final CombinedHeadModel fromMascotHeadCharacter(MascotHeadCharacter mascotHeadCharacter) {
        String originalImageURL = mascotHeadCharacter.getOriginalImageURL();
        if (originalImageURL == null) {
            return null;
        }
        HeadCharacter character = new HeadCharacter(originalImageURL);
        String gender = mascotHeadCharacter.getGender();
        if (gender == null) {
            return null;
        }
        character.setGender(gender);
        character.setName(mascotHeadCharacter.getName());
        character.setHeadSource(HeadSource.MASCOT);
        character.setServerId(mascotHeadCharacter.getId());
        List<HeadData> headDataList = new ArrayList<>();
        List<MascotHeadData> headVariants = mascotHeadCharacter.getHeadVariants();
        if (headVariants == null) {
            return null;
        }
        for (MascotHeadData variant : headVariants) {
            // Variant server ids join the mascot id and the type, e.g. id "m7" and type 2 give
            // "m7_2".
            String serverId = mascotHeadCharacter.getId() + "_" + variant.getType();
            // Face points are stored as JSON text produced by the SDK-wide Gson.
            String facePoints = BobbleCoreSDK.INSTANCE.getGson().toJson(variant.getFaceFeaturePoints());
            String faceImageURL = variant.getFaceImageURL();
            if (faceImageURL == null) {
                return null;
            }
            Integer height = variant.getHeight();
            if (height != null) {
                int heightValue = height;
                Integer width = variant.getWidth();
                if (width != null) {
                    int widthValue = width;
                    Integer type = variant.getType();
                    if (type != null) {
                        int typeValue = type;
                        HeadData headData = new HeadData(serverId, facePoints, faceImageURL, heightValue, widthValue, typeValue);
                        headData.setFaceTone(variant.getSkinColor());
                        headDataList.add(headData);
                        continue;
                    }
                }
            }
            // Reached when height, width or type is null; one incomplete variant discards the
            // whole mascot.
            return null;
        }
        if (headDataList.isEmpty()) {
            return null;
        }
        return new CombinedHeadModel(character, headDataList);
    }

    /**
     * Mask 12 makes getBobbleHead fall back to the smallest variant and queue the default type
     * when it is missing, so this only throws when the head has no variants. The checked Exception
     * is rethrown undeclared through sneakyThrow, and anything thrown inside passes through
     * unchanged.
     */
    public final BobbleHead getBobbleHeadOrThrow(CombinedHeadModel combinedHeadModel) {
        try {
            BobbleHead head = getBobbleHead$default(this, combinedHeadModel, null, false, false, 12, null);
            if (head == null) {
                throw new Exception("No head found for combinedHeadModel: " + combinedHeadModel);
            }
            return head;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns the sync API response into heads to store. Each user character gets two
     * HeadCharacters. Server variants (type 1000 and above) are collected into one model. Realtime
     * variants (below 1000) each become their own one-variant model on a second character, and
     * they are added before the server model. A null gender or id throws and stops the whole
     * parse. Errors inside one character's variant list are only logged, and what was parsed
     * before the error is kept.
     */
    public final List<CombinedHeadModel> parseSyncResponse(List<UserCharacter> apiSyncResponse) {
        if (apiSyncResponse == null) {
            throw new IllegalArgumentException("Given apiSyncResponse is null");
        }
        List<CombinedHeadModel> heads = new ArrayList<>();
        for (UserCharacter userCharacter : apiSyncResponse) {
            HeadCharacter character = new HeadCharacter(userCharacter.getOriginalImageURL());
            String gender = userCharacter.getGender();
            if (gender == null) {
                throw new IllegalArgumentException("gender cannot be null");
            }
            character.setGender(gender);
            character.setName(userCharacter.getName());
            Number id = userCharacter.getId();
            if (id == null) {
                throw new IllegalArgumentException("id cannot be null");
            }
            // The numeric id becomes the server id as a decimal string, e.g. 7 gives "7".
            character.setServerId(String.valueOf(id.intValue()));
            SyncStatus status = SyncStatus.SYNCED;
            character.setSyncStatus(status);
            Integer categoryId = userCharacter.getCategoryId();
            // Category 1 marks the user's own head and forces the relation "me"; any other or
            // missing category uses the normalized relationship.
            character.setRelation(categoryId == null || categoryId.intValue() != 1
                    ? BobbleHeadCompatibilityManagerImpl.INSTANCE.normalizeRelation(userCharacter.getRelationship()) : "me");
            HeadSource source = HeadSource.SYNCED;
            character.setHeadSource(source);
            // Separate character that holds the realtime variants
            HeadCharacter rtCharacter = new HeadCharacter(character.getRawImagePath());
            rtCharacter.setGender(character.getGender());
            rtCharacter.setName(character.getName());
            rtCharacter.setServerId(character.getServerId());
            rtCharacter.setSyncStatus(status);
            rtCharacter.setRelation(character.getRelation());
            rtCharacter.setHeadSource(source);
            ArrayList<HeadData> serverVariants = new ArrayList<>();
            Throwable error = null;
            try {
                List<FaceVariant> faceVariants = userCharacter.getFaceVariants();
                if (faceVariants == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                for (FaceVariant variant : faceVariants) {
                    Number type = variant.getType();
                    if (type == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    // Types below 1000 are realtime heads
                    boolean isRealtime = type.intValue() < 1000;
                    Integer userId = userCharacter.getId();
                    Integer variantType = variant.getType();
                    // Joins user id and type, e.g. user id 7 and type 1001 give "7_1001".
                    String serverId = userId + "_" + variantType;
                    Gson gson = BobbleCoreSDK.INSTANCE.getGson();
                    HashMap<Long, Point> faceFeaturePoints = variant.getFaceFeaturePoints();
                    if (faceFeaturePoints == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    String facePoints = gson.toJson(faceFeaturePoints);
                    String faceImageURL = variant.getFaceImageURL();
                    if (faceImageURL == null) {
                        throw new IllegalArgumentException("faceImageUrl cannot be null");
                    }
                    Number neckOverYPercent;
                    if (isRealtime) {
                        Number neckOverY = variant.getNeckOverY();
                        if (neckOverY == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        // Neck offsets are scaled to whole percent and truncated, e.g. 0.5 gives
                        // 50. Server variants skip them and get 0.
                        neckOverYPercent = neckOverY.floatValue() * 100;
                    } else {
                        neckOverYPercent = 0;
                    }
                    int neckOverYValue = neckOverYPercent.intValue();
                    Number neckOverXPercent;
                    if (isRealtime) {
                        Number neckOverX = variant.getNeckOverX();
                        if (neckOverX == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        neckOverXPercent = neckOverX.floatValue() * 100;
                    } else {
                        neckOverXPercent = 0;
                    }
                    int neckOverXValue = neckOverXPercent.intValue();
                    Number typeNumber = variant.getType();
                    if (typeNumber == null) {
                        throw new IllegalArgumentException("type cannot be null");
                    }
                    int typeValue = typeNumber.intValue();
                    HeadData headData = new HeadData(serverId, facePoints, faceImageURL, neckOverYValue, neckOverXValue, typeValue);
                    headData.setFaceTone(variant.getSkinColor());
                    if (isRealtime) {
                        // Each realtime variant becomes a separate head, and all of them share
                        // rtCharacter.
                        heads.add(new CombinedHeadModel(rtCharacter, kotlin.collections.CollectionsKt.listOf(headData)));
                        continue;
                    }
                    serverVariants.add(headData);
                }
            } catch (Throwable e) {
                error = e;
            }
            if (error != null) {
                BLog.w("HeadCharacterUtils", "error in parsing server response", error);
            }
            // With at least one server variant, the server head is added. rtCharacter is then
            // marked as having a server head and loses its server id. These changes are made after
            // the realtime models above were built with rtCharacter.
            if (!serverVariants.isEmpty()) {
                heads.add(new CombinedHeadModel(character, serverVariants));
                rtCharacter.setHasServerHead(true);
                rtCharacter.setServerId(null);
            }
        }
        return heads;
    }

    private HeadCharacterUtils() {
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
