package ads

/** Colours of the suggestion strip for the current keyboard theme. */
data class AdsColors(
    val background: Int,
    val text: Int?,
    val subText: Int?,
    val border: Int,
    val keyboardBackground: Int?,
)
