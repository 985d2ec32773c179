/*
 * Sets the two injected fields of an existing IPDevLoginVm: dataCenter and environment.
 * injectMembers() reads each provider once and calls the static setters, which
 * IPDevLoginVm_Factory also calls directly after construction.
 */
package com.minelia.vss.vm;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@QualifierMetadata
@DaggerGenerated
public final class IPDevLoginVm_MembersInjector implements MembersInjector<IPDevLoginVm> {
  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<CoroutineContext> environmentProvider;

  public IPDevLoginVm_MembersInjector(Provider<EquipmentCenter> dataCenterProvider,
      Provider<CoroutineContext> environmentProvider) {
    this.dataCenterProvider = dataCenterProvider;
    this.environmentProvider = environmentProvider;
  }

  public static MembersInjector<IPDevLoginVm> create(
      Provider<EquipmentCenter> dataCenterProvider,
      Provider<CoroutineContext> environmentProvider) {
    return new IPDevLoginVm_MembersInjector(dataCenterProvider, environmentProvider);
  }

  /**
   * Each call replaces both fields with fresh provider values, in the same order that
   * IPDevLoginVm_Factory.get() uses.
   */
  @Override
  public void injectMembers(IPDevLoginVm instance) {
    injectDataCenter(instance, dataCenterProvider.get());
    injectEnvironment(instance, environmentProvider.get());
  }

  /**
   * Assigns the field named in the annotation from outside its class, so that field must remain
   * non-private and keep this name.
   */
  @InjectedFieldSignature("com.minelia.vss.vm.IPDevLoginVm.dataCenter")
  public static void injectDataCenter(IPDevLoginVm instance, EquipmentCenter dataCenter) {
    instance.dataCenter = dataCenter;
  }

  @InjectedFieldSignature("com.minelia.vss.vm.IPDevLoginVm.environment")
  public static void injectEnvironment(IPDevLoginVm instance, CoroutineContext environment) {
    instance.environment = environment;
  }
}
