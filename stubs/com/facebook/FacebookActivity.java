// Stand-in for Facebook's login screen (there is no Facebook app or account here): it answers at once with
// the account set by setAccount or by the system properties facebook.login.email and facebook.login.name,
// and as cancelled when none is set. The token is an unsigned JWT carrying sub, email and name.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "facebook.token";
    public static final String EXTRA_USER_ID = "facebook.user_id";

    private static String accountEmail;
    private static String accountName;

    /** The Facebook account the next logins answer with; a null email means none. */
    public static void setAccount(String email, String name) {
        accountEmail = email;
        accountName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = accountEmail != null ? accountEmail : System.getProperty("facebook.login.email");
        String name = accountEmail != null ? accountName : System.getProperty("facebook.login.name");
        if (email == null || email.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            String userId = userIdOf(email);
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_TOKEN, token(userId, email, name))
                    .putExtra(EXTRA_USER_ID, userId));
        }
        finish();
    }

    /** A stable numeric user id made from the email. */
    private static String userIdOf(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("facebook:" + email).getBytes(StandardCharsets.UTF_8));
            // The SDK gets user ids from Facebook's servers; here the id is the first 16 decimal
            // digits of a SHA-256 digest, so one email always maps to one id.
            return new BigInteger(1, digest).toString().substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token(String userId, String email, String name) {
        try {
            JSONObject claims = new JSONObject().put("sub", userId).put("email", email);
            if (name != null) {
                claims.put("name", name);
            }
            // Facebook access tokens are opaque strings, not JWTs; this one names alg none and
            // ends with an empty signature part.
            return base64Url(new JSONObject().put("alg", "none").toString()) + "."
                    + base64Url(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
