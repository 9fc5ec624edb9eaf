/*
 * Robolectric tests of the newer program's account screens, driven through the Screens helpers:
 * open builds an activity, type and tap act on its views, toasted checks the toast shown, and call
 * sends a request straight to the stub server and returns its JSON reply. Each test starts from a
 * reset stub; tests that need a user get one through logIn, Screens.newUser or a login screen.
 * Results are checked on both sides, in SPUtils preferences and on the server through call,
 * signsIn, profile and messageField, so a screen that updates only one side fails.
 */
package com.velvoza.dalu.ui.activity;

import static com.velvoza.dalu.ui.activity.Screens.call;
import static com.velvoza.dalu.ui.activity.Screens.logIn;
import static com.velvoza.dalu.ui.activity.Screens.open;
import static com.velvoza.dalu.ui.activity.Screens.profile;
import static com.velvoza.dalu.ui.activity.Screens.seedUser;
import static com.velvoza.dalu.ui.activity.Screens.smsCode;
import static com.velvoza.dalu.ui.activity.Screens.tap;
import static com.velvoza.dalu.ui.activity.Screens.toasted;
import static com.velvoza.dalu.ui.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.SoftUpdate;
import com.velvoza.dalu.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The newer program's account screens: signing in, registering, passwords, profile, settings, messages, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AccountScreensTest {
    /**
     * The phone used whenever a test creates a second account; the seeded user is reached through
     * seedUser instead.
     */
    private static final String NEW_PHONE = "13900000077";
    /**
     * Set in setUp; the application context that SPUtils reads and writes.
     */
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Removes the stored user and API key, so a user just made by Screens.newUser has to sign in
     * again through the login screen.
     */
    private void signedOut() {
        SPUtils.remove(app, "USER_INFO");
        SPUtils.remove(app, SPUtils.API_KEY);
    }

    /**
     * Checks a password on the server without any screen, by posting to the login endpoint and
     * treating reply code 0 as success; tests use it after a change to prove the server kept the
     * new password.
     */
    private boolean signsIn(String phone, String pwd) {
        return call("POST", "v2/auth/lgn", "phone", phone, "lgn_pwd", pwd).getIntValue("code") == 0;
    }

    /**
     * After a password sign-in, the toast, the phone stored in preferences and the login screen
     * finishing are checked together.
     */
    @Test
    public void passwordSignInKeepsTheUserAndCloses() {
        Screens.newUser(NEW_PHONE, "abcd12345");
        signedOut();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.til_login_phone, NEW_PHONE);
        type(login, R.id.til_login_pwd, "abcd12345");
        tap(login, R.id.btn_login);
        assertTrue(toasted("登录成功"));
        assertEquals(NEW_PHONE, SPUtils.getUser(app).getPhone());
        assertTrue(login.isFinishing());
    }

    /**
     * Nobody is signed in here, so after the refused login no user may be stored.
     */
    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.til_login_phone, seedUser("phone"));
        type(login, R.id.til_login_pwd, "wrong-password");
        tap(login, R.id.btn_login);
        assertTrue(toasted("密码错误"));
        assertNull(SPUtils.getUser(app));
    }

    /**
     * smsCode gives the code for a phone and a purpose, and each screen uses its own purpose:
     * lgnreg for sign-in by code, reg for registration, forgot_lgnpwd for a reset and set_lgnpwd
     * for a first password.
     */
    @Test
    public void smsSignInKeepsTheUser() {
        FastLoginActivity fast = open(FastLoginActivity.class);
        type(fast, R.id.til_fast_login_phone, seedUser("phone"));
        type(fast, R.id.til_fast_login_code, smsCode(seedUser("phone"), "lgnreg"));
        tap(fast, R.id.btn_fast_login);
        assertTrue(toasted("登录成功"));
        assertEquals(seedUser("nickname"), SPUtils.getUser(app).getNickname());
    }

    /**
     * Registration completes asynchronously, so the test waits until a user is stored before
     * checking the phone and that the new password signs in on the server.
     */
    @Test
    public void registrationMakesAUserThatSignsInWithItsPassword() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.til_register_phone, NEW_PHONE);
        type(register, R.id.til_register_code, smsCode(NEW_PHONE, "reg"));
        type(register, R.id.til_register_pwd, "abcd12345");
        tap(register, R.id.btn_register);
        NewAppStartTest.waitFor(() -> SPUtils.getUser(app) != null);
        assertEquals(NEW_PHONE, SPUtils.getUser(app).getPhone());
        assertTrue(signsIn(NEW_PHONE, "abcd12345"));
    }

    /**
     * With the code left empty the screen must refuse with its toast, and the server must not
     * accept the password afterwards, so no account was made.
     */
    @Test
    public void registrationWithoutACodeIsRefused() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.til_register_phone, NEW_PHONE);
        type(register, R.id.til_register_pwd, "abcd12345");
        tap(register, R.id.btn_register);
        assertTrue(toasted("验证码不能为空"));
        assertTrue(!signsIn(NEW_PHONE, "abcd12345"));
    }

    @Test
    public void forgottenPasswordScreenSendsTheCodeAndOpensTheResetForThePhone() {
        SendCodeActivity send = open(SendCodeActivity.class);
        type(send, R.id.til_send_code_phone, seedUser("phone"));
        tap(send, R.id.btn_send_code);
        // peekNextStartedActivity looks at the intent without removing it, so the wait does not
        // consume the intent that getNextStartedActivity reads next.
        NewAppStartTest.waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent reset = shadowOf(send).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(seedUser("phone"), reset.getStringExtra("phone"));
    }

    /**
     * The phone arrives as an intent extra, the way SendCodeActivity passes it.
     */
    @Test
    public void resetBySmsCodeSetsTheNewPassword() {
        String phone = seedUser("phone");
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent().putExtra("phone", phone));
        type(reset, R.id.til_reset_pwd_code, smsCode(phone, "forgot_lgnpwd"));
        type(reset, R.id.til_reset_pwd_pwd, "newpass123");
        tap(reset, R.id.btn_reset_pwd);
        assertTrue(toasted("密码重置成功"));
        assertTrue(signsIn(phone, "newpass123"));
    }

    /**
     * The new phone is signed in by SMS code through the API and the reply passed to Screens.keep,
     * so the screen opens for that user, who then gets a login password.
     */
    @Test
    public void firstLoginPasswordIsSetForACodeSignedInUser() {
        Screens.keep(call("POST", "v2/auth/lgn_reg", "phone", NEW_PHONE, "code", smsCode(NEW_PHONE, "lgnreg")));
        SetLoginPwdActivity set = open(SetLoginPwdActivity.class);
        type(set, R.id.til_register_code, smsCode(NEW_PHONE, "set_lgnpwd"));
        type(set, R.id.til_reset_pwd_pwd2, "first1234");
        tap(set, R.id.btn_ensure);
        assertTrue(toasted("登录密码设置成功"));
        assertTrue(signsIn(NEW_PHONE, "first1234"));
    }

    /**
     * The old password must match the one newUser set, and afterwards the new one must sign in on
     * the server.
     */
    @Test
    public void loginPasswordIsChanged() {
        Screens.newUser(NEW_PHONE, "oldpass123");
        ModifyLoginPasswordActivity change = open(ModifyLoginPasswordActivity.class);
        type(change, R.id.til_reset_pwd_pwd1, "oldpass123");
        type(change, R.id.til_reset_pwd_pwd2, "newpass123");
        tap(change, R.id.btn_ensure);
        assertTrue(toasted("修改密码成功"));
        assertTrue(signsIn(NEW_PHONE, "newpass123"));
    }

    /**
     * The nickname is read back from the server profile, not from the screen.
     */
    @Test
    public void nicknameIsSaved() {
        logIn();
        ModifyNicknameActivity edit = open(ModifyNicknameActivity.class);
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("新昵称");
        tap(edit, R.id.btnRight);
        assertTrue(toasted("昵称修改成功"));
        assertEquals("新昵称", profile().getString("nickname"));
    }

    /**
     * A single character must be refused with the length toast and leave the server's nickname as
     * seeded.
     */
    @Test
    public void oneCharacterNicknameIsRefused() {
        logIn();
        ModifyNicknameActivity edit = open(ModifyNicknameActivity.class);
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("新");
        tap(edit, R.id.btnRight);
        assertTrue(toasted("昵称长度要大于2个汉字"));
        assertEquals(seedUser("nickname"), profile().getString("nickname"));
    }

    /**
     * Choosing ll_female must store sex 2 on the server.
     */
    @Test
    public void sexIsSaved() {
        logIn();
        ModifySexActivity edit = open(ModifySexActivity.class);
        tap(edit, R.id.ll_female);
        assertTrue(toasted("性别修改成功"));
        assertEquals(2, profile().getIntValue("sex"));
    }

    /**
     * The screen gets the current birthday as an extra; the year wheel, the first child of the
     * last view in layout_container, is set to 1991. Only the year changes, so the rest of the
     * expected 1991-05-01 comes from the birthday passed in.
     */
    @Test
    public void birthdayIsSaved() {
        logIn();
        ModifyBirthdayActivity edit = open(ModifyBirthdayActivity.class, new Intent().putExtra("birthday", profile().getString("birthday")));
        android.view.ViewGroup container = edit.findViewById(R.id.layout_container);
        android.view.ViewGroup wheels = (android.view.ViewGroup) container.getChildAt(container.getChildCount() - 1);
        ((android.widget.NumberPicker) wheels.getChildAt(0)).setValue(1991);
        tap(edit, R.id.btnRight);
        assertTrue(toasted("生日设置成功"));
        assertEquals("1991-05-01", profile().getString("birthday"));
    }

    /**
     * The album result is delivered by hand with one ImageBean for a temp PNG under the key
     * choose; the avatar screen must then start the uCrop activity. The crop result carrying
     * EXTRA_OUTPUT_URI of a second PNG must lead to the upload, checked by the server's headimg no
     * longer equalling the seeded one.
     */
    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        logIn();
        ModifyAvatarActivity avatar = open(ModifyAvatarActivity.class);
        tap(avatar, R.id.btn_select_album);
        Intent album = shadowOf(avatar).getNextStartedActivity();
        java.util.ArrayList<com.velvoza.dalu.photopicker.model.ImageBean> chosen = new java.util.ArrayList<>();
        chosen.add(new com.velvoza.dalu.photopicker.model.ImageBean().setImageUri("file://" + png("chosen").getAbsolutePath()));
        shadowOf(avatar).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().putExtra("choose", chosen));
        Intent crop = shadowOf(avatar).getNextStartedActivity();
        assertEquals(com.yalantis.ucrop.UCropActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(avatar).receiveResult(crop, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(png("cropped"))));
        assertTrue(toasted("头像更换成功"));
        assertTrue(!seedUser("headimg").equals(profile().getString("headimg")));
    }

    /**
     * The camera intent must give a content URI as EXTRA_OUTPUT; its result comes back with no
     * data, since the picture goes to that URI. The crop intent is checked through package manager
     * resolution, which works whether or not the intent names its component.
     */
    @Test
    public void avatarPhotoFromTheCameraGoesToTheCrop() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        logIn();
        ModifyAvatarActivity avatar = open(ModifyAvatarActivity.class);
        tap(avatar, R.id.btn_take_photo);
        Intent camera = shadowOf(avatar).getNextStartedActivity();
        assertEquals("content", camera.<android.net.Uri>getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).getScheme());
        shadowOf(avatar).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        Intent crop = shadowOf(avatar).getNextStartedActivity();
        assertEquals(com.yalantis.ucrop.UCropActivity.class.getName(), app.getPackageManager().resolveActivity(crop, 0).activityInfo.name);
    }

    /** The album the avatar opens lists the phone's pictures. */
    @Test
    public void avatarsAlbumListsThePhonesPictures() {
        // registerProviderInternal puts this provider under the media authority, so the album's
        // queries of the media store reach it; every query returns the same two paths in the DATA
        // column, whatever the URI or selection.
        ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
                try {
                    Thread.sleep(1000); // a phone's many pictures take a while: the grid is on screen first
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.MediaColumns.DATA});
                rows.addRow(new Object[] {"/sdcard/DCIM/one.jpg"});
                rows.addRow(new Object[] {"/sdcard/DCIM/two.png"});
                return rows;
            }
            public String getType(android.net.Uri uri) { return null; }
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
            public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
        });
        logIn();
        ModifyAvatarActivity avatar = open(ModifyAvatarActivity.class);
        tap(avatar, R.id.btn_select_album);
        com.velvoza.dalu.photopicker.ui.PhotoWallActivity album = open(com.velvoza.dalu.photopicker.ui.PhotoWallActivity.class, shadowOf(avatar).getNextStartedActivity());
        android.widget.GridView grid = album.findViewById(R.id.image_grid);
        // The query's delay means the grid fills only later, so the test waits for two children
        // instead of reading them at once.
        NewAppStartTest.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
    }

    /** The unread dot lies over a message icon that fills its corner, on the mine tab's button and on a message row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadDotShowsOverAnIconThatFillsItsCorner() {
        // NATIVE graphics mode makes drawing produce real pixels that can be read back from the
        // bitmap. Both views get a gray fill stretched over a 100 by 100 layout with no padding,
        // so the icon covers every corner, and the pixel where each view's dot belongs, (70, 33)
        // on the button and (88, 14) on the row, must have the msg_notice_bg colour rather than
        // the gray.
        com.velvoza.dalu.view.MsgImageButton button = new com.velvoza.dalu.view.MsgImageButton(app);
        com.velvoza.dalu.view.MsgImageView row = new com.velvoza.dalu.view.MsgImageView(app, null);
        button.setShowEnable(true);
        row.setShowEnable(true);
        for (android.widget.ImageView icon : new android.widget.ImageView[] {button, row}) {
            icon.setImageDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.GRAY));
            icon.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            icon.setPadding(0, 0, 0, 0);
            icon.measure(android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
            icon.layout(0, 0, 100, 100);
            android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
            icon.draw(new android.graphics.Canvas(shot));
            int x = icon == button ? 70 : 88, y = icon == button ? 33 : 14;
            // The view's class name is the assertion message, so a failure says which of the two
            // views lacked the dot.
            assertEquals(icon.getClass().getSimpleName(), app.getColor(R.color.msg_notice_bg), shot.getPixel(x, y));
        }
    }

    /** A small PNG file, as the album and the crop hand them over. */
    private static java.io.File png(String name) throws java.io.IOException {
        // Writes a 40 by 40 bitmap as PNG to a new temp file and returns that file; the quality
        // argument 100 has no effect for PNG, which is lossless.
        java.io.File file = java.io.File.createTempFile(name, ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Checking the switch must toast, store IS_OPEN_PUSH as true and set use_flag 1 in the
     * server's message settings.
     */
    @Test
    public void pushSwitchIsKeptHereAndOnTheServer() {
        logIn();
        SettingsActivity settings = open(SettingsActivity.class);
        settings.<android.widget.CompoundButton>findViewById(R.id.sw_msg_notification).setChecked(true);
        assertTrue(toasted("消息通知已开启"));
        assertEquals(true, SPUtils.get(app, "IS_OPEN_PUSH", false));
        assertEquals(1, call("GET", "v2/msg/settings").getJSONObject("data").getIntValue("use_flag"));
    }

    @Test
    public void updateCheckOffersTheServersNewerVersion() {
        // The update info that the start-up call returns for app version 1.0 is stored first, its
        // data string parsed into SoftUpdate; the check then shows a dialog that must name the
        // server's version 2.0.0.
        SPUtils.setUpdateSoft(app, JSON.parseObject(call("POST", "v2/set/app/start_up", "appv", "1.0")
                .getString("data"), SoftUpdate.class));
        SettingsActivity settings = open(SettingsActivity.class);
        tap(settings, R.id.tv_settings_check_update);
        assertTrue(NewAppStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2.0.0"));
    }

    /**
     * No one is signed in, so no text on the screen may contain 密码.
     */
    @Test
    public void signedOutSettingsOfferNoPasswordRows() {
        SettingsActivity settings = open(SettingsActivity.class);
        assertFalse(Screens.shown(settings), Screens.shown(settings).contains("密码"));
    }

    /**
     * Settings is opened before the sign-in, so the test checks that the already open screen picks
     * up the user signed in afterwards and opens the password change.
     */
    @Test
    public void signingInFromSettingsOffersThatUsersPasswordChange() {
        SettingsActivity settings = open(SettingsActivity.class);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.til_login_phone, seedUser("phone"));
        type(login, R.id.til_login_pwd, seedUser("lgn_pwd"));
        tap(login, R.id.btn_login);
        assertTrue(toasted("登录成功"));
        tap(settings, R.id.tv_settings_pwd);
        assertEquals(ModifyLoginPasswordActivity.class.getName(), Screens.started(settings));
    }

    /**
     * With push turned off in preferences before sign-in, the alias must still be stored as
     * dalu:u4.
     */
    @Test
    public void signInWithPushOffKeepsTheAlias() {
        Screens.newUser(NEW_PHONE, "abcd12345");
        signedOut();
        SPUtils.put(app, "IS_OPEN_PUSH", false);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.til_login_phone, NEW_PHONE);
        type(login, R.id.til_login_pwd, "abcd12345");
        tap(login, R.id.btn_login);
        assertTrue(toasted("登录成功"));
        assertEquals("dalu:u4", SPUtils.get(app, "PUSH_ALIAS", ""));
    }

    @Test
    public void cacheIsCleared() {
        // An image is prefetched into the disk cache and the test waits until the cache size is
        // above zero, so clearing has something to remove and the label must then read 0.00 M.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(
                com.facebook.imagepipeline.request.ImageRequest.fromUri("http://api.app.example/img/shop1-logo.png"), null);
        NewAppStartTest.waitFor(() -> com.velvoza.dalu.imageloader.frescohelper.FrescoHelper.getDiskCacheSize() > 0);
        SettingsActivity settings = open(SettingsActivity.class);
        tap(settings, R.id.ll_settings_clear_cache);
        assertTrue(toasted("缓存清理成功"));
        assertEquals("0.00 M", ((TextView) settings.findViewById(R.id.tv_settings_cache_size)).getText().toString());
    }

    @Test
    public void logoutForgetsTheUserHereAndOnTheServer() {
        logIn();
        // The key is saved before logout and written back afterwards so that call sends it; the
        // server's 401 then shows the key no longer works there, not only that it was removed
        // here.
        String key = (String) SPUtils.get(app, SPUtils.API_KEY, "");
        SettingsActivity settings = open(SettingsActivity.class);
        tap(settings, R.id.btn_log_out);
        assertTrue(toasted("退出登录成功"));
        assertNull(SPUtils.getUser(app));
        SPUtils.put(app, SPUtils.API_KEY, key);
        assertEquals(401, call("GET", "v2/user/profile/all").getIntValue("code"));
    }

    @Test
    public void aboutCallsTheHotlineAndOpensTheSite() {
        // The call row needs the 是 button of its dialog before it starts an ACTION_CALL intent
        // with the hotline number; the site row opens WebActivity with the site's address as url.
        AboutUsActivity about = open(AboutUsActivity.class);
        tap(about, R.id.ll_phone);
        Screens.tapInDialog("是");
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertTrue(dial.getData().toString().contains("400-000-0000"));
        tap(about, R.id.ll_web);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.company.example", web.getStringExtra("url"));
    }

    /** The site, not one the bridge serves, still has its loading progress shown and taken down. */
    @Test
    public void aSiteOutsideTheBridgeShowsItsProgress() {
        // The shadow WebView returns the chrome client the page set, and calling its
        // onProgressChanged with 100 acts as a finished load, after which myProBar1 must be gone.
        WebActivity page = open(WebActivity.class, new Intent().putExtra("url", "http://www.company.example"));
        android.webkit.WebView view = page.findViewById(R.id.wv_content1);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(android.view.View.GONE, page.findViewById(R.id.myProBar1).getVisibility());
    }

    /**
     * Screens.shown gives the screen's texts with each label followed by its value on the next
     * line; the long press on ll_wechat must put the account name on the clipboard.
     */
    @Test
    public void aboutShowsItsContactsAndCopiesTheWechatAccount() {
        AboutUsActivity about = open(AboutUsActivity.class);
        String shown = Screens.shown(about);
        assertTrue(shown, shown.contains("客服电话\n400-000-0000") && shown.contains("官网\nwww.company.example"));
        about.findViewById(R.id.ll_wechat).performLongClick();
        assertEquals("悦享通", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /**
     * The server marks the message read after the tap, so the test waits until its is_read is 1;
     * after the delete its msg_id lookup must give -1, meaning it is no longer listed.
     */
    @Test
    public void messageIsMarkedReadOnATapAndDeletedOnALongPress() {
        logIn();
        MsgActivity messages = open(MsgActivity.class);
        Screens.row(messages, R.id.recycler_view, "订座成功").performClick();
        NewAppStartTest.waitFor(() -> messageField(1, "is_read") == 1);
        assertEquals(1, messageField(1, "is_read"));
        Screens.row(messages, R.id.recycler_view, "订座成功").performLongClick();
        Screens.tapInDialog("确定");
        assertTrue(toasted("消息删除成功"));
        assertEquals(-1, messageField(1, "msg_id"));
    }

    /** A field of the user's message msg_id as the server lists it, -1 when it is gone. */
    private int messageField(int msgId, String field) {
        // Reads only page 1 of the list; the result is -1 when no entry has the msg_id, and
        // fastjson's getIntValue gives 0 for a field the entry lacks.
        for (Object m : call("GET", "v2/msg/lists", "page", "1").getJSONObject("data").getJSONArray("lists")) {
            if (((com.alibaba.fastjson.JSONObject) m).getIntValue("msg_id") == msgId) {
                return ((com.alibaba.fastjson.JSONObject) m).getIntValue(field);
            }
        }
        return -1;
    }

    /**
     * A tap must open ShopDetailActivity; a long press confirmed with 确定 must remove the shop,
     * checked by its name no longer appearing anywhere in the server's starred list.
     */
    @Test
    public void favouritesOpenTheShopAndUnstarOnALongPress() {
        logIn();
        MyCollectActivity favourites = open(MyCollectActivity.class);
        String shop = "蜀香火锅";
        Screens.row(favourites, R.id.recycler_view, shop).performClick();
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        Screens.row(favourites, R.id.recycler_view, shop).performLongClick();
        Screens.tapInDialog("确定");
        assertTrue(toasted("删除收藏成功"));
        assertTrue(!call("GET", "v2/user/star/shops", "page", "1").toJSONString().contains(shop));
    }

    /**
     * FIRST_MY is stored as false before MainActivity opens, and each entry on the mine tab is
     * tapped in turn; Screens.started gives the class of the screen the last tap started.
     */
    @Test
    public void mineTabEntriesOpenTheirScreens() {
        logIn();
        SPUtils.put(app, SPUtils.FIRST_MY, false);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.rb_tab_my);
        tap(main, R.id.tv_settings);
        assertEquals(SettingsActivity.class.getName(), Screens.started(main));
        tap(main, R.id.ll_account_money);
        assertEquals(UserBalanceActivity.class.getName(), Screens.started(main));
        tap(main, R.id.tv_collect);
        assertEquals(MyCollectActivity.class.getName(), Screens.started(main));
        tap(main, R.id.tv_wait_for_pay);
        assertEquals(OrderActivity.class.getName(), Screens.started(main));
    }

    /**
     * The small 320 by 470 screen leaves some rows out of view: each row, found by its words, is
     * scrolled to with requestRectangleOnScreen, must then be visible, and its tap must start the
     * screen paired with it in rows.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void mineTabRowsNamedByTheirWordsScrollIntoViewAndOpenTheirScreens() {
        logIn();
        SPUtils.put(app, SPUtils.FIRST_MY, false);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.rb_tab_my);
        String[][] rows = {{"全部订单", OrderActivity.class.getName()}, {"提现管理", WithDrawManageActivity.class.getName()},
                {"订单信息", OrderInfoActivity.class.getName()}, {"设置", SettingsActivity.class.getName()}};
        for (String[] row : rows) {
            TextView named = NewAppStartTest.find(main.getWindow().getDecorView(), row[0]);
            named.requestRectangleOnScreen(new Rect(0, 0, named.getWidth(), named.getHeight()), true);
            Screens.idle();
            assertTrue(row[0], named.getGlobalVisibleRect(new Rect()));
            named.performClick();
            Screens.idle();
            assertEquals(row[1], Screens.started(main));
        }
    }
}
