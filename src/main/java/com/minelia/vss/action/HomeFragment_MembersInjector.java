/*
 * Sets HomeFragment's dataCenter field. create wraps an EquipmentCenter provider, and each
 * injectMembers call resolves it and assigns the result through the static setter.
 */
package com.minelia.vss.action;

import com.minelia.vss.vm.EquipmentCenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  /**
   * get() runs on every injection, so whether HomeFragment instances share one EquipmentCenter
   * depends on how that binding is scoped.
   */
  private final Provider<EquipmentCenter> dataCenterProvider;

  public HomeFragment_MembersInjector(Provider<EquipmentCenter> dataCenterProvider) {
    this.dataCenterProvider = dataCenterProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<EquipmentCenter> dataCenterProvider) {
    return new HomeFragment_MembersInjector(dataCenterProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectDataCenter(instance, dataCenterProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.action.HomeFragment.dataCenter")
  public static void injectDataCenter(HomeFragment instance, EquipmentCenter dataCenter) {
    // Assigns the field directly, so HomeFragment's dataCenter must remain non-private and
    // non-final.
    instance.dataCenter = dataCenter;
  }
}
