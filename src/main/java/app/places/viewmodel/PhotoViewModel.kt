/*
 * Loads one place photo per ViewModel through the repository on an IO thread and publishes its
 * loading, success or error state as LiveData on the main thread.
 */
package app.places.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.places.core.repository.PlaceRepository
import com.google.android.libraries.places.api.model.PhotoMetadata
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PhotoViewModel(private var repository: PlaceRepository): BaseViewModel() {

    private val photoLiveData = MutableLiveData<Resource<Bitmap>>()

    fun loadPhoto(photoMetadata: PhotoMetadata) : LiveData<Resource<Bitmap>> {
        // Only the first call subscribes. Later calls, even with other metadata, return the same
        // LiveData, because the loading value set at subscribe already makes it non-null.
        if (photoLiveData.value == null) {
            val photoDisposable = repository.getPlacePhoto(photoMetadata)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { photoLiveData.setValue(Resource.loading()) }
                .subscribe ({ result: Bitmap ->
                    photoLiveData.setValue(Resource.success(result))
                }, { error: Throwable ->
                    photoLiveData.setValue(Resource.error(error))
                })
            addDisposable(photoDisposable)
        }
        return photoLiveData
    }

}
