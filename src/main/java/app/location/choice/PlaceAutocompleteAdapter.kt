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
 * The cities that Places predicts for the typed text, biased to the bounds, one row each (the
 * layout's text1 and text2); a tap hands the list and the row's position to the listener. An empty
 * text clears the list.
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

    class PredictionHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults = FilterResults()

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val text = constraint?.toString() ?: ""
            val ctx = context ?: return
            if (text.isBlank()) {
                show(null)
                return
            }
            GPlacesUtils.getAutoCompletePredictions(ctx, text, bounds, TypeFilter.CITIES,
                OnSuccessListener { show(it.autocompletePredictions) },
                OnFailureListener { show(null) },
                "PlaceAutocompleteAdapter:filter")
        }
    }

    private fun show(list: List<AutocompletePrediction>?) {
        predictions = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PredictionHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: PredictionHolder, position: Int) {
        val prediction = predictions!![position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = prediction.getPrimaryText(null)
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = prediction.getSecondaryText(null)
        holder.itemView.setOnClickListener { listener.onPlaceClicked(predictions, holder.adapterPosition) }
    }

    override fun getItemCount() = predictions?.size ?: 0
}
