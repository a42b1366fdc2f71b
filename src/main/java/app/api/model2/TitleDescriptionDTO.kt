/*
 * Gson-mapped text keyed by the CAT, ENG and ESP codes, which can be turned back into a map using
 * the same keys.
 */
package app.api.model2

import com.google.gson.annotations.SerializedName

data class TitleDescriptionDTO(
        @SerializedName("CAT") var cat : String?,
        @SerializedName("ENG") var eng : String?,
        @SerializedName("ESP") var esp : String?
){
        /**
         * Null values are kept as entries, so the map always has exactly three keys.
         */
        fun toMap() : HashMap<String, String?>{
                return hashMapOf(
                        "CAT" to cat,
                        "ENG" to eng,
                        "ESP" to esp
                )
        }
}
