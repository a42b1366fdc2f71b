package com.dornetra.Utils

import java.util.Calendar
import java.util.Date

class DateRangeUtils {

  companion object Companion {

    private val calendar: Calendar = Calendar.getInstance()

    /**
     * A range ending exactly at referenceStarTime never overlaps. A range that starts before the
     * reference start and ends after it overlaps. Otherwise the start must fall within the
     * reference, both ends inclusive.
     */
    fun overlapsRange(
      dateStart: Date,
      dateEnd: Date,
      referenceStarTime: Date,
      referenceEndTime: Date
    ): Boolean {

      if (dateEnd.before(referenceStarTime)) {
        return false
      }

      if (dateEnd == referenceStarTime) {
        return false
      }

      if ((dateStart.before(referenceStarTime)) && (dateEnd.after(referenceStarTime))) {
        return true
      }else  {
        if((dateStart.compareTo(referenceStarTime) >= 0) && (dateStart.compareTo(referenceEndTime) <= 0)){
          return true
        }
      }

      return false;
    }
  }
}
