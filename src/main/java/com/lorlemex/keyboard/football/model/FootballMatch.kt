package com.lorlemex.keyboard.football.model

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions
import com.squareup.moshi.JsonClass

/**
 * One match as the score API returns it; every key may be absent.
 */
@JsonClass(generateAdapter = true)
data class FootballMatch(
    val id: String?,
    val matchTimer: String?,
    val shareText: String?,
    val season: Season?,
    val teams: List<FootballTeam>?,
    val matchStatus: MatchStatus?,
    val matchDetails: MatchDetails?,
    val stats: List<Stat>?,
    val now: Now?,
    val scoreSummary: String?,
    val preMatchStats: List<Stat?>?
) {
    /** What the score card shows in a rotating stats slot. */
    data class RecurringInfo(
        val title: String?,
        val team1Icon: String?,
        val team1Desc: String?,
        val team2Icon: String?,
        val team2Desc: String?,
        val footballDefaultActions: SportsBarDeeplinkActions?,
    )

    /** A pre-match rotation entry; compartmentType is the score card's compartment number. */
    data class PreRecurringInfo(
        val compartmentType: Int,
        val title: String?,
        val subTitle: String?,
        val team1Icon: String? = null,
        val team1Desc: String? = null,
        val team2Icon: String? = null,
        val team2Desc: String? = null,
        val footballDefaultActions: SportsBarDeeplinkActions? = null,
    )

    val team1Id: String? get() = teams?.getOrNull(0)?.id
    val team2Id: String? get() = teams?.getOrNull(1)?.id
    val team1Code: String? get() = teams?.getOrNull(0)?.code
    val team2Code: String? get() = teams?.getOrNull(1)?.code
    val team1FlagIcon: String? get() = teams?.getOrNull(0)?.iconURL
    val team2FlagIcon: String? get() = teams?.getOrNull(1)?.iconURL
    val seasonName: String? get() = season?.name
    val matchStatusCode: String? get() = matchStatus?.code
    val description: String? get() = matchStatus?.description
    val upcomingTitle: String? get() = matchDetails?.title
    val upcomingSubtitle: String? get() = matchDetails?.subtitle
    val scoreForShare: String? get() = shareText
    val commentary: String? get() = now?.goalsTitle

    var stickerEvent: ContentEvent?
        get() = now?.event
        set(value) {
            now?.event = value
        }

    var brandedStickerEvent: List<ContentEvent>?
        get() = now?.brandedEvents
        set(value) {
            now?.brandedEvents = value
        }

    val isCompleted: Boolean get() = matchStatusCode.equals("completed", ignoreCase = true)
    val isPenalty: Boolean get() = !now?.penalties.isNullOrEmpty()
    val isRecurring: Boolean get() = !isCompleted && !stats.isNullOrEmpty()
    val isCommentary: Boolean get() = !commentary.isNullOrEmpty()

    /** "2 - 1": each team's goals from now.teamGoals, 0 when absent. */
    val goals: String get() = "${goalsOf(team1Id)} - ${goalsOf(team2Id)}"

    val penaltyTeam1Balls: List<String>? get() = penaltiesOf(team1Id)
    val penaltyTeam2Balls: List<String>? get() = penaltiesOf(team2Id)
    val penaltyTeam1Score: String get() = scored(penaltyTeam1Balls)
    val penaltyTeam2Score: String get() = scored(penaltyTeam2Balls)
    val penaltyTeam1NameAndIcon: Pair<String?, String?> get() = team1Code to team1FlagIcon
    val penaltyTeam2NameAndIcon: Pair<String?, String?> get() = team2Code to team2FlagIcon

    fun getEventStickerTitle(event: ContentEvent?): String? = event?.title
    fun getEventStickerSubtitle1(event: ContentEvent?): String? = event?.subtitle1
    fun getEventStickerSubtitle2(event: ContentEvent?): String? = event?.subtitle2

    /** The event's own icon, else the flag of the team it is about. */
    fun getEventStickerTeamIcon(event: ContentEvent?): String? =
        event?.icon ?: teams?.firstOrNull { it.id == event?.teamId }?.iconURL

    fun getTapToShareTimeout(event: ContentEvent?): Long = event?.tapToShareTimeoutMs ?: DEFAULT_TAP_TO_SHARE_MS

    /** Live stats rotate one by one; null when the match has none. */
    fun getRecurringInfo(index: Int, clickActions: Map<String, SportsBarDeeplinkActions>?): RecurringInfo? {
        val list = stats.orEmpty().filter { !it.id.isNullOrEmpty() }.map { stat ->
            RecurringInfo(
                stat.name, team1FlagIcon, statValue(stat, team1Id, 0), team2FlagIcon, statValue(stat, team2Id, 1),
                clickActions?.get(stat.id)?.apply { id = stat.id },
            )
        }
        return if (list.isEmpty()) null else list.getOrNull(index % list.size)
    }

    /**
     * The pre-match rotation: the upcoming match first, then each stat with an id (a player stat
     * as an event description), then the powered-by entry.
     */
    fun getPreMatchRecurringInfo(
        index: Int,
        poweredBy: SportsBarDeeplinkActions?,
        clickActions: Map<String, SportsBarDeeplinkActions>?,
    ): PreRecurringInfo? {
        val list = ArrayList<PreRecurringInfo>()
        list.add(
            PreRecurringInfo(
                COMPARTMENT_UPCOMING, upcomingTitle, upcomingSubtitle,
                footballDefaultActions = clickActions?.get(UPCOMING_MATCH)?.apply { id = UPCOMING_MATCH },
            )
        )
        preMatchStats?.filterNotNull()?.filter { !it.id.isNullOrEmpty() }?.forEach { stat ->
            val actions = clickActions?.get(stat.id)?.apply { id = stat.id }
            val player = stat.details?.playerName
            list.add(
                if (!player.isNullOrEmpty()) {
                    PreRecurringInfo(
                        COMPARTMENT_EVENT_DESC, stat.name, player,
                        team1Icon = teams?.firstOrNull { it.id == stat.details?.teamId }?.iconURL,
                        footballDefaultActions = actions,
                    )
                } else {
                    PreRecurringInfo(
                        COMPARTMENT_RECURRING, stat.name, null, team1FlagIcon, statValue(stat, team1Id, 0),
                        team2FlagIcon, statValue(stat, team2Id, 1), actions,
                    )
                }
            )
        }
        poweredBy?.let {
            it.id = POWERED_BY
            list.add(PreRecurringInfo(COMPARTMENT_UPCOMING, it.title.orEmpty(), it.subtitle.orEmpty(), footballDefaultActions = it))
        }
        return list.getOrNull(index % list.size)
    }

    private fun goalsOf(teamId: String?): Int = now?.teamGoals?.firstOrNull { it.teamId == teamId }?.goals ?: 0

    private fun penaltiesOf(teamId: String?): List<String>? = now?.penalties?.firstOrNull { it.teamId == teamId }?.goals

    private fun scored(kicks: List<String>?): String = kicks.orEmpty().count { it == KickType.GOAL.name }.toString()

    private fun statValue(stat: Stat, teamId: String?, index: Int): String? =
        (stat.teams?.firstOrNull { it?.id == teamId } ?: stat.teams?.getOrNull(index))?.value

    companion object {
        // The score card's compartment numbers.
        private const val COMPARTMENT_RECURRING = 0
        private const val COMPARTMENT_UPCOMING = 1
        private const val COMPARTMENT_EVENT_DESC = 4
        private const val UPCOMING_MATCH = "upcoming_match"
        private const val POWERED_BY = "poweredBy"
        private const val DEFAULT_TAP_TO_SHARE_MS = 5000L

        /** How long each live stat stays; the score response can change it. */
        var recurringTimeMs: Long = 10000L

        /** How long each pre-match entry stays; the score response can change it. */
        var recurringPreMatchStatTimeout: Long = 15000L

        /** A match with nothing set, for "no match". */
        fun dummy() = FootballMatch(null, null, null, null, null, null, null, null, null, null, null)
    }
}
