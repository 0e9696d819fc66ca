/*
 * Robolectric tests for PersonalAccountSet and UpdateUserContactor against the Store backend. The
 * first test drives one screen through mismatched new passwords, then a wrong old password online
 * and offline. It then checks a successful change together with a contact update, and finally an
 * empty contact, checking the stored user, the saved settings and FriendLocationApp.CurUserPw. The
 * second test saves a contact passed in the intent, then rejects an empty contact, then fails once
 * the saved password no longer matches.
 */
package com.brivono.weiding;

import static com.brivono.weiding.OlderScreens.clickForDialog;
import static org.junit.Assert.assertEquals;
import static testsupport.Ui.type;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import testsupport.Await;
import testsupport.Ui;

/** Password and contact (PersonalAccountSet), contact (UpdateUserContactor). */
@RunWith(RobolectricTestRunner.class)
public class AccountSetTest {

    @Test
    public void changePasswordThenContactWithTheNewPassword() {
        Store.User u = OlderScreens.activated(30);
        u.contactor = "13900000001";
        PersonalAccountSet act = Robolectric.buildActivity(PersonalAccountSet.class).setup().get();
        EditText contact = act.findViewById(R.id.etcontactor);
        // The contact is filled in asynchronously, so the test waits for it before typing.
        Await.until(() -> "13900000001".equals(contact.getText().toString()));

        type(act, R.id.et_oldpw, "pw1234");
        type(act, R.id.et_newpw, "new123");
        type(act, R.id.et_pwck, "new999");
        Ui.click(act, R.id.btn_savepw);
        // The mismatch is caught on the screen and shown as a toast, not as a dialog.
        assertEquals("两次输入的密码不一置", Ui.toast());

        type(act, R.id.et_oldpw, "wrong");
        type(act, R.id.et_pwck, "new123");
        assertEquals("更新密码失败,请检查输入是否正确", clickForDialog(act, R.id.btn_savepw));
        // The same message is expected with the network off, so a failed request and a wrong old
        // password look the same to the user.
        OlderScreens.offline(() -> assertEquals("更新密码失败,请检查输入是否正确", clickForDialog(act, R.id.btn_savepw)));

        // the contact update right after the change must send the new password
        type(act, R.id.et_oldpw, "pw1234");
        type(act, R.id.etcontactor, "13900000002");
        // The new-password fields still hold new123, so this one press changes both the password
        // and the contact.
        assertEquals("更新手机号成功", clickForDialog(act, R.id.btn_savepw));
        assertEquals("new123", u.password);
        assertEquals("13900000002", u.contactor);
        // After success the new password is in the backend, in the saved settings and in the
        // in-memory copy all at once.
        assertEquals("new123", AppSettings.getPWD(act));
        assertEquals("new123", FriendLocationApp.CurUserPw);

        // without passwords only the contact is saved; it must not be empty
        type(act, R.id.et_oldpw, "");
        type(act, R.id.etcontactor, "");
        assertEquals("请填写联系方式！", clickForDialog(act, R.id.btn_savepw));
        Ui.click(act, R.id.btn_accountreturn);
        assertEquals(true, act.isFinishing());
    }

    @Test
    public void updateContactorSavesOrAsksForIt() {
        Store.User u = OlderScreens.activated(30);
        UpdateUserContactor act = Robolectric.buildActivity(UpdateUserContactor.class,
                new Intent().putExtra("contactor", "13900000003")).setup().get();
        // The account line shows the activated user's phone number.
        assertEquals("帐号：" + u.tel, ((TextView) act.findViewById(R.id.tvuserid)).getText().toString());
        assertEquals("更新联系方式成功！", clickForDialog(act, R.id.ivcSave));
        assertEquals("13900000003", u.contactor);
        type(act, R.id.etcontactor, "");
        assertEquals("请填写联系方式！", clickForDialog(act, R.id.ivcSave));
        AppSettings.savePWD(act, "wrong");
        type(act, R.id.etcontactor, "1");
        // A wrong saved password makes the update fail even with a contact typed in.
        assertEquals("更新联系方式失败！", clickForDialog(act, R.id.ivcSave));
    }
}
