/*
 * Models a version made of integers: major, minor and patch, then any extra components. Missing
 * leading parts are stored as -1. isAtLeast and isAtMost compare only major, minor and patch,
 * level by level. equals and hashCode also include the extra components.
 */
package nameresolver

abstract class BinaryVersion {

    private val major: Int
    private val minor: Int
    private val patch: Int

    private val components: List<Int>
    val numbers: IntArray

    /**
     * @param numbers version numbers: major, minor and patch, followed by any further components
     */
    constructor(
        vararg numbers: Int
    ) {
        this.numbers = numbers
        // Missing parts become -1, so version (2) compares as 2.-1.-1 and is never at least 2.0.0.
        this.major = this.numbers.getOrNull(0) ?: -1
        this.minor = this.numbers.getOrNull(1) ?: -1
        this.patch = this.numbers.getOrNull(2) ?: -1
        components = if (this.numbers.size > 3) {
            // The length check runs only when there are extra components. A version of up to three
            // numbers is always accepted.
            if (this.numbers.size > 1024)
                throw IllegalArgumentException("BinaryVersion with length more than 1024 are not supported. Provided length ${numbers.size}.")
            numbers.asList()
                .subList(3,numbers.size)
                .toList()
        } else
            emptyList()
    }

    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major > major) return true
        if (this.major < major) return false

        if (this.minor > minor) return true
        if (this.minor < minor) return false

        return this.patch >= patch
    }


    fun getMajor(): Int = major
    fun getMinor(): Int =minor
    fun isAtLeast(version: BinaryVersion): Boolean = isAtLeast(version.major, version.minor, version.patch)

    protected fun isCompatibleWith(ourVersion: BinaryVersion): Boolean {
        // A major of 0 needs an exact minor match: 0.3 against 0.4 is false. Otherwise majors must
        // match and our minor may be higher: 1.3 against 1.5 is true.
        return if (major == 0) ourVersion.major == 0 && minor == ourVersion.minor else major == ourVersion.major && minor <= ourVersion.minor
    }



    fun isAtMost(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major < major) return true
        if (this.major > major) return false

        if (this.minor < minor) return true
        if (this.minor > minor) return false

        return this.patch <= patch
    }

    override fun equals(other: Any?): Boolean {
        // Because the runtime classes must match, instances of different subclasses are never
        // equal, even with the same numbers.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as BinaryVersion

        return major == that.major && minor == that.minor && patch == that.patch && components == that.components
    }

    override fun hashCode(): Int {
        var result: Int = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + components.hashCode()
        return result
    }

    override fun toString(): String {
        val actualVersions: MutableList<Int> = ArrayList()
        for (number in numbers) {
            // Printing stops at the first -1, so (1, 2) prints "1.2", and no numbers print
            // "unknown".
            if (number == -1) {
                break
            }
            actualVersions.add(number)
        }
        return if (actualVersions.isEmpty()) "unknown" else actualVersions.joinToString(".")
    }

    companion object
}
