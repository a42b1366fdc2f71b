// Stand-in for Google Sign-In's sign-in screen: it answers at once with the account set by setAccount or by
// the system properties google.signin.email and google.signin.name, and as cancelled when none is set.
package com.google.android.gms.auth.api.signin.internal;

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

public class SignInHubActivity extends Activity {
    public static final String EXTRA_WANTS_ID_TOKEN = "signin.wants_id_token";
    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_EMAIL = "signin.email";
    public static final String EXTRA_NAME = "signin.name";
    public static final String EXTRA_ID_TOKEN = "signin.id_token";

    private static String accountEmail;
    private static String accountName;

    /** The Google account the next sign-ins answer with; a null email means none. */
    public static void setAccount(String email, String name) {
        accountEmail = email;
        accountName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer comes at once from a set account or system properties, with no account
        // picker, unlike the real sign-in screen.
        String email = accountEmail != null ? accountEmail : System.getProperty("google.signin.email");
        String name = accountEmail != null ? accountName : System.getProperty("google.signin.name");
        if (email == null || email.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            String id = subjectOf(email);
            Intent answer = new Intent()
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_EMAIL, email)
                    .putExtra(EXTRA_NAME, name);
            if (getIntent().getBooleanExtra(EXTRA_WANTS_ID_TOKEN, false)) {
                answer.putExtra(EXTRA_ID_TOKEN, idToken(id, email, name));
            }
            setResult(RESULT_OK, answer);
        }
        finish();
    }

    /** A stable numeric account id made from the email. */
    private static String subjectOf(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("google:" + email).getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, digest).toString().substring(0, 21);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An unsigned JWT: base64url(header).base64url(claims). with sub, email and name. */
    private static String idToken(String id, String email, String name) {
        try {
            JSONObject claims = new JSONObject().put("sub", id).put("email", email);
            if (name != null) {
                claims.put("name", name);
            }
            // The token is unsigned (alg none) with an empty signature part, while real Google ID
            // tokens are signed and carry more claims.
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
