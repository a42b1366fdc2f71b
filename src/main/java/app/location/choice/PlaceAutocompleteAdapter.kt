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

/**
 * The place picker's list: its filter asks Places for the cities that match the typed text within
 * the bounds; a tapped row goes to the click listener.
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

    var predictions: List<AutocompletePrediction>? = null
        private set

    class PredictionHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PredictionHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: PredictionHolder, position: Int) {
        val prediction = predictions!![position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = prediction.getPrimaryText(null)
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = prediction.getSecondaryText(null)
        holder.itemView.setOnClickListener { listener.onPlaceClicked(predictions, holder.adapterPosition) }
    }

    override fun getItemCount() = predictions?.size ?: 0

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults()

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val text = constraint?.toString().orEmpty()
            if (text.isEmpty() || context == null) {
                predictions = null
                notifyDataSetChanged()
                return
            }
            GPlacesUtils.getAutoCompletePredictions(context, text, bounds, TypeFilter.CITIES,
                OnSuccessListener { response ->
                    predictions = response.autocompletePredictions
                    notifyDataSetChanged()
                }, OnFailureListener { }, "PlaceAutocompleteAdapter")
        }
    }
}
