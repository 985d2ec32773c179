/*
 * Creates SearchLANDevVm with its no-argument constructor and then sets the EquipmentCenter
 * through SearchLANDevVm_MembersInjector.injectDataCenter. The provider is read on each get(), so
 * every call returns a new object.
 */
package com.minelia.vss.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SearchLANDevVm_Factory implements Factory<SearchLANDevVm> {
  private final Provider<EquipmentCenter> dataCenterProvider;

  public SearchLANDevVm_Factory(Provider<EquipmentCenter> dataCenterProvider) {
    this.dataCenterProvider = dataCenterProvider;
  }

  @Override
  public SearchLANDevVm get() {
    SearchLANDevVm instance = newInstance();
    SearchLANDevVm_MembersInjector.injectDataCenter(instance, dataCenterProvider.get());
    return instance;
  }

  public static SearchLANDevVm_Factory create(Provider<EquipmentCenter> dataCenterProvider) {
    return new SearchLANDevVm_Factory(dataCenterProvider);
  }

  /**
   * The object returned here has no data center yet; it must be injected before that field is
   * used.
   */
  public static SearchLANDevVm newInstance() {
    return new SearchLANDevVm();
  }
}
