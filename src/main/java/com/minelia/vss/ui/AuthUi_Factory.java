/*
 * Dagger factory for AuthUi: each get() call pulls a Context from the injected provider and builds
 * a new AuthUi with it, while create and newInstance let callers build the factory or the object
 * directly without going through a provider.
 */
package com.minelia.vss.ui;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthUi_Factory implements Factory<AuthUi> {
  private final Provider<Context> ctxProvider;

  public AuthUi_Factory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public AuthUi get() {
    // The provider is read on every call, so each AuthUi gets the Context the provider returns at
    // that moment.
    return newInstance(ctxProvider.get());
  }

  public static AuthUi_Factory create(Provider<Context> ctxProvider) {
    return new AuthUi_Factory(ctxProvider);
  }

  public static AuthUi newInstance(Context ctx) {
    return new AuthUi(ctx);
  }
}
