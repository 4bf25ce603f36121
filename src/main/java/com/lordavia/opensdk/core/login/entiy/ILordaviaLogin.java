/*
 * Contract for a login facade: set up with the Application, providers added through chainable
 * addLoginMode, then login, logout and service lookup keyed by LoginMode.Mode.
 */
package com.lordavia.opensdk.core.login.entiy;

import loginservice.AdUnitInfo;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ILordaviaLogin {
    void init( @NonNull Application mainApplication);

    ILordaviaLogin addLoginMode(@NonNull LoginMode loginMode);

    void login(@NonNull LoginMode.Mode mode, @Nullable AdUnitInfo.LoginCallback loginCallback);

    void logout(@NonNull LoginMode.Mode mode);

    @Nullable
    AdUnitInfo getLoginService(LoginMode.Mode mode);
}
