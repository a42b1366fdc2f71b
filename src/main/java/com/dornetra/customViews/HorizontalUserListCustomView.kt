package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.agenda.presenter.ItemSpacingDecoration
import app.agenda.presenter.UserImageAdapter
import app.model.UserRole
import app.styles.ViewIds

import es.melnevio.dornetra.R

class HorizontalUserListCustomView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	private lateinit var adapter: UserImageAdapter

	private var listener: ClickListener? = null
	/**
	 * The adapter keeps this same list instance. setUsers therefore changes it in place and never
	 * replaces it.
	 */
	private val userIds: MutableList<String> = mutableListOf()

	init {
		LayoutInflater.from(context).inflate(R.layout.horizontal_user_list_custom_view, this, true)

		// This passes the userIds instance itself, so changes made in setUsers reach the adapter
		// before notifyDataSetChanged.
		adapter = UserImageAdapter(context = context, userIdList = userIds)

		findViewById<RecyclerView>(ViewIds.reyclerview).addItemDecoration(ItemSpacingDecoration())
		findViewById<RecyclerView>(ViewIds.reyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
		findViewById<RecyclerView>(ViewIds.reyclerview).adapter = adapter


		setupClickListener()
	}

	private fun setupClickListener() {
		// The listener is on the container, so taps that the RecyclerView handles itself may never
		// reach it.
		setOnClickListener {
			listener?.onClick()
		}
	}

	/**
	 * Sets the list of user image IDs to display in the RecyclerView.
	 * This method takes a list of user image IDs and sets them to be displayed in the RecyclerView.
	 *
	 * @param userImageIdList The list of user image IDs to display.
	 */
	fun setUsers(userImageIdList: List<String>, ownerType: UserRole, ownerId: String) {
		// Clearing first means the list shows exactly the given ids; an empty list shows nothing.
		// The owner is set before notifying, so rebinding uses the new owner.
		userIds.clear()
		userIds.addAll(userImageIdList)
		// Only UserRole.BUSINESS sets the flag; every other role passes false.
		adapter.setOwner(ownerId, ownerType == UserRole.BUSINESS)
		adapter.notifyDataSetChanged()
	}

	interface ClickListener {
		fun onClick()
	}

	/**
	 * Sets the click listener for the HorizontalUserListCustomView.
	 * This method takes a ClickListener object and sets it as the listener for the HorizontalUserListCustomView.
	 *
	 * @param listener2 The ClickListener object to set as the listener for the HorizontalUserListCustomView.
	 */
	fun setListener(listener2: ClickListener?) {
		listener = listener2
	}
}
