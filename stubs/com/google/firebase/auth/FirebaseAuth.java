// Stand-in for Firebase Auth (not served): accounts, the signed-in user and auth state listeners, kept in memory.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance per process holds every account: email and password, Google, Facebook and phone.
 * Each operation does its work at once and returns a completed Task, whose listeners run on the
 * main looper. Auth state listeners are called there too: once when added, then on every sign-in
 * and sign-out.
 *
 * <p>Google and Facebook tokens are read as unsigned JWTs ({@code base64url(header).base64url(payload).});
 * the payload's {@code sub} is the account's identity at that provider, {@code email} and
 * {@code name} (and {@code picture}, if present) its profile. A token of another shape is itself the
 * identity.
 *
 * <p><b>Stand-in only:</b> nothing is mailed or texted.
 * {@link #getStandInMailOutbox()} lists the verification and password-reset mails "sent" (address,
 * action code, continue URL, language); {@link #applyActionCode(String)} with a verification mail's
 * code does what the mail's link does. {@link #getStandInSmsOutbox()} lists the SMS "sent" by phone
 * verification (number, verification id, code), the code being what a user types into the app.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** Stand-in only: a mail or SMS the stand-in would have sent. */
    public static final class StandInMessage {
        public static final String VERIFY_EMAIL = "VERIFY_EMAIL";
        public static final String PASSWORD_RESET = "PASSWORD_RESET";
        public static final String SMS = "SMS";

        /** {@link #VERIFY_EMAIL}, {@link #PASSWORD_RESET} or {@link #SMS}. */
        public final String kind;
        /** The email address or the phone number. */
        public final String to;
        /** A mail's action code, or the SMS code. */
        public final String code;
        /** SMS only: the verification id the code belongs to. */
        public final String verificationId;
        /** Mails only: the URL of the ActionCodeSettings. */
        public final String continueUrl;
        /** The language set through setLanguageCode()/useAppLanguage(), or null. */
        public final String languageCode;

        private StandInMessage(String kind, String to, String code, String verificationId, String continueUrl,
                               String languageCode) {
            this.kind = kind;
            this.to = to;
            this.code = code;
            this.verificationId = verificationId;
            this.continueUrl = continueUrl;
            this.languageCode = languageCode;
        }

        @Override
        public String toString() {
            return kind + " to " + to + ": " + code;
        }
    }

    /** A provider's view of an account, as listed in getProviderData(). */
    static final class ProviderEntry implements UserInfo {
        private final String providerId;
        private final String uid;
        private final String displayName;
        private final String email;
        private final Uri photoUrl;

        ProviderEntry(String providerId, String uid, String displayName, String email, Uri photoUrl) {
            this.providerId = providerId;
            this.uid = uid;
            this.displayName = displayName;
            this.email = email;
            this.photoUrl = photoUrl;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getEmail() {
            return email;
        }

        Uri getPhotoUrl() {
            return photoUrl;
        }
    }

    /** An account as the service keeps it. */
    static final class Account {
        final String uid;
        String email;
        String password;
        String displayName;
        Uri photoUrl;
        boolean emailVerified;
        final Map<String, ProviderEntry> providers = new LinkedHashMap<>();

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static final String MSG_INVALID_EMAIL = "The email address is badly formatted.";
    private static final String MSG_USER_NOT_FOUND =
            "There is no user record corresponding to this identifier. The user may have been deleted.";
    private static final String MSG_WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    private static final String MSG_EMAIL_IN_USE = "The email address is already in use by another account.";
    private static final String WEAK_PASSWORD_REASON = "Password should be at least 6 characters";
    private static final String MSG_ACCOUNT_EXISTS = "An account already exists with the same email address but "
            + "different sign-in credentials. Sign in using a provider associated with this email address.";
    private static final String MSG_CREDENTIAL_IN_USE = "This credential is already associated with a different user account.";
    private static final String MSG_PROVIDER_ALREADY_LINKED = "User has already been linked to the given provider.";
    private static final String MSG_NO_SUCH_PROVIDER = "User was not linked to an account with the given provider.";
    private static final String MSG_INVALID_ACTION_CODE = "The out of band code is invalid. This can happen if the code "
            + "is malformed, expired, or has already been used.";
    private static final String MSG_INVALID_VERIFICATION_CODE = "The sms verification code used to create the phone auth "
            + "credential is invalid. Please resend the verification code sms and be sure use the verification code "
            + "provided by the user.";
    private static final String MSG_INVALID_VERIFICATION_ID =
            "The verification ID used to create the phone auth credential is invalid.";
    private static final String MSG_INVALID_PHONE_NUMBER = "The format of the phone number provided is incorrect. "
            + "Please enter the phone number in a format that can be parsed into E.164 format. E.164 phone numbers are "
            + "written in the format [+][country code][subscriber number including area code].";

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static FirebaseAuth instance;

    /**
     * Accounts and the signed-in user exist only in this process's memory, so a restart begins
     * with no accounts and nobody signed in; Firebase Auth keeps accounts on its servers and the
     * user signed in across restarts.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final List<StandInMessage> mailOutbox = new ArrayList<>();
    private final List<StandInMessage> smsOutbox = new ArrayList<>();
    /** Unused verification action codes, each with the uid it verifies. */
    private final Map<String, String> verifyCodes = new HashMap<>();
    /** Open phone verifications: verification id to the SMS sent. */
    private final Map<String, StandInMessage> verifications = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseUserImpl currentUser;
    private String languageCode;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** The language of the mails and SMS sent from now on. */
    public synchronized void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /** Sends mails and SMS in the device's language. */
    public void useAppLanguage() {
        setLanguageCode(Locale.getDefault().toLanguageTag());
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", MSG_INVALID_EMAIL));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ " + WEAK_PASSWORD_REASON + " ]", WEAK_PASSWORD_REASON));
        }
        if (findByEmail(email) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", MSG_EMAIL_IN_USE));
        }
        Account account = newAccount();
        account.email = email.toLowerCase(Locale.ROOT);
        account.password = password;
        account.providers.put("password", new ProviderEntry("password", account.email, null, account.email, null));
        return Tasks.forResult(signIn(account, true));
    }

    /**
     * Adds an email account under a fixed uid, as the service's console does for the app's own
     * profiles (the CSV importer serves only the uid that the app names).
     */
    public synchronized void addStandInAccount(String uid, String email, String password) {
        Account account = new Account(uid);
        account.email = email.toLowerCase(Locale.ROOT);
        account.password = password;
        account.providers.put("password", new ProviderEntry("password", account.email, null, account.email, null));
        accounts.put(uid, account);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", MSG_INVALID_EMAIL));
        }
        Account account = findByEmail(email);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", MSG_USER_NOT_FOUND));
        }
        if (account.password == null || !account.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", MSG_WRONG_PASSWORD));
        }
        return Tasks.forResult(signIn(account, false));
    }

    /**
     * Signs in the account bound to the credential's identity at its provider, creating it the first
     * time; a phone credential must carry the code sent for its verification id.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        ProviderEntry identity;
        try {
            identity = identityOf(credential);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        Account account = findByProvider(identity.getProviderId(), identity.getUid());
        if (account != null) {
            return Tasks.forResult(signIn(account, false));
        }
        if (identity.getEmail() != null && findByEmail(identity.getEmail()) != null) {
            return Tasks.forException(
                    new FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL", MSG_ACCOUNT_EXISTS));
        }
        account = newAccount();
        account.email = identity.getEmail();
        account.displayName = identity.getDisplayName();
        account.photoUrl = identity.getPhotoUrl();
        // Google vouches for the address it gives; the other providers' addresses count as unverified.
        account.emailVerified = identity.getEmail() != null && GoogleAuthProvider.PROVIDER_ID.equals(identity.getProviderId());
        account.providers.put(identity.getProviderId(), identity);
        return Tasks.forResult(signIn(account, true));
    }

    /** Puts a reset mail with an action code in {@link #getStandInMailOutbox()}. */
    public synchronized Task<Void> sendPasswordResetEmail(String email, ActionCodeSettings settings) {
        checkNotEmpty(email);
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", MSG_INVALID_EMAIL));
        }
        Account account = findByEmail(email);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", MSG_USER_NOT_FOUND));
        }
        // The reset code is only recorded in the outbox and never kept for checking, so
        // applyActionCode rejects it; in Firebase Auth the mailed link lets the user choose a new
        // password.
        mailOutbox.add(new StandInMessage(StandInMessage.PASSWORD_RESET, account.email, randomString(32), null,
                settings == null ? null : settings.url, languageCode));
        return Tasks.forResult(null);
    }

    /** Applies a verification mail's action code: the address counts as verified (a user sees it after reload()). */
    public synchronized Task<Void> applyActionCode(String code) {
        String uid = verifyCodes.remove(code);
        if (uid == null) {
            return Tasks.forException(new FirebaseAuthActionCodeException("ERROR_INVALID_ACTION_CODE", MSG_INVALID_ACTION_CODE));
        }
        Account account = accounts.get(uid);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", MSG_USER_NOT_FOUND));
        }
        account.emailVerified = true;
        return Tasks.forResult(null);
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        notifyAuthStateChanged();
    }

    /** Stand-in only: the verification and password-reset mails "sent" so far, oldest first. */
    public synchronized List<StandInMessage> getStandInMailOutbox() {
        return Collections.unmodifiableList(new ArrayList<>(mailOutbox));
    }

    /** Stand-in only: the phone verification SMS "sent" so far, oldest first. */
    public synchronized List<StandInMessage> getStandInSmsOutbox() {
        return Collections.unmodifiableList(new ArrayList<>(smsOutbox));
    }

    synchronized Task<Void> reload(FirebaseUser user) {
        Account account = accounts.get(user.getUid());
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", MSG_USER_NOT_FOUND));
        }
        ((FirebaseUserImpl) user).refresh(account);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> updateProfile(FirebaseUser user, UserProfileChangeRequest request) {
        Account account = accounts.get(user.getUid());
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", MSG_USER_NOT_FOUND));
        }
        if (request.displayNameSet) {
            account.displayName = request.displayName;
            ProviderEntry password = account.providers.get("password");
            if (password != null) {
                account.providers.put("password", new ProviderEntry("password", password.getUid(),
                        request.displayName, password.getEmail(), password.getPhotoUrl()));
            }
        }
        ((FirebaseUserImpl) user).refresh(account);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> sendEmailVerification(FirebaseUser user, ActionCodeSettings settings) {
        Account account = accounts.get(user.getUid());
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", MSG_USER_NOT_FOUND));
        }
        String code = randomString(32);
        verifyCodes.put(code, account.uid);
        mailOutbox.add(new StandInMessage(StandInMessage.VERIFY_EMAIL, account.email, code, null,
                settings == null ? null : settings.url, languageCode));
        return Tasks.forResult(null);
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        Account account = accounts.get(user.getUid());
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", MSG_USER_NOT_FOUND));
        }
        ProviderEntry identity;
        try {
            identity = identityOf(credential);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        if (account.providers.containsKey(identity.getProviderId())) {
            return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", MSG_PROVIDER_ALREADY_LINKED));
        }
        if (findByProvider(identity.getProviderId(), identity.getUid()) != null) {
            return Tasks.forException(
                    new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE", MSG_CREDENTIAL_IN_USE));
        }
        account.providers.put(identity.getProviderId(), identity);
        ((FirebaseUserImpl) user).refresh(account);
        return Tasks.forResult(new AuthResultImpl(user, false));
    }

    synchronized Task<AuthResult> unlink(FirebaseUser user, String providerId) {
        Account account = accounts.get(user.getUid());
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", MSG_USER_NOT_FOUND));
        }
        if (account.providers.remove(providerId) == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", MSG_NO_SUCH_PROVIDER));
        }
        ((FirebaseUserImpl) user).refresh(account);
        return Tasks.forResult(new AuthResultImpl(user, false));
    }

    void verifyPhoneNumber(PhoneAuthOptions options) {
        final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        final String number = options.phoneNumber.replaceAll("[\\s().-]", "");
        if (!number.matches("\\+[1-9][0-9]{6,14}")) {
            final FirebaseAuthInvalidCredentialsException failure =
                    new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER", MSG_INVALID_PHONE_NUMBER);
            mainHandler.post(() -> callbacks.onVerificationFailed(failure));
            return;
        }
        final String verificationId;
        synchronized (this) {
            verificationId = randomString(40);
            StandInMessage sms = new StandInMessage(StandInMessage.SMS, number,
                    String.format(Locale.ROOT, "%06d", random.nextInt(1000000)), verificationId, null, languageCode);
            smsOutbox.add(sms);
            verifications.put(verificationId, sms);
        }
        // Only onCodeSent is ever called on success here; Firebase Auth may also call
        // onVerificationCompleted when it verifies the number without the user typing the code.
        mainHandler.post(() -> callbacks.onCodeSent(verificationId, new PhoneAuthProvider.ForceResendingToken()));
    }

    /** The account's identity at the credential's provider, with the profile the provider gives. */
    private ProviderEntry identityOf(AuthCredential credential) throws FirebaseAuthException {
        if (credential instanceof PhoneAuthCredential) {
            String verificationId = ((PhoneAuthCredential) credential).verificationId;
            StandInMessage sms = verifications.get(verificationId);
            if (sms == null) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID", MSG_INVALID_VERIFICATION_ID);
            }
            if (!sms.code.equals(credential.token)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", MSG_INVALID_VERIFICATION_CODE);
            }
            verifications.remove(verificationId);
            return new ProviderEntry(PhoneAuthProvider.PROVIDER_ID, sms.to, null, null, null);
        }
        String token = credential.token == null ? "" : credential.token;
        String[] parts = token.split("\\.", -1);
        if (parts.length >= 2) {
            try {
                // The payload is decoded without checking any signature or asking the provider;
                // Firebase Auth verifies Google ID tokens and Facebook access tokens before it
                // signs anyone in.
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                if (claims.has("sub")) {
                    String picture = claims.optString("picture", null);
                    return new ProviderEntry(credential.getProvider(), claims.getString("sub"),
                            claims.optString("name", null), claims.optString("email", null),
                            picture == null ? null : Uri.parse(picture));
                }
            } catch (IllegalArgumentException | JSONException e) {
                // Not JWT-shaped: the whole token is the identity.
            }
        }
        return new ProviderEntry(credential.getProvider(), token, null, null, null);
    }

    private AuthResultImpl signIn(Account account, boolean isNewUser) {
        currentUser = new FirebaseUserImpl(this, account);
        notifyAuthStateChanged();
        return new AuthResultImpl(currentUser, isNewUser);
    }

    private Account newAccount() {
        Account account = new Account(randomString(28));
        accounts.put(account.uid, account);
        return account;
    }

    private Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private Account findByProvider(String providerId, String uid) {
        for (Account account : accounts.values()) {
            ProviderEntry entry = account.providers.get(providerId);
            if (entry != null && entry.getUid().equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private void notifyAuthStateChanged() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        mainHandler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    private String randomString(int length) {
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            out.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return out.toString();
    }

    private static void checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }
}
