/*
 * Mutable per-user record identified by userId. It holds a string-keyed map of arbitrary data, a
 * zone index, a timestamp, an optional LatLng location and a list of strings for the zone. Until
 * their setters run, these hold zone 0, timestamp -1, a null location and an empty list.
 */
package com.dornetra.customViews

import com.google.android.gms.maps.model.LatLng

import java.util.HashMap

class UserRecord(val userId: String) {
    private val data = hashMapOf<String, Any>()
    private val uptosInZone: MutableList<String> = arrayListOf()
    private var zoneIndex: Int = 0
    private var timestamp: Long = -1
    private var location: LatLng? = null

    /**
     * putAll replaces the values of keys that are already present.
     */
    fun putAllData(dataMap: HashMap<String, Any>) = this.data.putAll(dataMap)
    fun putData(key: String, data: Any) {
        this.data[key] = data
    }

    fun clearData() = data.clear()
    fun getData(key: String) = data[key]
    fun getZoneIndex(): Int = zoneIndex
    fun getTimestamp(): Long = timestamp
    fun getLocation(): LatLng? = location
    /**
     * Returns the internal list itself, typed as read-only, so a later setUptosInZone changes what
     * an earlier caller sees.
     */
    fun getUptosInZone(): List<String> {
        return uptosInZone
    }

    val isDataEmpty: Boolean
        get() = data.isEmpty()


    fun setZoneIndex(zoneIndex: Int) {
        this.zoneIndex = zoneIndex
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setLocation(latLng: LatLng) {
        this.location = latLng
    }

    fun setUptosInZone(uptosInZone: List<String>) {
        // Clears and then copies, so the record never keeps a reference to the caller's list.
        this.uptosInZone.clear()
        this.uptosInZone.addAll(uptosInZone)
    }

}
