/*
 * Holds the server flags and minimum version as a plain value; unlike the other types here it is
 * not Serializable.
 */
package app.event

class ServerStatus(val isInMaintenance: Boolean,
                   val minVersion: String,
                   val covid19: Boolean) {



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerStatus) return false

        if (isInMaintenance != other.isInMaintenance) return false
        if (minVersion != other.minVersion) return false
        if (covid19 != other.covid19) return false

        return true
    }

    /**
     * Each Boolean counts as 1 for true and 0 for false before being mixed with the version hash
     * by 31.
     */
    override fun hashCode(): Int {
        var result = if (isInMaintenance) 1 else 0
        result = 31 * result + minVersion.hashCode()
        result = 31 * result + (if (covid19) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ServerStatus(isInMaintenance=$isInMaintenance, minVersion=$minVersion, covid19=$covid19)"
    }

}
