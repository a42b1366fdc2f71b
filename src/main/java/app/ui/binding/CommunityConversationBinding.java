/*
 * Holds typed references to the views of the community conversation screen so callers can reach
 * them without repeated lookups. inflate builds the view tree from the layout and passes it to
 * bind. bind can also be called directly on a tree inflated elsewhere. It resolves each required
 * child by id in a fixed order and hands all of them to the private constructor, or throws on the
 * first one missing. Every field is final and set once, so a binding never changes after bind
 * returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dornetra.customViews.EmptyChatComponent;
import com.dornetra.customViews.MatButtonBig;
import com.dornetra.customViews.ToolbarCustomView;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.MessagesSuggestionComponent;

/**
 * A class containing a reference to the root view and all its children that have an ID.
 */
public final class CommunityConversationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout communityButton;

  @NonNull
  public final FrameLayout groupButton;

  @NonNull
  public final View createEvent;

  @NonNull
  public final View createEventDivider;

  @NonNull
  public final FrameLayout sendMessage;

  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final FrameLayout loaderView;

  @NonNull
  public final MatButtonBig joinButton;

  @NonNull
  public final FrameLayout joinContainer;

  @NonNull
  public final MessagesSuggestionComponent suggestions;

  @NonNull
  public final FrameLayout emptyChatContainer;

  @NonNull
  public final EmptyChatComponent emptyChat;

  @NonNull
  public final FrameLayout messageContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ToolbarCustomView toolbar;

  /**
   * Private, so every instance comes from bind, which has already checked that each view it passes
   * here is non-null.
   */
  private CommunityConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout communityButton, @NonNull FrameLayout groupButton,
      @NonNull View createEvent, @NonNull View createEventDivider,
      @NonNull FrameLayout sendMessage, @NonNull EditText messageEditText,
      @NonNull FrameLayout loaderView, @NonNull MatButtonBig joinButton,
      @NonNull FrameLayout joinContainer, @NonNull MessagesSuggestionComponent suggestions,
      @NonNull FrameLayout emptyChatContainer, @NonNull EmptyChatComponent emptyChat,
      @NonNull FrameLayout messageContainer, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout container, @NonNull ToolbarCustomView toolbar) {
    this.rootView = rootView;
    this.communityButton = communityButton;
    this.groupButton = groupButton;
    this.createEvent = createEvent;
    this.createEventDivider = createEventDivider;
    this.sendMessage = sendMessage;
    this.messageEditText = messageEditText;
    this.loaderView = loaderView;
    this.joinButton = joinButton;
    this.joinContainer = joinContainer;
    this.suggestions = suggestions;
    this.emptyChatContainer = emptyChatContainer;
    this.emptyChat = emptyChat;
    this.messageContainer = messageContainer;
    this.recyclerView = recyclerView;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so a non-null parent only supplies
    // layout params for the root, and the addView below is the single attach step. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_community_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If any required child is missing from the inflated layout, bind throws, so this never
    // returns a partly filled binding.
    return bind(root);
  }

  @NonNull
  public static CommunityConversationBinding bind(@NonNull View rootView) {
    // Keeps the id of the most recent lookup, so when the block is left early it still names the
    // view that was not found.
    int id;
    // Each break jumps past the return to the throw at the end. Only the first missing id in this
    // order is reported, and the views after it are never looked up.
    missingId: {
      id = R.id.container_community_button;
      // findViewById searches the root and its descendants and returns null when nothing has this
      // id. Its result is cast to the declared type, so a view with this id but another class
      // throws ClassCastException instead of the missing-view error.
      ConstraintLayout communityButton = rootView.findViewById(id);
      if (communityButton == null) {
        break missingId;
      }

      id = R.id.container_group_button;
      FrameLayout groupButton = rootView.findViewById(id);
      if (groupButton == null) {
        break missingId;
      }

      id = R.id.conversation_community_create_event;
      View createEvent = rootView.findViewById(id);
      if (createEvent == null) {
        break missingId;
      }

      id = R.id.conversation_community_create_event_divider;
      View createEventDivider = rootView.findViewById(id);
      if (createEventDivider == null) {
        break missingId;
      }

      id = R.id.conversation_community_send_message;
      FrameLayout sendMessage = rootView.findViewById(id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.conversation_message_edit_text;
      EditText messageEditText = rootView.findViewById(id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.loader_view_community_conversation;
      FrameLayout loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.message_community_join_button;
      MatButtonBig joinButton = rootView.findViewById(id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.message_community_join_container;
      FrameLayout joinContainer = rootView.findViewById(id);
      if (joinContainer == null) {
        break missingId;
      }

      id = R.id.message_suggestions;
      MessagesSuggestionComponent suggestions = rootView.findViewById(id);
      if (suggestions == null) {
        break missingId;
      }

      id = R.id.messages_community_emtpy_chat;
      FrameLayout emptyChatContainer = rootView.findViewById(id);
      if (emptyChatContainer == null) {
        break missingId;
      }

      id = R.id.messages_community_emtpy_chat_component;
      EmptyChatComponent emptyChat = rootView.findViewById(id);
      if (emptyChat == null) {
        break missingId;
      }

      id = R.id.messages_community_message_container;
      FrameLayout messageContainer = rootView.findViewById(id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.messages_community_recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // A cast rather than a lookup, so id keeps the recycler view's id here. A root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.toolbar_community_conversation;
      ToolbarCustomView toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded. The root is passed twice, once as
      // rootView and once as container.
      return new CommunityConversationBinding((ConstraintLayout) rootView, communityButton,
          groupButton, createEvent, createEventDivider, sendMessage, messageEditText, loaderView,
          joinButton, joinContainer, suggestions, emptyChatContainer, emptyChat, messageContainer,
          recyclerView, container, toolbar);
    }
    // getResourceName returns the package:type/entry form of the id. For example, if the loader
    // view is absent, id still holds R.id.loader_view_community_conversation and the message ends
    // with id/loader_view_community_conversation.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a layout without a required view fails at bind time
    // instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
