/*
 * Builds an IPDevLoginVm by constructing it with the AppDatabase and then setting two fields,
 * dataCenter and environment, through IPDevLoginVm_MembersInjector. get() performs both steps, so
 * the returned object is fully populated. newInstance() performs only the construction.
 */
package com.minelia.vss.vm;

import com.minelia.vss.local.AppDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class IPDevLoginVm_Factory implements Factory<IPDevLoginVm> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<CoroutineContext> environmentProvider;

  public IPDevLoginVm_Factory(Provider<AppDatabase> databaseProvider,
      Provider<EquipmentCenter> dataCenterProvider,
      Provider<CoroutineContext> environmentProvider) {
    this.databaseProvider = databaseProvider;
    this.dataCenterProvider = dataCenterProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public IPDevLoginVm get() {
    // The EquipmentCenter and CoroutineContext are not yet set when the IPDevLoginVm constructor
    // runs; they are assigned in the next two lines.
    IPDevLoginVm instance = newInstance(databaseProvider.get());
    IPDevLoginVm_MembersInjector.injectDataCenter(instance, dataCenterProvider.get());
    IPDevLoginVm_MembersInjector.injectEnvironment(instance, environmentProvider.get());
    return instance;
  }

  public static IPDevLoginVm_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<EquipmentCenter> dataCenterProvider,
      Provider<CoroutineContext> environmentProvider) {
    return new IPDevLoginVm_Factory(databaseProvider, dataCenterProvider, environmentProvider);
  }

  /**
   * Returns an IPDevLoginVm whose dataCenter and environment fields are still unassigned; those
   * must be injected afterwards, as get() does.
   */
  public static IPDevLoginVm newInstance(AppDatabase database) {
    return new IPDevLoginVm(database);
  }
}
