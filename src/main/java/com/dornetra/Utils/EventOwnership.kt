/*
 * Answers two questions about events: whether the start or end timestamp falls on today, and which
 * user in userList is flagged true.
 */
package com.dornetra.Utils

import android.text.format.DateUtils
import app.event.Event
import app.model.EventEntry as DornetraEvent

class EventOwnership {

  companion object Companion{
    fun isEventToday(event: Event): Boolean{
      return DateUtils.isToday(event.dateFrom.time) || DateUtils.isToday(event.dateTo.time);
    }

    fun getSelectedUserName(sharyPlan: DornetraEvent): String{


      // When several users are true, the iteration order of userList decides which name is
      // returned.
      for(userMap: Map.Entry<String,Boolean> in sharyPlan.userList){
        if(userMap.value){
          return userMap.key;
        }
      }

     return "";
    }
  }

}
