package testsupport;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

import backend.Store;

/** Accounts on the backend stand-in, and a logged-in session on this device as LoginActivity keeps it. */
public class Session {

    private static final AtomicLong next = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** A new phone number that no test has used. */
    public static String newTel() {
        return "139" + String.format("%08d", next.incrementAndGet() % 100000000L);
    }

    /** Registers an account on the backend as userReg.aspx does (the overdate the app sends). */
    public static Store.User register(String password) {
        return Store.addUser(newTel(), password, "2013-1-1");
    }

    /** Keeps the session in prefs "dfkj" as LoginActivity does after a right password. */
    public static Store.User login(Store.User user) {
        user.token = Store.newToken();
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("dfkj", Context.MODE_PRIVATE).edit();
        editor.putString("Token", user.token).putString("id", String.valueOf(user.id))
                .putString("tel", user.tel).putString("mm", user.password)
                .putString("password", user.password).commit();
        return user;
    }

    /** A registered, logged-in user. */
    public static Store.User loggedIn() {
        return login(register("secret1"));
    }
}
