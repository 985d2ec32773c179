/*
 * Writes the dispatcher, Moshi and database dependencies into an existing LiveVm. injectMembers
 * pulls one value from each stored provider and hands it to the matching static setter.
 * LiveVm_Factory also calls these static setters directly after it constructs the object, so both
 * paths assign the same three fields.
 */
package com.minelia.vss.vm;

import com.minelia.vss.local.AppDatabase;
import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@QualifierMetadata
@DaggerGenerated
public final class LiveVm_MembersInjector implements MembersInjector<LiveVm> {
  private final Provider<CoroutineContext> dispatcherProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<AppDatabase> databaseProvider;

  public LiveVm_MembersInjector(Provider<CoroutineContext> dispatcherProvider,
      Provider<Moshi> moshiProvider, Provider<AppDatabase> databaseProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.moshiProvider = moshiProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<LiveVm> create(
      Provider<CoroutineContext> dispatcherProvider, Provider<Moshi> moshiProvider,
      Provider<AppDatabase> databaseProvider) {
    return new LiveVm_MembersInjector(dispatcherProvider, moshiProvider, databaseProvider);
  }

  @Override
  public void injectMembers(LiveVm instance) {
    // Providers are queried in dispatcher, moshi, database order on every call, so calling
    // injectMembers twice replaces all three fields with whatever the providers return the second
    // time.
    injectDispatcher(instance, dispatcherProvider.get());
    injectMoshi(instance, moshiProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.vm.LiveVm.dispatcher")
  public static void injectDispatcher(LiveVm instance, CoroutineContext dispatcher) {
    // A plain field store, which needs LiveVm.dispatcher to be non-private and visible within this
    // package; no null check is made.
    instance.dispatcher = dispatcher;
  }

  @InjectedFieldSignature("com.minelia.vss.vm.LiveVm.moshi")
  public static void injectMoshi(LiveVm instance, Moshi moshi) {
    instance.moshi = moshi;
  }

  @InjectedFieldSignature("com.minelia.vss.vm.LiveVm.database")
  public static void injectDatabase(LiveVm instance, AppDatabase database) {
    instance.database = database;
  }
}
