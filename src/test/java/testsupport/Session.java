/*
 * Sets up a user for tests in two places. register() adds an account to backend.Store under a
 * phone number not used before. login() writes the token and credentials into the "dfkj" prefs,
 * and activate() fills AppSettings and FriendLocationApp's static fields for the screens that read
 * those. loggedIn() chains register and login and is the usual start for tests that need an
 * account.
 */
package testsupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivono.weiding.AppSettings;
import com.brivono.weiding.FriendLocationApp;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

import backend.Store;

/**
 * Accounts on the backend stand-in, and a session on this device as LoginActivity keeps it (or, for the older
 * screens, ActiveActivity).
 */
public class Session {

    /**
     * Seeded from the clock so separate runs start from different numbers. AtomicLong keeps
     * numbers unique even if several threads ask at once.
     */
    private static final AtomicLong next = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** A new phone number that no test has used. */
    public static String newTel() {
        // The modulus keeps eight digits, which format zero-pads. For example, a counter of
        // 123456789 gives "13923456789", and 42 gives "13900000042".
        return "139" + String.format("%08d", next.incrementAndGet() % 100000000L);
    }

    /** Registers an account on the backend as userReg.aspx does (the overdate the app sends). */
    public static Store.User register(String password) {
        return Store.addUser(newTel(), password, "2013-1-1");
    }

    /** The prefs "dfkj", where LoginActivity keeps the session and the screens their settings. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dfkj", Context.MODE_PRIVATE);
    }

    /** Keeps the session in prefs "dfkj" as LoginActivity does after a right password. */
    public static Store.User login(Store.User user) {
        // The new token is set on the returned user and written to prefs, so both hold the same
        // value.
        user.token = Store.newToken();
        // The password is stored under both "mm" and "password". commit() writes synchronously, so
        // an activity built right after reads the session.
        prefs().edit().putString("Token", user.token).putString("id", String.valueOf(user.id))
                .putString("tel", user.tel).putString("mm", user.password)
                .putString("password", user.password).commit();
        return user;
    }

    /** This phone activated as user on the older screens, as ActiveActivity keeps it. */
    public static Store.User activate(Store.User user) {
        Context c = RuntimeEnvironment.getApplication();
        AppSettings.savePhone(c, user.tel);
        AppSettings.savePWD(c, user.password);
        AppSettings.saveUID(c, String.valueOf(user.id));
        FriendLocationApp.CurUserName = user.tel;
        // The cast to int keeps only the low 32 bits of the id.
        FriendLocationApp.CurUserID = (int) user.id;
        FriendLocationApp.CurUserPw = user.password;
        return user;
    }

    /** A registered, logged-in user. */
    public static Store.User loggedIn() {
        // Every call makes a separate account, all with password secret1. ChangePasswordTest
        // relies on this when it types the old password.
        return login(register("secret1"));
    }
}
