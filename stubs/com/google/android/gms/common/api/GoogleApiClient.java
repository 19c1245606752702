// Stand-in for Google Play services' API client (the sign-in service is not rebuilt). connect()
// answers on the main thread: connected with the device's first Google account (Android's
// AccountManager, type "com.google"), or, when the device has none or the default account was
// cleared, a failed connection whose resolution asks the user to pick an account.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        /** Every API and scope of this stand-in is the sign-in's. */
        public Builder addApi(String api) {
            return this;
        }

        /**
         * The scope is dropped here, where Play services would add it to the sign-in request.
         */
        public Builder addScope(String scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private boolean mConnecting;
    private Account mAccount;
    /** Set when the default account is cleared: the next connect asks the user to pick one. */
    private boolean mPickAccount;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    public void connect() {
        if (mConnecting || isConnected()) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                Account[] accounts = AccountManager.get(mContext).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length > 0 && !mPickAccount) {
                    mAccount = accounts[0];
                    for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                        callbacks.onConnected(null);
                    }
                } else {
                    Intent pick = AccountManager.newChooseAccountIntent(null, null,
                            new String[]{ACCOUNT_TYPE}, null, null, null, null);
                    ConnectionResult result = new ConnectionResult(
                            PendingIntent.getActivity(mContext, 0, pick, PendingIntent.FLAG_IMMUTABLE));
                    for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mAccount = null;
    }

    public boolean isConnected() {
        return mAccount != null;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** The connected account, or null. */
    public Account getAccount() {
        return mAccount;
    }

    public void clearDefaultAccount() {
        mPickAccount = true;
    }

    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return mCallbacks.contains(callbacks);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return mFailedListeners.contains(listener);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        mFailedListeners.remove(listener);
    }
}
