// Stand-in for the identity backend (a sign-in service) that can't be reached here: it keeps
// accounts, passwords, id tokens, providers, out-of-band codes and phone codes in memory and
// answers each call from that state. The codes that it "sends" by e-mail or text message stay
// in its outbox, where a caller reads them.
package app.cloud.identity.backend;

import app.cloud.client.core.internal.auth.CredentialCodeRequestData;
import app.cloud.client.core.internal.auth.EmailSignInRequestData;
import app.cloud.client.core.internal.auth.PhoneCodeRequestData;
import app.cloud.client.core.internal.auth.PhoneSignInRequestWithoutCode;
import app.cloud.client.core.internal.auth.PhoneVerifyRequestData;
import app.cloud.identity.auth.AuthCredential;
import app.cloud.identity.auth.PhoneCredential;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IdentityBackend {

    /** A refused call; the message is the backend's error code. */
    public static class Failure extends RuntimeException {
        public Failure(String code) {
            super(code);
        }
    }

    /** How the asynchronous calls answer. */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(String message);
    }

    public static class Account {
        public final String uid;
        public String email;
        public String password;
        public String displayName;
        public String phoneNumber;
        public boolean emailVerified;
        final Set<String> providers = new LinkedHashSet<>();

        Account(String uid) {
            this.uid = uid;
        }
    }

    public static class Session {
        public final String uid;
        public final String idToken;

        Session(String uid, String idToken) {
            this.uid = uid;
            this.idToken = idToken;
        }
    }

    public static class PhoneSession {
        public final String sessionInfo;
        public final String phoneNumber;
        String code;
        public boolean verified;

        PhoneSession(String sessionInfo, String phoneNumber, String code) {
            this.sessionInfo = sessionInfo;
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    private static class Oob {
        final String type;
        final String email;

        Oob(String type, String email) {
            this.type = type;
            this.email = email;
        }
    }

    /** A code sent by e-mail or text message, as its recipient reads it. */
    public static class Message {
        public final String recipient;
        public final String code;

        Message(String recipient, String code) {
            this.recipient = recipient;
            this.code = code;
        }
    }

    /** Every code sent, oldest first: the mail and text messages that a user would read. */
    public final List<Message> outbox = new ArrayList<>();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Oob> oobCodes = new HashMap<>();
    private final Map<String, PhoneSession> sessions = new HashMap<>();
    private final Map<String, PhoneSession> latestByPhone = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public synchronized Session createUser(String email, String password) {
        if (email == null || !email.contains("@")) {
            throw new Failure("INVALID_EMAIL");
        }
        if (byEmail(email) != null) {
            throw new Failure("EMAIL_EXISTS");
        }
        Account account = new Account(UUID.randomUUID().toString());
        account.email = email;
        setPassword(account, password);
        accounts.put(account.uid, account);
        return issue(account);
    }

    public synchronized Session signIn(String email, String password) {
        Account account = byEmail(email);
        if (account == null) {
            throw new Failure("EMAIL_NOT_FOUND");
        }
        if (account.password == null || !account.password.equals(password)) {
            throw new Failure("INVALID_PASSWORD");
        }
        return issue(account);
    }

    /** A custom token names the uid it signs in; the account is made on first use. */
    public synchronized Session signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            throw new Failure("INVALID_CUSTOM_TOKEN");
        }
        Account account = accounts.computeIfAbsent(token, Account::new);
        account.providers.add("custom");
        return issue(account);
    }

    /** The session of a token that is still valid. */
    public synchronized Session session(String idToken) {
        return new Session(account(idToken).uid, idToken);
    }

    /** Swaps a valid token for a fresh one. */
    public synchronized Session refresh(String idToken) {
        Account account = account(idToken);
        tokens.remove(idToken);
        return issue(account);
    }

    public synchronized Session reauthenticate(String idToken, String password) {
        Account account = account(idToken);
        if (password != null && !password.equals(account.password)) {
            throw new Failure("INVALID_PASSWORD");
        }
        return refresh(idToken);
    }

    public synchronized Account account(String idToken) {
        String uid = idToken == null ? null : tokens.get(idToken);
        if (uid == null) {
            throw new Failure("INVALID_ID_TOKEN");
        }
        return accounts.get(uid);
    }

    /** Sets the email and display name that are not null. */
    public synchronized Account updateAccount(String idToken, String email, String displayName) {
        Account account = account(idToken);
        if (email != null) {
            setEmail(account, email);
        }
        if (displayName != null) {
            account.displayName = displayName;
        }
        return account;
    }

    public synchronized Account changePassword(String idToken, String password, String newPassword) {
        Account account = account(idToken);
        if (account.password != null && !account.password.equals(password)) {
            throw new Failure("INVALID_PASSWORD");
        }
        setPassword(account, newPassword);
        return account;
    }

    public synchronized Account link(String idToken, String providerId) {
        Account account = account(idToken);
        if (!account.providers.add(providerId)) {
            throw new Failure("PROVIDER_ALREADY_LINKED");
        }
        return account;
    }

    public synchronized Account unlink(String idToken, String providerId) {
        Account account = account(idToken);
        if (!account.providers.remove(providerId)) {
            throw new Failure("NO_SUCH_PROVIDER");
        }
        if ("password".equals(providerId)) {
            account.password = null;
        } else if ("phone".equals(providerId)) {
            account.phoneNumber = null;
        }
        return account;
    }

    public synchronized void delete(String idToken) {
        Account account = account(idToken);
        accounts.remove(account.uid);
        tokens.values().removeIf(account.uid::equals);
    }

    public synchronized void signOut(String idToken) {
        account(idToken);
        tokens.remove(idToken);
    }

    /** Ends every token of the id token's account. */
    public synchronized void revokeTokens(String idToken) {
        tokens.values().removeIf(account(idToken).uid::equals);
    }

    public synchronized List<String> providers(String idToken) {
        return new ArrayList<>(account(idToken).providers);
    }

    public synchronized List<String> providersForEmail(String email) {
        Account account = byEmail(email);
        return account == null ? new ArrayList<>() : new ArrayList<>(account.providers);
    }

    public synchronized List<String> providersForPhone(String phoneNumber) {
        Account account = byPhone(phoneNumber);
        return account == null ? new ArrayList<>() : new ArrayList<>(account.providers);
    }

    /** Sends a code of the type to the email; returns the address it went to. */
    public synchronized String sendOobCode(String type, String email) {
        if (type == null) {
            throw new Failure("MISSING_REQ_TYPE");
        }
        if (!"EMAIL_SIGNIN".equals(type) && byEmail(email) == null) {
            throw new Failure("EMAIL_NOT_FOUND");
        }
        String code = newCode();
        oobCodes.put(code, new Oob(type, email));
        outbox.add(new Message(email, code));
        return email;
    }

    /** Without a new password only checks the reset code, which then stays usable. */
    public synchronized Account confirmReset(String code, String newPassword) {
        Oob oob = oob(code, "PASSWORD_RESET", newPassword != null);
        Account account = byEmail(oob.email);
        if (newPassword != null) {
            setPassword(account, newPassword);
        }
        return account;
    }

    public synchronized Account applyEmailVerification(String code) {
        Account account = byEmail(oob(code, "VERIFY_EMAIL", true).email);
        account.emailVerified = true;
        return account;
    }

    public synchronized Session signInWithEmailCode(String email, String code) {
        Oob oob = oob(code, "EMAIL_SIGNIN", true);
        if (!oob.email.equals(email)) {
            throw new Failure("INVALID_EMAIL");
        }
        Account account = byEmail(email);
        if (account == null) {
            account = new Account(UUID.randomUUID().toString());
            account.email = email;
            accounts.put(account.uid, account);
        }
        account.emailVerified = true;
        account.providers.add("emailLink");
        return issue(account);
    }

    /** A phone session by its session info or, failing that, the latest one for a number. */
    public synchronized PhoneSession findSession(String key) {
        PhoneSession session = sessions.get(key);
        return session != null ? session : latestByPhone.get(key);
    }

    /**
     * Checks a code against the session (and its number when given); with a null code the
     * session must have been verified before.
     */
    public synchronized PhoneSession verify(String sessionInfo, String phoneNumber, String code) {
        PhoneSession session = sessions.get(sessionInfo);
        if (session == null) {
            throw new Failure("SESSION_EXPIRED");
        }
        if (phoneNumber != null && !phoneNumber.equals(session.phoneNumber)) {
            throw new Failure("INVALID_PHONE_NUMBER");
        }
        if (code == null ? !session.verified : !code.equals(session.code)) {
            throw new Failure(code == null ? "MISSING_CODE" : "INVALID_CODE");
        }
        session.verified = true;
        return session;
    }

    /** Signs in the account with the session's verified number, made on first use. */
    public synchronized Session signInWithPhone(PhoneSession session) {
        if (!session.verified) {
            throw new Failure("MISSING_CODE");
        }
        Account account = byPhone(session.phoneNumber);
        if (account == null) {
            account = new Account(UUID.randomUUID().toString());
            account.phoneNumber = session.phoneNumber;
            account.providers.add("phone");
            accounts.put(account.uid, account);
        }
        return issue(account);
    }

    public synchronized Session signInWithPhone(PhoneCredential credential) {
        if (credential == null) {
            throw new Failure("MISSING_CREDENTIAL");
        }
        return signInWithPhone(verify(credential.sessionInfo, null, credential.code));
    }

    /** Gives the id token's account the number the credential verifies. */
    public synchronized Account linkPhone(String idToken, PhoneCredential credential) {
        Account account = account(idToken);
        if (credential == null) {
            throw new Failure("MISSING_CREDENTIAL");
        }
        PhoneSession session = verify(credential.sessionInfo, null, credential.code);
        Account other = byPhone(session.phoneNumber);
        if (other != null && other != account) {
            throw new Failure("PHONE_NUMBER_EXISTS");
        }
        account.phoneNumber = session.phoneNumber;
        account.providers.add("phone");
        return account;
    }

    /** Gives the account of the credential's verified number a new email. */
    public synchronized Account updateEmailByPhone(String email, AuthCredential credential) {
        Account account = byPhone(verify(credential.sessionInfo, credential.phoneNumber, null).phoneNumber);
        if (account == null) {
            throw new Failure("USER_NOT_FOUND");
        }
        setEmail(account, email);
        return account;
    }

    public synchronized PhoneSession verifyPhone(PhoneVerifyRequestData request) {
        return verify(request.sessionInfo, request.credentialPhoneNumber, null);
    }

    /** Texts a code to the number; answers the session info. */
    public void sendRequest(PhoneCodeRequestData request, Callback<String> listener) {
        String sessionInfo;
        try {
            sessionInfo = startPhone(request.phoneNumber);
        } catch (Failure e) {
            listener.onFailure(e.getMessage());
            return;
        }
        listener.onSuccess(sessionInfo);
    }

    /** Texts a code to the credential's number for the signed-in user; answers the session info. */
    public void sendRequestWithListener(CredentialCodeRequestData request, Callback<String> listener) {
        String sessionInfo;
        try {
            account(request.idToken);
            sessionInfo = startPhone(request.credentialPhoneNumber);
        } catch (Failure e) {
            listener.onFailure(e.getMessage());
            return;
        }
        listener.onSuccess(sessionInfo);
    }

    public void sendVerifyCode(String code, PhoneSignInRequestWithoutCode request,
                               Callback<PhoneSession> listener) {
        PhoneSession session;
        try {
            session = verify(request.sessionInfo, request.credentialPhoneNumber, code);
        } catch (Failure e) {
            listener.onFailure(e.getMessage());
            return;
        }
        listener.onSuccess(session);
    }

    /** Checks the phone credential and answers the providers of that number's account. */
    public void fetchProvidersByEmail(EmailSignInRequestData request, Callback<List<String>> listener) {
        List<String> providers;
        try {
            PhoneSession session = verify(request.sessionInfo, request.phoneNumber, request.credential.code);
            providers = providersForPhone(session.phoneNumber);
        } catch (Failure e) {
            listener.onFailure(e.getMessage());
            return;
        }
        listener.onSuccess(providers);
    }

    private synchronized String startPhone(String phoneNumber) {
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{6,15}")) {
            throw new Failure("INVALID_PHONE_NUMBER");
        }
        PhoneSession session = new PhoneSession(UUID.randomUUID().toString(), phoneNumber, newCode());
        sessions.put(session.sessionInfo, session);
        outbox.add(new Message(phoneNumber, session.code));
        latestByPhone.put(phoneNumber, session);
        return session.sessionInfo;
    }

    private Oob oob(String code, String type, boolean use) {
        Oob oob = code == null ? null : oobCodes.get(code);
        if (oob == null || !oob.type.equals(type) || (!"EMAIL_SIGNIN".equals(type) && byEmail(oob.email) == null)) {
            throw new Failure("INVALID_OOB_CODE");
        }
        if (use) {
            oobCodes.remove(code);
        }
        return oob;
    }

    /** A new, unverified email that no other account holds. */
    private void setEmail(Account account, String email) {
        Account other = byEmail(email);
        if (other != null && other != account) {
            throw new Failure("EMAIL_EXISTS");
        }
        account.email = email;
        account.emailVerified = false;
    }

    private void setPassword(Account account, String password) {
        if (password != null && password.length() < 6) {
            throw new Failure("WEAK_PASSWORD");
        }
        account.password = password;
        if (password != null) {
            account.providers.add("password");
        }
    }

    private Session issue(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.uid);
        return new Session(account.uid, token);
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private Account byPhone(String phoneNumber) {
        for (Account account : accounts.values()) {
            if (phoneNumber != null && phoneNumber.equals(account.phoneNumber)) {
                return account;
            }
        }
        return null;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }
}
