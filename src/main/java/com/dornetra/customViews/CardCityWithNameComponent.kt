/*
 * A card that shows one city's localized name and image and reports clicks to a listener. setCity
 * writes the name at once, then asks the Firestore repository for the image URL; the success
 * listener hands that URL to Picasso, and the card's visibility follows the outcome: visible once
 * the image loads, gone for a null city, a URL failure or an image error. Both listener classes
 * hold the city and the card, so their callbacks can log the city id and change the card's
 * visibility.
 */
package com.dornetra.customViews

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.event.DefaultCity
import app.data.firestore.FirestoreRepository
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.card.MaterialCardView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.dornetra.Utils.Language
import app.logging.Logger
import es.melnevio.dornetra.R

class CardCityWithNameComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private var city: DefaultCity? = null
    private var listener: OnCityClickListener? = null
    /**
     * Replaced in init by the current language, then passed to getLocalizedName when a city is
     * bound.
     */
    private var language: String = "ENG"

    init {
        initializeLayout()
        language = Language.getCurrentLanguage()
        // A click is forwarded only when a city is bound and a listener is set; otherwise it does
        // nothing.
        setOnClickListener() {
            if (this.city != null && listener != null) {
                listener?.onCityClicked(city!!)
            }
        }
    }

    private fun initializeLayout() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.cv_city_card_with_name, this, true)
    }


    fun setCity(city: DefaultCity?) {
        this.city = city
        bindCity()
    }

    fun setListener(listener: OnCityClickListener?) {
        this.listener = listener
    }

    fun setBlockNumber(blockNumber: Int) {

    }

    /**
     * A null city hides the card without clearing the name or image from an earlier city.
     */
    private fun bindCity() {

        city?.let {
            val onSuccessListener = ImageLoadSuccessListener(
                city = it,
                component = this
            )
            val onFailureListener = ImageLoadFailureListener(
                city = it,
                component = this
            )
            // The name is set before the image request, so it is already in place while the image
            // URL is still loading.
            findViewById<TextView>(ViewIds.cityName).text =
                it.getLocalizedName(language)
            FirestoreRepository.getDefaultCityImageUrl(
                it.id,
                onSuccessListener,
                onFailureListener
            )
        } ?: run {
            visibility = GONE
        }
    }

    interface OnCityClickListener {
        fun onCityClicked(city: DefaultCity)
    }

    private class ImageLoadSuccessListener(
        private val city: DefaultCity,
        private val component: CardCityWithNameComponent
    ) :
        OnSuccessListener<Uri> {
        override fun onSuccess(imageUri: Uri?) {
            val imageView = component.findViewById<ImageView>(ViewIds.cityImage)
            Picasso.get()
                .load(imageUri)
                .fit()
                .centerCrop()
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                        // Visibility is only restored here, so a card hidden earlier reappears
                        // only after an image has actually loaded.
                        component.visibility = View.VISIBLE
                    }

                    override fun onError(e: Exception?) {
                        component.visibility = View.GONE
                        Logger.error("Image not loaded success:${city.id} ${e?.localizedMessage}")
                    }
                })
        }
    }

    private class ImageLoadFailureListener(
        private val city: DefaultCity,
        private val component: CardCityWithNameComponent
    ) :
        OnFailureListener {
        override fun onFailure(e: Exception) {
            component.visibility = View.GONE
            Logger.error("Image not loaded failure:${city.id} ${e.localizedMessage}")
        }
    }
}
