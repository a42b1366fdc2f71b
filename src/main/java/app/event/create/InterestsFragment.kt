/*
 * Shows topic chips grouped by category for creating an event; a click writes the chip's emoji,
 * base category, subcategory tag and description into an EventInfoViewModel shared with the host
 * activity, then notifies an optional ChipSelectionListener. onCreate reads the origin flags and
 * community or group id from the arguments. onViewCreated resets the view model, presets privacy
 * for community (public) or group (private) origins, builds the chips and toolbar, and may open a
 * PrivacyBottomSheet. The sheet sends the chosen PrivacyLevel back through onPrivacySelected. The
 * view model is assigned in onCreate, before any chip click or sheet callback can reach it.
 */
package app.event.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.base.AnalyticsFragment
import app.event.model.PrivacyBottomSheet
import app.event.model.PrivacyLevel
import meetup.model.Category
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.Category as TopicCategory
import com.dornetra.Utils.TopicUtils
import com.dornetra.customViews.CustomToolbar
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import app.ui.binding.CreateEventInterestBinding

class InterestsFragment :
	AnalyticsFragment(),
	PrivacyBottomSheet.PrivacyListener {

	/**
	 * Origin flags, filled only from the arguments in onCreate; together they decide bottom
	 * navigation, the back arrow, preset privacy and whether submit starts enabled.
	 */
	private var isFromCommunity: Boolean = false
	private var isFromCommunityPrivate: Boolean = false
	private var isFromGroup: Boolean = false
	private var _binding: CreateEventInterestBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
	 */
	private val binding get() = _binding!!
	private lateinit var viewModel: EventInfoViewModel
	/**
	 * Created again in each onViewCreated, and dismissed in onPause and after a privacy choice.
	 */
	private var bottomSheet: PrivacyBottomSheet? = null

	// Para exponer selección al host
	interface ChipSelectionListener {
		fun onChipSelected()
	}
	/**
	 * Chip clicks call this after the view model is updated; a null listener means nothing more
	 * happens.
	 */
	private var chipListener: ChipSelectionListener? = null
	fun setChipListener(listener: ChipSelectionListener?) {
		chipListener = listener
	}

	// Chips agrupados por categoría
	private var chipsByCategory: Map<TopicCategory, List<Chip>> = mutableMapOf()

	/**
	 * collapsedMode only matters on the first build; later calls reuse the cached chips whatever
	 * list is passed.
	 */
	private fun populateChips(collapsedMode: List<String> = ArrayList()) {
		// Crear los chips una sola vez y reutilizarlos
		if (chipsByCategory.isEmpty()) {
			chipsByCategory = TopicUtils.getChipsByCategory(requireContext(), collapsedMode)
		}

		// Asignar listener a cada chip
		chipsByCategory.forEach { (category, chips) ->
			chips.forEach { chip ->
				// Si el chip ya tenía padre anterior, limpiar para evitar excepciones
				(chip.parent as? ViewGroup)?.removeAllViews()
				// Clears any check left from an earlier view so that no chip looks selected after
				// the view model reset.
				chip.isChecked = false
				chip.setOnClickListener { v ->
					val ctx = context ?: return@setOnClickListener
					// The chip tag acts as the subcategory key: it yields the emoji, base category
					// and description, and is stored as subCategory.
					val topic = TopicUtils.getTopicEmoji(v.tag.toString(), ctx)
					val cat = mapTagToCategory(v.tag.toString())
					val desc = TopicUtils.getTopicDescription(v.tag.toString())
					viewModel.setCategory(emoji = topic, category = cat, subCategory = v.tag as String, subCategoryName = desc)
					chipListener?.onChipSelected()
				}
			}
		}

		// Añadir los chips de cada categoría a su flexbox
		chipsByCategory[TopicCategory.SOCIAL]?.let { addChipsOrHide(binding.flexboxSocial, it) }
		chipsByCategory[TopicCategory.SPORT]?.let { addChipsOrHide(binding.flexboxSports, it) }
		chipsByCategory[TopicCategory.CULTURAL]?.let { addChipsOrHide(binding.flexboxCultural, it) }
		chipsByCategory[TopicCategory.MUSIC]?.let { addChipsOrHide(binding.flexboxMusic, it) }
		chipsByCategory[TopicCategory.CITY_LIFE]?.let { addChipsOrHide(binding.flexboxCitylife, it) }

		// Custom chip
		val customChip = TopicUtils.createCustomChip(requireContext(), false).apply {
			(parent as? ViewGroup)?.removeAllViews()
			isChecked = false
			setOnClickListener {
				this@InterestsFragment.context?.let {
					viewModel.setCategory(
						emoji = "📣",
						category = Category.CUSTOM,
						subCategory = "",
						subCategoryName = getString(R.string.cat_sharyplan_others)
					)
					chipListener?.onChipSelected()
				}
			}
		}
		// Añadir custom chip mediante helper
		addChipsOrHide(binding.flexboxCustom, listOf(customChip))
	}

	// Oculta el flexbox si no se pudo añadir ningún chip
	private fun addChipsOrHide(flexbox: FlexboxLayout?, categoryChips: List<Chip>) {
		// Example: if three chips all fail to attach, added is 0 and the flexbox is hidden; a
		// single success keeps it shown. A null flexbox is left alone.
		val added = addChips(flexbox, categoryChips)
		if (added == 0 && flexbox != null) {
			flexbox.visibility = View.GONE
		}
	}

	// Mapeo directo tag->Category
	private fun mapTagToCategory(tag: String): Category {
		// Any result other than the five listed categories maps to CUSTOM.
		return when (TopicUtils.findBaseCategory(tag)) {
			TopicCategory.MUSIC -> Category.MUSIC
			TopicCategory.SOCIAL -> Category.SOCIAL
			TopicCategory.CULTURAL -> Category.CULTURAL
			TopicCategory.SPORT -> Category.SPORT
			TopicCategory.CITY_LIFE -> Category.CITY_LIFE
			else -> Category.CUSTOM
		}
	}

	/**
	 * Runs on resume and when the sheet is cancelled, so cancelling logs the screen again; with no
	 * host activity nothing is logged.
	 */
	private fun logInterestsScreen() {
		// Garantizar host no nulo para AppTracker
		activity?.let { host ->
			val screenName = "s_3_0_interests"
			SearchTracker.setScreen(host, screenName)
			SearchTracker.logStringEvent(screenName, ArrayList())
		}
	}

	private fun setupToolbar() {
		val toolbar = binding.toolbar
		toolbar.setTitle(getString(R.string.CAT_title))

		if ((isFromGroup || isFromCommunity || isFromCommunityPrivate)) {
			binding.toolbar.showBackArrow()
			binding.toolbar.setListener(object : CustomToolbar.OnBackArrowClickListener {
				override fun onBackClick() {
					activity?.onBackPressed()
				}
			})
		} else {
			binding.toolbar.hideBackArrow()
		}
	}

	private fun showBottomSheet() {
		// Shows nothing if the sheet is null or the fragment has no activity.
		activity?.let { act ->
			bottomSheet?.show(act.supportFragmentManager, PrivacyBottomSheet.toString())
		}
	}

	override fun onCancelled() {
		logInterestsScreen()
	}

	override fun onPrivacySelected(positionClicked: PrivacyLevel) {
		// Closes the sheet first, then stores the chosen level in the shared view model.
		bottomSheet?.dismiss()
		viewModel.setPrivacy(positionClicked)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Usar requireActivity para que el VM sea compartido con el host
		viewModel = ViewModelProvider(requireActivity()).get(EventInfoViewModel::class.java)
		arguments?.let {
			isFromCommunity = it.getBoolean(ARGS_IS_FROM_COMMUNITY)
			isFromCommunityPrivate = it.getBoolean(ARGS_IS_FROM_COMMUNITY_PRIVATE)
			isFromGroup = it.getBoolean(ARGS_IS_FROM_GROUP)

			if (isFromCommunity || isFromCommunityPrivate) {
				// A missing id falls back to the given default instead of null.
				val communityId = it.getString(ARGS_COMMUNITIES_ID, "")
				viewModel.setCommunityId(communityId)
			}
			if (isFromGroup) {
				val groupId = it.getString(ARGS_GROUP_ID, "")
				viewModel.setGroupId(groupId)
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager adds the returned root itself.
		_binding = CreateEventInterestBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the binding so the destroyed view tree is not held; the cached chips still point
		// to their old parents until the next populateChips.
		_binding = null
	}

	override fun onPause() {
		super.onPause()
		// Dismissing a dialog fragment during pause may throw, so any exception is swallowed to
		// keep onPause from failing.
		try {
			bottomSheet?.dismiss()
		} catch (e: Exception) {
			// Intentionally ignored
		}
	}

	override fun onResume() {
		super.onResume()
		logInterestsScreen()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Bottom navigation is shown only when none of the three origin flags is set.
		if (!isFromCommunity() && !isFromPrivateCommunity() && !isFromGroup()) {
			(activity as? MainActivity)?.showBottomNav()
		} else {
			(activity as? MainActivity)?.hideBottomNav()
		}
		// Inicializa el BottomSheet con listener
		bottomSheet = PrivacyBottomSheet.newInstance()
		bottomSheet?.setListener(this)
		// Resetea el estado de la ViewModel
		viewModel.reset(isFromCommunity(), isFromGroup())
		if (isFromCommunity() || isFromPrivateCommunity()) {
			viewModel.setPrivacy(PrivacyLevel.PUBLIC)
		}
		// If both community and group flags are set, this branch runs last and PRIVATE is kept.
		if (isFromGroup()) {
			viewModel.setPrivacy(PrivacyLevel.PRIVATE)
		}
		viewModel.setSubmitEnabled(isFromGroup() || isFromCommunity() || isFromPrivateCommunity())
		// Inicializa los chips
		populateChips()
		setupToolbar()
		// The sheet opens only for a plain origin with no privacy yet and the stored preference
		// flag false.
		if (!viewModel.hasPrivacy() &&
			!prefs.getBoolean("from_created_event", false) &&
			!isFromGroup() &&
			!isFromCommunity() &&
			!isFromPrivateCommunity()
		) {
			showBottomSheet()
		}
	}

	companion object {
		fun newInstance(
			instance: Int = 0,
			isFromCommunity: Boolean = false,
			isFromCommunityPrivate: Boolean = false,
			isFromGroup: Boolean = false,
			communityId: String = "",
			groupId: String = ""
		): InterestsFragment {
			val args = Bundle().apply {
				putInt(ARGS_INSTANCE, instance)
				putBoolean(ARGS_IS_FROM_COMMUNITY, isFromCommunity)
				putBoolean(ARGS_IS_FROM_COMMUNITY_PRIVATE, isFromCommunityPrivate)
				putBoolean(ARGS_IS_FROM_GROUP, isFromGroup)
				putString(ARGS_COMMUNITIES_ID, communityId)
				putString(ARGS_GROUP_ID, groupId)
			}

			val fragment = InterestsFragment().apply { arguments = args }
			return fragment
		}

		private const val ARGS_COMMUNITIES_ID = "args_communities_id"
		private const val ARGS_GROUP_ID = "args_community_id"
		private const val ARGS_IS_FROM_COMMUNITY = "args_is_from_community"
		private const val ARGS_IS_FROM_COMMUNITY_PRIVATE = "args_is_from_private_community"
		private const val ARGS_IS_FROM_GROUP = "args_is_from_group"
		private const val ARGS_INSTANCE = "argsInstance"
	}

	/**
	 * Counts only chips whose addView returned without throwing; a failing chip is skipped with no
	 * error. A null flexbox gives 0.
	 */
	private fun addChips(flexboxLayout: FlexboxLayout?, chips: List<Chip>): Int {
		var added = 0
		chips.forEach { chip ->
			try {
				flexboxLayout?.apply {
					addView(chip)
					added++
				}
			} catch (e: Exception) {}
		}
		return added
	}
}
