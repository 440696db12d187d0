/*
 * Turns a list of supplied head variants into stored head characters, and chooses which stored
 * entry becomes the default for its gender. addBobbleHeads runs createHeadCharacter inside a
 * callable. That step validates inputs through Validator, moves image files into the SDK's heads
 * and heads_raw folders, splits variants into regular and premium groups, and writes up to two
 * CombinedHeadModel rows from one mutable HeadCharacter. The id it returns then drives the
 * HeadCreationPrefs updates. A separate helper rescales a JSON face point map so that its chin
 * point lands on a target position.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import android.graphics.BitmapFactory
import android.graphics.Point
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCompatibilityManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.Single
import java.io.File

internal object BobbleHeadCompatibilityManagerImpl : BobbleHeadCompatibilityManager {

    /**
     * Maps alternative relation spellings to one canonical value; normalizeRelation passes any key
     * not listed here through unchanged.
     */
    private val relationAliases: MutableMap<String, String> = mutableMapOf(
        "friends_female" to "friend",
        "friends_male" to "friend",
        "mom" to "mother",
        "dad" to "father",
        "boy_friend" to "boyfriend",
        "girl_friend" to "girlfriend",
        "friends" to "friend",
    )

    override fun addBobbleHeads(bobbleHeads: List<BobbleHead>, select: Boolean, headType: Int?): Single<Long> {
        // The callable runs on whatever scheduler the subscriber picks, and the preference updates
        // in doOnSuccess run only after the inserts return; a thrown validation error skips them
        // and reaches the subscriber as an error.
        return Single.fromCallable { createHeadCharacter(bobbleHeads, headType) }.doOnSuccess {
            it.apply {
                val gender = Gender.from(gender)
                val defaultHeadCharacterId = HeadCreationPrefs.getDefaultHeadCharacterId(gender)
                val headCharacter = HeadDB.getInstance().headDao().getHeadCharacter(defaultHeadCharacterId)
                // The new character becomes the gender's default when the caller asks to select
                // it, when no default is stored (-1), or when the stored default is a mascot; a
                // stored id with no matching row gives null, which is not MASCOT, so that default
                // stays.
                if (select || defaultHeadCharacterId == -1L || headCharacter?.headSource == HeadSource.MASCOT) {
                    HeadCreationPrefs.setDefaultHeadCharacterId(gender, id)
                    if (select) {
                        HeadCreationPrefs.setLastSelectedHead(id)
                    }
                }
            }
        }.map { bh -> bh.id }
    }

    private fun createHeadCharacter(bobbleHeads: List<BobbleHead>, headType: Int?): HeadCharacter {
        require(bobbleHeads.isNotEmpty()) { "bobbleHeads cannot be empty" }
        val heads = ArrayList<HeadData>()
        val premiumHeads = ArrayList<HeadData>()
        val rawHeadsDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads_raw")
        // Remote URLs are kept as they are, local absolute paths are moved into heads_raw, and a
        // null or unrecognised source leaves the raw path null.
        val rawHeadPath = Validator.validateImageSource(bobbleHeads[0].rawImagePath)?.run {
            if (startsWith("http")) {
                this
            } else {
                copyAndDeleteFile(this, rawHeadsDir)
            }
        }

        // Bobble types above 1000 are premium heads
        val premiumHead = bobbleHeads.firstOrNull { it.bobbleType > 1000 }
        val serverId = premiumHead?.serverSyncId
        val syncStatus = if (premiumHead?.isSynced == true && serverId != null) SyncStatus.SYNCED else SyncStatus.NOT_SYNCED

        // Character-level fields come only from the first variant, and gender!! throws if that
        // variant has no gender.
        val baseModel = HeadCharacter(rawHeadPath).apply {
            relation = normalizeRelation(bobbleHeads[0].relation)
            this.gender = bobbleHeads[0].gender!!
            name = bobbleHeads[0].name
            this.ageGroup = bobbleHeads[0].ageGroup
            headSource = bobbleHeads[0].headSource
            creationTimestamp = bobbleHeads[0].headCreationTime
        }

        for (bobbleHead in bobbleHeads) {
            val headsDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads")
            val headPath = Validator.validateLocalImage(bobbleHead.headPath).run { copyAndDeleteFile(this, headsDir) }
            val name = FileUtil.removeExtension(File(headPath).name)
            val facePointMap = Validator.validateFacePointMap(bobbleHead.facePointMap)
            val height: Int
            val width: Int
            // If either supplied size is 0, the real size is read from the image header;
            // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, and an
            // unreadable file leaves them non-positive, so validateDimension rejects it.
            if (bobbleHead.width == 0 || bobbleHead.height == 0) {
                val option = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(headPath, option)
                width = option.outWidth
                height = option.outHeight
            } else {
                width = bobbleHead.width
                height = bobbleHead.height
            }
            val height1 = Validator.validateDimension(height)
            val width1 = Validator.validateDimension(width)
            // Variants with bobbleType above 1000 go to the premium list; for example, type 1001
            // is premium and type 1000 is regular.
            val target = if (bobbleHead.bobbleType > 1000) premiumHeads else heads
            target.add(HeadData(name, facePointMap, headPath, height1, width1, bobbleHead.bobbleType).apply {
                faceTone = Validator.validateFaceColor(bobbleHead.faceTone)
                creationTimestamp = bobbleHead.variantCreationTime
            })
        }
        // Without premium variants, the base entry takes the first non-null serverSyncId;
        // otherwise it only records that a server head exists, and the premium entry gets the
        // server id instead.
        if (premiumHeads.isEmpty()) {
            baseModel.serverId = bobbleHeads.firstOrNull { it.serverSyncId != null }?.serverSyncId
        } else {
            baseModel.hasServerHead = true
        }

        // insertCombinedHead writes nothing and returns false for an empty list, so only groups
        // that have variants are stored.
        val hasInsertedBase: Boolean = insertCombinedHead(baseModel, heads)
        // Reads the id that the first insert left on baseModel, then resets it to 0 and swaps in
        // the premium server id and sync status, so the same object is inserted again as a second
        // entry.
        val premiumModelId = baseModel.id
        baseModel.id = 0
        baseModel.serverId = serverId
        baseModel.syncStatus = syncStatus
        // The base model is being mutated to represent the premium entry.
        val hasInsertedPremium = insertCombinedHead(baseModel, premiumHeads)
        val selectedPremiumModelId = baseModel.id
        if (!hasInsertedBase && !hasInsertedPremium) {
            throw IllegalArgumentException("No heads was inserted")
        }
        // Picks the id reported to the caller: with headType null, the premium entry wins whenever
        // it was inserted; otherwise a headType of 1000 or more picks it, e.g. headType 5 returns
        // the regular entry's id.
        baseModel.id = if (if (headType == null) hasInsertedPremium else headType >= 1000) selectedPremiumModelId else premiumModelId
        return baseModel
    }

    private fun insertCombinedHead(baseModel: HeadCharacter, list: List<HeadData>): Boolean {
        if (list.isNotEmpty()) {
            HeadDB.getInstance().headDao().insertCombinedHeadModel(CombinedHeadModel(baseModel, list))
            return true
        }
        return false
    }

    /**
     * Moves a file by copying and then deleting it; the delete runs before the copy result is
     * checked, and a failed copy then throws with both paths in the message.
     */
    private fun copyAndDeleteFile(source: String, destinationPath: String): String {
        val destination = FileUtil.join(destinationPath, FileUtil.getName(source))
        val isCopied = FileUtil.copy(source, destination)
        FileUtil.delete(source)
        if (!isCopied) throw IllegalArgumentException("Failed moving $source to $destinationPath")
        return destination
    }

    /**
     * For example, "mom" gives "mother", "sister" stays "sister", and null stays null.
     */
    fun normalizeRelation(relation: String?): String? {
        return if (relation != null) {
            relationAliases[relation] ?: relation
        } else {
            null
        }
    }

    /**
     * This function handles scaling for Real Time Head
     */
    override fun scaleFaceFeaturePointsForDeprecatedRTHeads(
        facePointMap: String?,
        widthHeight: Pair<Int, Int>,
        chinPointRatio: Pair<Float, Float>,
    ): String {
        val type = object : TypeToken<Map<Long, Point>>() {}.type
        val predictedBobbleHeadPoints: Map<Long, Point> = BobbleCoreSDK.gson.fromJson(facePointMap, type)
        // Face point 11 is the chin point
        val predictedChinPoint = requireNotNull(predictedBobbleHeadPoints[11L])
        // The target chin is measured from the image's bottom edge, hence 1 minus the ratio; e.g.
        // a size of 200x400 with ratio (0.5, 0.25) gives (100, 300).
        val expectedChinPoint = Point(
            ((chinPointRatio.first * widthHeight.first.toFloat()).toInt()),
            (((1 - chinPointRatio.second) * widthHeight.second).toInt()),
        )
        // Each axis scales by target over predicted chin; a predicted chin at (50, 150) with the
        // example above gives factors of 2 and 2, so point (30, 60) becomes (60, 120) after
        // truncation to int.
        val scaleX = (expectedChinPoint.x * 1f / predictedChinPoint.x)
        val scaleY = (expectedChinPoint.y * 1f / predictedChinPoint.y)
        val scaledFacePoints = HashMap<Long, Point>()
        for ((facePointId, facePoint) in predictedBobbleHeadPoints.entries) {
            scaledFacePoints[facePointId] =
                Point((facePoint.x * scaleX).toInt(), (facePoint.y * scaleY).toInt())
        }

        return BobbleCoreSDK.gson.toJson(scaledFacePoints)
    }
}
