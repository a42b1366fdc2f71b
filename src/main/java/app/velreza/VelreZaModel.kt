/*
 * Both calls return nothing and report back only through the presenter they are given.
 */
package app.velreza

/** Reads and saves a user's interests. */
interface VelreZaModel {
    fun saveTopics(userdID: String, topicsList: MutableList<String>, presenter: VelreZaPresenter)
    fun loadTopics(userdID: String, presenter: VelreZaPresenter)
}
