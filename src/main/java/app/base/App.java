/*
 * A base Fragment that copies its launch options from the arguments Bundle into package-visible
 * fields during onCreate, then caches the signed-in Firebase user in a static field shared by
 * every instance. onAttach keeps the host as a Listener only when the host implements that
 * interface; otherwise listener stays null.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class App extends Fragment {
    public static FirebaseUser currentUser;
    Listener listener;

    int instance = 0;
    boolean isEdit = false;
    boolean isInvitation = false;
    boolean isFromCommunity = false;
    boolean isFromPrivateCommunity = false;
    boolean isFromGroup = false;
    String privateCommunityId = "";
    String privateCommunityUserProId = "";

    public interface Listener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onCreate( Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();

        // With no arguments Bundle, each flag keeps false, instance stays 0 and both ids stay
        // empty.
        if (args != null) {
            instance = args.getInt("argsInstance");
            isEdit = args.getBoolean("args_is_edit");
            isInvitation = args.getBoolean("args_is_invitation");
            isFromCommunity = args.getBoolean("args_is_from_community");
            isFromGroup = args.getBoolean("args_is_from_group");
            isFromPrivateCommunity = args.getBoolean("args_is_from_private_community");
            // A missing key keeps the "" default.
            privateCommunityId = args.getString("args_private_community_id", "");
            privateCommunityUserProId = args.getString("args_private_community_user_pro_id", "");
        }

        // This runs on each onCreate, so the static field holds the value read by the most
        // recently created fragment, which is null when nobody is signed in.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }
}
