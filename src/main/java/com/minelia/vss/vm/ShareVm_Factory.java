/*
 * Builds ShareVm objects in two steps. The constructor receives an IotRemote and a Moshi, and then
 * the dataCenter field is set through ShareVm_MembersInjector. Each get call asks all three
 * providers for values.
 */
package com.minelia.vss.vm;

import com.minelia.vss.remote.iot.IotRemote;
import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShareVm_Factory implements Factory<ShareVm> {
  private final Provider<IotRemote> remoteProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<EquipmentCenter> dataCenterProvider;

  public ShareVm_Factory(Provider<IotRemote> remoteProvider, Provider<Moshi> moshiProvider,
      Provider<EquipmentCenter> dataCenterProvider) {
    this.remoteProvider = remoteProvider;
    this.moshiProvider = moshiProvider;
    this.dataCenterProvider = dataCenterProvider;
  }

  @Override
  public ShareVm get() {
    // Construction comes first and field injection second, so code in the ShareVm constructor
    // cannot use the injected dataCenter.
    ShareVm instance = newInstance(remoteProvider.get(), moshiProvider.get());
    ShareVm_MembersInjector.injectDataCenter(instance, dataCenterProvider.get());
    return instance;
  }

  public static ShareVm_Factory create(Provider<IotRemote> remoteProvider,
      Provider<Moshi> moshiProvider, Provider<EquipmentCenter> dataCenterProvider) {
    return new ShareVm_Factory(remoteProvider, moshiProvider, dataCenterProvider);
  }

  /**
   * Takes only the constructor arguments, so callers of newInstance must inject dataCenter
   * themselves, as get does.
   */
  public static ShareVm newInstance(IotRemote remote, Moshi moshi) {
    return new ShareVm(remote, moshi);
  }
}
