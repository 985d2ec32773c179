/*
 * Injects the EquipmentCenter dependency into the dataCenter field of a ShareVm that already
 * exists. ShareVm_Factory calls the static injectDataCenter right after construction.
 */
package com.minelia.vss.vm;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class ShareVm_MembersInjector implements MembersInjector<ShareVm> {
  private final Provider<EquipmentCenter> dataCenterProvider;

  public ShareVm_MembersInjector(Provider<EquipmentCenter> dataCenterProvider) {
    this.dataCenterProvider = dataCenterProvider;
  }

  public static MembersInjector<ShareVm> create(Provider<EquipmentCenter> dataCenterProvider) {
    return new ShareVm_MembersInjector(dataCenterProvider);
  }

  @Override
  public void injectMembers(ShareVm instance) {
    // One provider lookup per injection, so each injected ShareVm gets whatever the provider
    // yields at that moment.
    injectDataCenter(instance, dataCenterProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.vm.ShareVm.dataCenter")
  public static void injectDataCenter(ShareVm instance, EquipmentCenter dataCenter) {
    // Overwrites any value already in the field.
    instance.dataCenter = dataCenter;
  }
}
