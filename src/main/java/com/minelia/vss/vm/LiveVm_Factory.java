/*
 * Builds LiveVm objects in two phases: the constructor receives only the Application, then the
 * dispatcher, Moshi and database are written into its fields through LiveVm_MembersInjector. Each
 * provider is stored at construction and queried again on every get(), so each call yields a fresh
 * LiveVm.
 */
package com.minelia.vss.vm;

import android.app.Application;

import com.minelia.vss.local.AppDatabase;
import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LiveVm_Factory implements Factory<LiveVm> {
  private final Provider<Application> appProvider;

  private final Provider<CoroutineContext> dispatcherProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<AppDatabase> databaseProvider;

  public LiveVm_Factory(Provider<Application> appProvider,
      Provider<CoroutineContext> dispatcherProvider, Provider<Moshi> moshiProvider,
      Provider<AppDatabase> databaseProvider) {
    this.appProvider = appProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.moshiProvider = moshiProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LiveVm get() {
    // Field injection happens only after the constructor returns, so LiveVm's constructor and
    // initializers see dispatcher, moshi and database still unset; code that needs them must run
    // later.
    LiveVm instance = newInstance(appProvider.get());
    LiveVm_MembersInjector.injectDispatcher(instance, dispatcherProvider.get());
    LiveVm_MembersInjector.injectMoshi(instance, moshiProvider.get());
    LiveVm_MembersInjector.injectDatabase(instance, databaseProvider.get());
    return instance;
  }

  public static LiveVm_Factory create(Provider<Application> appProvider,
      Provider<CoroutineContext> dispatcherProvider, Provider<Moshi> moshiProvider,
      Provider<AppDatabase> databaseProvider) {
    return new LiveVm_Factory(appProvider, dispatcherProvider, moshiProvider, databaseProvider);
  }

  /**
   * Static, so callers can build the object without a factory, but this path skips field injection
   * and leaves the three injected fields unset.
   */
  public static LiveVm newInstance(Application app) {
    return new LiveVm(app);
  }
}
