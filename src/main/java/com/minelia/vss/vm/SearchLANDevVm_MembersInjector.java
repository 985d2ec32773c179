/*
 * Sets the dataCenter field of an existing SearchLANDevVm from a Provider of EquipmentCenter.
 * injectMembers asks the provider for one value per call and passes it to the static
 * injectDataCenter, which callers can also invoke directly with a value they already hold.
 */
package com.minelia.vss.vm;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class SearchLANDevVm_MembersInjector implements MembersInjector<SearchLANDevVm> {
  private final Provider<EquipmentCenter> dataCenterProvider;

  public SearchLANDevVm_MembersInjector(Provider<EquipmentCenter> dataCenterProvider) {
    this.dataCenterProvider = dataCenterProvider;
  }

  public static MembersInjector<SearchLANDevVm> create(
      Provider<EquipmentCenter> dataCenterProvider) {
    return new SearchLANDevVm_MembersInjector(dataCenterProvider);
  }

  @Override
  public void injectMembers(SearchLANDevVm instance) {
    injectDataCenter(instance, dataCenterProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.vm.SearchLANDevVm.dataCenter")
  public static void injectDataCenter(SearchLANDevVm instance, EquipmentCenter dataCenter) {
    // This is a direct field write, so the field must be reachable from this package, and it
    // overwrites any earlier value.
    instance.dataCenter = dataCenter;
  }
}
