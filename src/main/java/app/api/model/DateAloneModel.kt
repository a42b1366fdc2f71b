/*
 * Serializable model holding one optional date string that only the class itself can set;
 * equality, hash code and text form all depend on that date alone, with a null date hashing to 0.
 */
package app.api.model

import java.io.Serializable

class DateAloneModel : Serializable, ApiModel {
    var date: String? = null
        private set
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateAloneModel) return false
        return date == other.date
    }
    
    override fun hashCode(): Int {
        return date?.hashCode() ?: 0
    }
    
    override fun toString(): String {
        return "DateAloneModel(date=$date)"
    }
}
