/*
 * Fills AddFavoriteFragment's injected dataCenter field. The component builds it through create
 * with an EquipmentCenter provider, then injectMembers resolves the provider and writes the result
 * straight into the fragment.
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
public final class AddFavoriteFragment_MembersInjector implements MembersInjector<AddFavoriteFragment> {
  /**
   * Resolved lazily: get() runs once per injectMembers call, so whether fragments share one
   * EquipmentCenter depends on that binding's scope.
   */
  private final Provider<EquipmentCenter> dataCenterProvider;

  public AddFavoriteFragment_MembersInjector(Provider<EquipmentCenter> dataCenterProvider) {
    this.dataCenterProvider = dataCenterProvider;
  }

  public static MembersInjector<AddFavoriteFragment> create(
      Provider<EquipmentCenter> dataCenterProvider) {
    return new AddFavoriteFragment_MembersInjector(dataCenterProvider);
  }

  @Override
  public void injectMembers(AddFavoriteFragment instance) {
    injectDataCenter(instance, dataCenterProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.action.AddFavoriteFragment.dataCenter")
  public static void injectDataCenter(AddFavoriteFragment instance, EquipmentCenter dataCenter) {
    // Direct field write, so the fragment's dataCenter field must stay non-private for this class
    // to compile.
    instance.dataCenter = dataCenter;
  }
}
