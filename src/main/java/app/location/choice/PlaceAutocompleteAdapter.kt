/*
 * A RecyclerView adapter that is also Filterable: filtering a query asks Places for city
 * predictions inside the given bounds and shows each answer as a row. performFiltering does
 * nothing off the main thread. publishResults runs on the main thread and starts the request, and
 * its success or failure callback replaces the list through show. The tap listener receives the
 * whole list as it stands when tapped, together with the row's position.
 */
package app.location.choice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.places.GPlacesUtils
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

/**
 * The Places predictions for the typed text, one row each (primary and secondary text); a tap
 * hands the list and the row's position to the listener. Filtering with "" clears the list.
 */
class PlaceAutocompleteAdapter(
    private val context: Context?,
    private val layout: Int,
    private val bounds: LatLngBounds,
    private val listener: PlaceClickListener
) : RecyclerView.Adapter<PlaceAutocompleteAdapter.PredictionHolder>(), Filterable {

    interface PlaceClickListener {
        fun onPlaceClicked(item: List<AutocompletePrediction>?, position: Int)
    }

    /**
     * Null until the first filter result arrives; the private setter means only show replaces it.
     */
    var predictions: List<AutocompletePrediction>? = null
        private set

    class PredictionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val primary: TextView = view.findViewById(android.R.id.text1)
        val secondary: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PredictionHolder =
        PredictionHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: PredictionHolder, position: Int) {
        // getItemCount returns 0 while predictions is null, so RecyclerView binds no row before
        // show has set a list.
        val prediction = predictions!![position]
        holder.primary.text = prediction.getPrimaryText(null)
        holder.secondary.text = prediction.getSecondaryText(null)
        // adapterPosition is read at tap time rather than captured at bind time, so it matches the
        // row's current place if the list has changed since.
        holder.itemView.setOnClickListener { listener.onPlaceClicked(predictions, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = predictions?.size ?: 0

    private fun show(list: List<AutocompletePrediction>) {
        predictions = list
        // The whole list is replaced, so every row is rebound rather than computing item-level
        // changes.
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults = FilterResults()

        // The Places request is asynchronous and answers on the main thread, so it starts here.
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val query = constraint?.toString().orEmpty()
            // A missing context is treated like an empty query, and the list is cleared without a
            // request.
            if (query.isEmpty() || context == null) {
                show(emptyList())
                return
            }
            // TypeFilter.CITIES limits the predictions to cities. A failed request empties the
            // list rather than keeping the old rows.
            GPlacesUtils.getAutoCompletePredictions(context, query, bounds, TypeFilter.CITIES,
                OnSuccessListener<FindAutocompletePredictionsResponse> { show(it.autocompletePredictions) },
                OnFailureListener { show(emptyList()) },
                "PlaceAutocompleteAdapter:filter")
        }
    }
}
