/*
 * Signs a user in with a Google account on the device and hands the resulting profile to the
 * callback held by the GoogleAuth singleton. Each start reads the device's Google accounts. With
 * none, it offers to add one; with exactly one, it uses that account; with several, it shows a
 * picker dialog. The chosen account's token from AccountManager feeds GoogleAuthTask, which
 * fetches the userinfo profile off the main thread. Every path that reports to the callback passes
 * either a parsed GoogleProfileVO or null. Cancelling only shows a toast and reaches no callback.
 */
package com.velrito.common.efunfunsdk.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GoogleAuthService extends Service {
    /**
     * The runtime class's simple name, used as the log tag for every message here.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * This token type goes to getAuthToken: "oauth2:" followed by two space-separated scopes,
     * profile and email, which are what the userinfo request later needs.
     */
    private static final String SCOPE =
            "oauth2:https://www.googleapis.com/auth/userinfo.profile"
                    + " https://www.googleapis.com/auth/userinfo.email";

    /**
     * Set before each auth call and read again in onGetAuthToken to get the account type for
     * invalidating the token.
     */
    private Account current_account;
    private Account[] googleAccounts;
    /**
     * Kept index-aligned with googleAccounts, so the position picked in the dialog maps straight
     * back to an Account.
     */
    private String[] googleNames;
    /**
     * The only dialog this service owns; onStart and onDestroy both dismiss it if it is still
     * showing.
     */
    Dialog dialog;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A repeated start would otherwise leave the previous picker open under the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showAccount();
    }

    private void showAccount() {
        // Re-read on every call, so an account added through addGoogleAccount shows up when
        // showAccount runs again after the add.
        googleAccounts = getAccountNames(getApplicationContext());
        if (googleAccounts != null && googleAccounts.length != 0) {
            // A single account skips the picker and goes straight to the token request.
            if (googleAccounts.length == 1) {
                current_account = googleAccounts[0];
                auth(current_account);
            } else {
                googleNames = new String[googleAccounts.length];
                for (int j = 0; j < googleAccounts.length; j++) {
                    googleNames[j] = googleAccounts[j].name;
                }

                // The builder takes the activity held by GoogleAuth rather than this service's
                // context, because a dialog needs an activity window to show in.
                AlertDialog.Builder b = new AlertDialog.Builder(GoogleAuth.getInstance().getActivity());

                b.setItems(googleNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index in googleNames, which is also the index into
                        // googleAccounts.
                        current_account = googleAccounts[which];
                        auth(current_account);
                    }
                });


                b.setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The neutral button starts the add-account flow instead of picking an existing
                // account.
                b.setNeutralButton("\ufffd\ufffd\u04ce\ufffd\u0316", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        addGoogleAccount(GoogleAuth.getInstance().getActivity());
                    }
                });
                dialog = b.create();
                dialog.setTitle("\u0548\ufffdx\ufffd\ufffd\ufffd\u46ce\ufffd\u0316");
                dialog.show();
            }
        } else {
            VelritoLog.e(tag, "Not find Google account!");
            // With no account, the user sees a toast and the add-account flow opens at once.
            VelritoSDK.showToast(GoogleAuth.getInstance().getActivity(), "\ufffd]\ufffd\ufffd\ufffd\u04b5\ufffdGoogle\ufffd\ufffd\u0316,\u0548\ufffd\ufffd\ufffdO\ufffd\ufffd\ufffd\ufffd\ufffdGoogle\ufffd\ufffd\u0316.");
            addGoogleAccount(GoogleAuth.getInstance().getActivity());
        }
    }

    private void addGoogleAccount(final Activity activity) {
        AccountManager mAccountManager = AccountManager.get(activity);
        // The activity is passed so AccountManager can launch the account-adding screen itself.
        // The result arrives in the callback below, and a null handler means it runs on the main
        // thread.
        mAccountManager.addAccount("com.google", "ah", null, new Bundle(), activity,
                new AccountManagerCallback<Bundle>() {
                    public void run(AccountManagerFuture<Bundle> future) {
                        Bundle bundle;
                        try {
                            bundle = future.getResult();
                            String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                            VelritoLog.i(tag, "bundle: "+bundle.keySet());
                            VelritoLog.i(tag, "token: "+(token != null ? "***" : null));
                            // After a successful add, showAccount re-reads the list; if the new
                            // account is the only one, sign-in starts without a picker.
                            showAccount();
                        } catch (OperationCanceledException e) {
                            // A cancelled add only shows a toast; the GoogleAuth callback is not
                            // called on this path.
                            VelritoSDK.showToast(activity, "\u0221\ufffd\ufffd\ufffd\ufffd\ufffd");
                        } catch (AuthenticatorException e) {
                            e.printStackTrace();
                            authFailed();
                        } catch (IOException e) {
                            e.printStackTrace();
                            authFailed();
                        }
                    }
                }, null);
    }

    /**
     * May return an empty array; showAccount handles null and empty alike, by offering to add an
     * account.
     */
    public static Account[] getAccountNames(Context mContext) {
        AccountManager mAccountManager = AccountManager.get(mContext);
        Account[] accounts = mAccountManager.getAccountsByType("com.google");
        return accounts;
    }

    private void auth(Account account) {
        AccountManager am = AccountManager.get(getApplicationContext());
        // The activity lets AccountManager show any consent screen itself. The result goes to
        // GetAuthTokenCallback, on the main thread because the handler is null.
        am.getAuthToken(account, SCOPE, null, GoogleAuth.getInstance().getActivity(), new GetAuthTokenCallback(), null);
    }

    protected void onGetAuthToken(Bundle bundle) {
        String auth_token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
        VelritoLog.i(tag, "bundle="+bundle.keySet());
        VelritoLog.i(tag, "getCallingUid.." + Binder.getCallingUid());
        VelritoLog.i(tag, "getCallingPid.." + Binder.getCallingPid());

        AccountManager mAccountManager = AccountManager.get(this);
        // Removing the token from AccountManager's cache makes the next getAuthToken fetch a fresh
        // one. The string already in hand is still what goes to GoogleAuthTask below.
        mAccountManager.invalidateAuthToken(current_account.type, auth_token);
        VelritoLog.i(tag,"authtoken: "+(auth_token != null ? "***" : null));
        // AsyncTask.execute must run on the main thread, which holds here because this is reached
        // from the AccountManager callback.
        new GoogleAuthTask(auth_token).execute();
    }

    /** A failed sign-in reaches the GoogleAuth callback as a failed profile request does: with null. */
    private void authFailed() {
        if (GoogleAuth.getInstance().getGoogleAuthCallback() != null) {
            GoogleAuth.getInstance().getGoogleAuthCallback().authResult(null);
        }
    }

    @Override
    public void onDestroy() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Checks the result in this order: a returned intent means the user still has to act;
     * otherwise the bundle carries the token and goes to onGetAuthToken.
     */
    private class GetAuthTokenCallback implements AccountManagerCallback<Bundle> {
        public void run(AccountManagerFuture<Bundle> result) {
            Bundle bundle;
            try {
                bundle = result.getResult();
                Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);

                if (intent != null) {
                    // User input required
                    VelritoLog.i(tag, "User input required..");
                    startService(intent);
                } else {
                    VelritoLog.i(tag, "onGetAuthToken..");

                    onGetAuthToken(bundle);
                }
            } catch (OperationCanceledException e) {
                // Cancelling shows a toast and leaves the GoogleAuth callback uncalled, unlike the
                // failure branch below.
                VelritoSDK.showToast(GoogleAuth.getInstance().getActivity(), "\u0221\ufffd\ufffd\ufffd\ufffd\ufffd");
            } catch (final Exception e) {
                // Any other failure ends with a toast, and GoogleAuth's callback gets no profile.
                VelritoSDK.showToast(GoogleAuth.getInstance().getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffde\ufffd\ufffd\u0548\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0507");
                authFailed();
            }
        }
    }

    private class GoogleAuthTask extends AsyncTask<Void, Void, String> {
        private final String mAuthToken;
        /**
         * Set only on the 200 path, so every other outcome leaves it null; onPostExecute reads it
         * after doInBackground has finished.
         */
        private GoogleProfileVO mProfileVo = null;

        GoogleAuthTask(String token) {
            this.mAuthToken = token;
        }

        protected String doInBackground(Void... params) {
            // Stays 0 if the connection or request throws before a status arrives.
            int sc = 0;
            HttpURLConnection con = null;
            try {
                URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + mAuthToken);
                con = (HttpURLConnection) url.openConnection();
                sc = con.getResponseCode();
                VelritoLog.i(tag, "ResponseCode: " + sc);
                if (sc == 200) {
                    InputStream is = con.getInputStream();
                    try {
                        // The stream is decoded as UTF-8 and parsed into the profile; the finally
                        // closes the stream even when parsing throws.
                        String s = GoogleAuth.toString(is, "UTF-8");
                        VelritoLog.i(tag, "Response: " + s);
                        mProfileVo = GoogleProfileVO.fromJson(s);
                        return s;
                    } finally {
                        is.close();
                    }
                } else if (sc == 401) {
                    // A 401 marks the token as rejected; invalidating it stops a later attempt
                    // from reusing it, and the profile stays null.
                    GoogleAuthUtil.invalidateToken(GoogleAuth.getInstance().getActivity(), mAuthToken);
                } else {
                    VelritoLog.e(tag, String.valueOf(sc));
                }
            } catch (Exception e) {
                VelritoLog.e(tag, e.getLocalizedMessage());
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            // On any non-200 outcome the result is the status code as text, for example "401" or
            // "0", but onPostExecute ignores the string.
            return "" + sc;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reports only mProfileVo, so the listener sees a profile on success and null
            // otherwise, and never the raw response.
            if (GoogleAuth.getInstance().getGoogleAuthCallback() != null) {
                GoogleAuth.getInstance().getGoogleAuthCallback().authResult(mProfileVo);
            }

        }
    }
}
