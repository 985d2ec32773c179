/*
 * Assigns the EquipmentCenter dependency to an already constructed MainVM. It does this either
 * through injectMembers, which reads the stored provider, or through the static injectDataCenter
 * that MainVM_Factory calls directly after construction.
 */
package com.minelia.vss.vm;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MainVM_MembersInjector implements MembersInjector<MainVM> {
  private final Provider<EquipmentCenter> dataCenterProvider;

  public MainVM_MembersInjector(Provider<EquipmentCenter> dataCenterProvider) {
    this.dataCenterProvider = dataCenterProvider;
  }

  public static MembersInjector<MainVM> create(Provider<EquipmentCenter> dataCenterProvider) {
    return new MainVM_MembersInjector(dataCenterProvider);
  }

  @Override
  public void injectMembers(MainVM instance) {
    injectDataCenter(instance, dataCenterProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.vm.MainVM.dataCenter")
  public static void injectDataCenter(MainVM instance, EquipmentCenter dataCenter) {
    // Direct store into MainVM.dataCenter, so that field must stay reachable from this package; a
    // second call overwrites the first value.
    instance.dataCenter = dataCenter;
  }
}
