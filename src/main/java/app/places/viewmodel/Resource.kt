/*
 * Wraps a result state. The factories give LOADING and NO_DATA neither data nor error, SUCCESS
 * only data and ERROR only the throwable, and the private constructor keeps other combinations
 * out.
 */
package app.places.viewmodel

class Resource<T> private constructor(val status: app.places.viewmodel.Resource.Status, val data: T?, val error : Throwable?) {

    companion object {
        fun <T> loading(): app.places.viewmodel.Resource<T> {
            return app.places.viewmodel.Resource(app.places.viewmodel.Resource.Status.LOADING, null, null)
        }

        fun <T> success(data: T): app.places.viewmodel.Resource<T> {
            return app.places.viewmodel.Resource(app.places.viewmodel.Resource.Status.SUCCESS, data, null)
        }

        fun <T> error(error : Throwable) : Resource<T> {
            return Resource(app.places.viewmodel.Resource.Status.ERROR, null, error)
        }

        fun <T> noData() : app.places.viewmodel.Resource<T> {
            return app.places.viewmodel.Resource(app.places.viewmodel.Resource.Status.NO_DATA, null, null)
        }
    }

    /**
     * data is set only for SUCCESS, and error only for ERROR.
     */
    enum class Status { LOADING, SUCCESS, ERROR, NO_DATA }
}
