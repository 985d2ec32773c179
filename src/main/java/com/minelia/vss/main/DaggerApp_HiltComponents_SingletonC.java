/*
 * Wires the app's object graph as a tree of nested components. A root singleton level is built
 * once from its modules; below it sit an activity-retained level and then activity, fragment,
 * view, view-model and service levels, each holding references to its parents. The root creates
 * long-lived objects lazily through one id-switched provider class and memoizes them: coroutine
 * context, preference DataStore, HTTP client, Retrofit, API service, Moshi, database,
 * EquipmentCenter, IotRemote and worker factories. Lower levels copy those objects into fields of
 * activities, fragments, workers and the messaging service. The view-model level maps class-name
 * keys to providers that build a fresh view model on each call. Each child component is created
 * only through a builder handed out by its parent in this file, so the root must exist before any
 * other level.
 */
package com.minelia.vss.main;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.minelia.vss.action.AboutFragment;
import com.minelia.vss.action.AccountShared2Fragment;
import com.minelia.vss.action.AccountSharedFragment;
import com.minelia.vss.action.AddFavoriteFragment;
import com.minelia.vss.action.AddFavoriteFragment_MembersInjector;
import com.minelia.vss.action.AdvanceFragment;
import com.minelia.vss.action.AuthFragment;
import com.minelia.vss.action.CloudFragment;
import com.minelia.vss.action.CommonFragment;
import com.minelia.vss.action.DeviceDetailFragment;
import com.minelia.vss.action.DeviceSelect2Dialog;
import com.minelia.vss.action.DeviceSelectDialog;
import com.minelia.vss.action.DeviceShareDesc2Fragment;
import com.minelia.vss.action.DeviceShareDescFragment;
import com.minelia.vss.action.DeviceShareFragment;
import com.minelia.vss.action.EventAlarmFragment;
import com.minelia.vss.action.EventDescActivity;
import com.minelia.vss.action.EventDescFragment;
import com.minelia.vss.action.EventDeviceFragment;
import com.minelia.vss.action.EventFragment;
import com.minelia.vss.action.EventSetFragment;
import com.minelia.vss.action.EventSetFragment_MembersInjector;
import com.minelia.vss.action.FavoriteDetailFragment;
import com.minelia.vss.action.FavoritesFragment;
import com.minelia.vss.action.FavoritesFragment2;
import com.minelia.vss.action.ForgetPasswordFragment;
import com.minelia.vss.action.HomeFragment;
import com.minelia.vss.action.HomeFragment_MembersInjector;
import com.minelia.vss.action.IPAddFragment;
import com.minelia.vss.action.IPSearchFragment;
import com.minelia.vss.action.LiveFragment;
import com.minelia.vss.action.LogOffFragment;
import com.minelia.vss.action.LoginFragment;
import com.minelia.vss.action.MainActivity;
import com.minelia.vss.action.MediaLibDescFragment;
import com.minelia.vss.action.MediaLibFragment;
import com.minelia.vss.action.ModifyPasswordFragment;
import com.minelia.vss.action.NavHostActivity;
import com.minelia.vss.action.NavHostFragment;
import com.minelia.vss.action.OutputFragment;
import com.minelia.vss.action.RecordFileListFragment;
import com.minelia.vss.action.RecordFilePlayFragment;
import com.minelia.vss.action.RecordFilePlayFragment_MembersInjector;
import com.minelia.vss.action.RecordFileSelectDialog;
import com.minelia.vss.action.RecordFragment;
import com.minelia.vss.action.RecordListDialog;
import com.minelia.vss.action.RecordSelectDialog;
import com.minelia.vss.action.RegisterFragment;
import com.minelia.vss.action.SearchFragment;
import com.minelia.vss.action.SearchFragment_MembersInjector;
import com.minelia.vss.action.SetFragment;
import com.minelia.vss.action.SetFragment_MembersInjector;
import com.minelia.vss.action.SharedDeviceSelectFragment;
import com.minelia.vss.action.SplashActivity;
import com.minelia.vss.action.SplashActivity_MembersInjector;
import com.minelia.vss.action.UserFragment;
import com.minelia.vss.action.UserInfoFragment;
import com.minelia.vss.action.UserInfoFragment_MembersInjector;
import com.minelia.vss.action2.FileToAlbumWorker;
import com.minelia.vss.action2.FileToAlbumWorker_AssistedFactory;
import com.minelia.vss.action2.FileToAlbumWorker_Factory;
import com.minelia.vss.action2.FileToAlbumWorker_MembersInjector;
import com.minelia.vss.action2.RecordConvertWorker;
import com.minelia.vss.action2.RecordConvertWorker_AssistedFactory;
import com.minelia.vss.action2.RecordConvertWorker_Factory;
import com.minelia.vss.action2.RecordConvertWorker_MembersInjector;
import com.minelia.vss.action2.UploadLogWorker;
import com.minelia.vss.action2.UploadLogWorker_AssistedFactory;
import com.minelia.vss.action2.UploadLogWorker_Factory;
import com.minelia.vss.action2.UploadLogWorker_MembersInjector;
import com.minelia.vss.di.LocalDataModule;
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory;
import com.minelia.vss.di.LocalDataModule_ProvideSpFactory;
import com.minelia.vss.di.MoshiModule;
import com.minelia.vss.di.MoshiModule_ProvideMoshiFactory;
import com.minelia.vss.di.NetworkModule;
import com.minelia.vss.di.NetworkModule_ProvideApiServiceFactory;
import com.minelia.vss.di.NetworkModule_ProvideCoroutineContextFactory;
import com.minelia.vss.di.NetworkModule_ProvideOkhttpFactory;
import com.minelia.vss.di.NetworkModule_ProvideRetrofitFactory;
import com.minelia.vss.local.AppDatabase;
import com.minelia.vss.remote.iot.IotRemote;
import com.minelia.vss.remote.retrofit.ApiModel;
import com.minelia.vss.remote.retrofit.ApiService;
import com.minelia.vss.vm.AuthVm;
import com.minelia.vss.vm.AuthVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.BindVm;
import com.minelia.vss.vm.BindVm_Factory;
import com.minelia.vss.vm.BindVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.BindVm_MembersInjector;
import com.minelia.vss.vm.DeviceDescVm;
import com.minelia.vss.vm.DeviceDescVm_Factory;
import com.minelia.vss.vm.DeviceDescVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.DeviceDescVm_MembersInjector;
import com.minelia.vss.vm.EquipmentCenter;
import com.minelia.vss.vm.EventAlarmVm;
import com.minelia.vss.vm.EventAlarmVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.EventDescVm;
import com.minelia.vss.vm.EventDescVm_Factory;
import com.minelia.vss.vm.EventDescVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.EventDescVm_MembersInjector;
import com.minelia.vss.vm.EventDeviceVm;
import com.minelia.vss.vm.EventDeviceVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.FavoriteVm;
import com.minelia.vss.vm.FavoriteVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.IPDevLoginVm;
import com.minelia.vss.vm.IPDevLoginVm_Factory;
import com.minelia.vss.vm.IPDevLoginVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.IPDevLoginVm_MembersInjector;
import com.minelia.vss.vm.LiveVm;
import com.minelia.vss.vm.LiveVm_Factory;
import com.minelia.vss.vm.LiveVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.LiveVm_MembersInjector;
import com.minelia.vss.vm.LoginVM;
import com.minelia.vss.vm.LoginVM_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.MainVM;
import com.minelia.vss.vm.MainVM_Factory;
import com.minelia.vss.vm.MainVM_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.MainVM_MembersInjector;
import com.minelia.vss.vm.MediaLibVm;
import com.minelia.vss.vm.MediaLibVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.RecordListVm;
import com.minelia.vss.vm.RecordListVm_Factory;
import com.minelia.vss.vm.RecordListVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.RecordListVm_MembersInjector;
import com.minelia.vss.vm.RecordVm;
import com.minelia.vss.vm.RecordVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.RegisterVm;
import com.minelia.vss.vm.RegisterVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SearchLANDevVm;
import com.minelia.vss.vm.SearchLANDevVm_Factory;
import com.minelia.vss.vm.SearchLANDevVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SearchLANDevVm_MembersInjector;
import com.minelia.vss.vm.SelectVm;
import com.minelia.vss.vm.SelectVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ShareDescVm;
import com.minelia.vss.vm.ShareDescVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ShareVm;
import com.minelia.vss.vm.ShareVm_Factory;
import com.minelia.vss.vm.ShareVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ShareVm_MembersInjector;
import com.minelia.vss.vm.UserInfoVM;
import com.minelia.vss.vm.UserInfoVM_HiltModules_KeyModule_ProvideFactory;
import com.squareup.moshi.Moshi;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Outer holder for every component and builder type; it is never instantiated and only hands out
 * the root Builder.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DaggerApp_HiltComponents_SingletonC {
  // Private, so the root can only be reached through builder().
  private DaggerApp_HiltComponents_SingletonC() {
  }

  // Returns a fresh builder on each call, and separate builders share nothing.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the four modules the root needs. Only the application-context module is mandatory;
  // build() replaces each of the other three with a default instance if it is left unset.
  public static final class Builder {
    /**
     * Required: build() throws if this is still null, because the Application and Context bindings
     * used by the database, DataStore and many view models read from it.
     */
    private ApplicationContextModule applicationContextModule;

    /**
     * Optional; both the database and DataStore providers read whichever instance ends up stored
     * here.
     */
    private LocalDataModule localDataModule;

    private MoshiModule moshiModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException at once on null, so a missing module
     * shows up at this call rather than later inside build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * The argument is null-checked but never stored, and the root reads nothing from this module,
     * so calling this has no effect beyond the null check.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Same pattern as the method above: null-checked, not stored, and read by nothing, so the
     * worker factory is unaffected by calling it.
     */
    @Deprecated
    public Builder hiltWrapper_WorkerFactoryModule(
        HiltWrapper_WorkerFactoryModule hiltWrapper_WorkerFactoryModule) {
      Preconditions.checkNotNull(hiltWrapper_WorkerFactoryModule);
      return this;
    }

    /**
     * A supplied module replaces the default that build() would otherwise create.
     */
    public Builder localDataModule(LocalDataModule localDataModule) {
      this.localDataModule = Preconditions.checkNotNull(localDataModule);
      return this;
    }

    /**
     * Supplies the Moshi instance that EquipmentCenter, several view models and IotRemote-based
     * sharing code receive.
     */
    public Builder moshiModule(MoshiModule moshiModule) {
      this.moshiModule = Preconditions.checkNotNull(moshiModule);
      return this;
    }

    /**
     * Supplies the coroutine context, HTTP client, Retrofit and API service bindings, so a custom
     * instance here changes all four.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Checks the required module, fills each absent optional module with a new default, and
     * returns a new root. A second build() on the same builder reuses the stored modules but
     * yields a separate root whose memoized objects are created again.
     */
    public App_HiltComponents.SingletonC build() {
      // Throws IllegalStateException if applicationContextModule() was never called. This is the
      // only requirement checked here.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (localDataModule == null) {
        this.localDataModule = new LocalDataModule();
      }
      if (moshiModule == null) {
        this.moshiModule = new MoshiModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new SingletonCImpl(applicationContextModule, localDataModule, moshiModule, networkModule);
    }
  }

  // Builder for the activity-retained level. It needs no seed value, so build() always succeeds
  // and returns a new component under the same root.
  public static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  // Collects the Activity for an activity component. activity() must be called before build(), or
  // build() throws IllegalStateException.
  public static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if activity() was not called, so the required order is
      // activity() and then build().
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Collects the Fragment for a fragment component and carries the root, retained and activity
  // ancestors so the new component can reach their bindings.
  public static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public App_HiltComponents.FragmentC build() {
      // Throws IllegalStateException if fragment() was not called before build().
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Chains all four ancestors so a view created inside a fragment can reach fragment, activity and
  // root bindings. The view must be set before build().
  public static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if view() was not called before build().
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Like the fragment-scoped view builder but without a fragment ancestor; it serves views
  // attached directly to an activity.
  public static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewC build() {
      // Throws IllegalStateException if view() was not called before build().
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Both the SavedStateHandle and the ViewModelLifecycle must be set before build(). The handle is
  // the value that the view-model level later passes into the constructors that ask for one.
  public static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public App_HiltComponents.ViewModelC build() {
      // Checked before the lifecycle, so when both are missing the exception names
      // SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Carries only the root, because the service level draws all of its dependencies from root
  // bindings.
  public static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public App_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service() was not called before build().
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Stores its four ancestors and declares no bindings or inject methods of its own, so views
  // created under a fragment get nothing extra from this level.
  public static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Fragment-level component. Inject methods with empty bodies set nothing on their fragment; the
  // others forward to private helpers that copy root-scoped objects into the fragment's fields.
  public static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the activity component, so fragments resolve view models through the same key
     * set and through a builder bound to the same activity-retained parent.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes itself as the fragment ancestor, so each call returns a new builder rooted at this
     * fragment component.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Empty body: this component sets no members on this fragment type. The same holds for every
     * inject method below whose body is empty.
     */
    @Override
    public void injectAboutFragment(AboutFragment aboutFragment) {
    }

    @Override
    public void injectAccountShared2Fragment(AccountShared2Fragment accountShared2Fragment) {
    }

    @Override
    public void injectAccountSharedFragment(AccountSharedFragment accountSharedFragment) {
    }

    /**
     * Forwards to the private helper, which sets the shared EquipmentCenter; the helper's return
     * value is dropped.
     */
    @Override
    public void injectAddFavoriteFragment(AddFavoriteFragment addFavoriteFragment) {
      injectAddFavoriteFragment2(addFavoriteFragment);
    }

    @Override
    public void injectAdvanceFragment(AdvanceFragment advanceFragment) {
    }

    @Override
    public void injectAuthFragment(AuthFragment authFragment) {
    }

    @Override
    public void injectCloudFragment(CloudFragment cloudFragment) {
    }

    @Override
    public void injectCommonFragment(CommonFragment commonFragment) {
    }

    @Override
    public void injectDeviceDetailFragment(DeviceDetailFragment deviceDetailFragment) {
    }

    @Override
    public void injectDeviceSelect2Dialog(DeviceSelect2Dialog deviceSelect2Dialog) {
    }

    @Override
    public void injectDeviceSelectDialog(DeviceSelectDialog deviceSelectDialog) {
    }

    @Override
    public void injectDeviceShareDesc2Fragment(DeviceShareDesc2Fragment deviceShareDesc2Fragment) {
    }

    @Override
    public void injectDeviceShareDescFragment(DeviceShareDescFragment deviceShareDescFragment) {
    }

    @Override
    public void injectDeviceShareFragment(DeviceShareFragment deviceShareFragment) {
    }

    @Override
    public void injectEventAlarmFragment(EventAlarmFragment eventAlarmFragment) {
    }

    @Override
    public void injectEventDescFragment(EventDescFragment eventDescFragment) {
    }

    @Override
    public void injectEventDeviceFragment(EventDeviceFragment eventDeviceFragment) {
    }

    @Override
    public void injectEventFragment(EventFragment eventFragment) {
    }

    /**
     * The helper sets two fields, the DataStore first and then the coroutine context.
     */
    @Override
    public void injectEventSetFragment(EventSetFragment eventSetFragment) {
      injectEventSetFragment2(eventSetFragment);
    }

    @Override
    public void injectFavoriteDetailFragment(FavoriteDetailFragment favoriteDetailFragment) {
    }

    @Override
    public void injectFavoritesFragment(FavoritesFragment favoritesFragment) {
    }

    @Override
    public void injectFavoritesFragment2(FavoritesFragment2 favoritesFragment2) {
    }

    @Override
    public void injectForgetPasswordFragment(ForgetPasswordFragment forgetPasswordFragment) {
    }

    /**
     * The helper gives HomeFragment the same EquipmentCenter that every other consumer of this
     * root receives.
     */
    @Override
    public void injectHomeFragment(HomeFragment homeFragment) {
      injectHomeFragment2(homeFragment);
    }

    @Override
    public void injectIPAddFragment(IPAddFragment ipAddFragment) {
    }

    @Override
    public void injectIPSearchFragment(IPSearchFragment ipSearchFragment) {
    }

    @Override
    public void injectLiveFragment(LiveFragment liveFragment) {
    }

    @Override
    public void injectLogOffFragment(LogOffFragment logOffFragment) {
    }

    @Override
    public void injectLoginFragment(LoginFragment loginFragment) {
    }

    @Override
    public void injectMediaLibDescFragment(MediaLibDescFragment mediaLibDescFragment) {
    }

    @Override
    public void injectMediaLibFragment(MediaLibFragment mediaLibFragment) {
    }

    @Override
    public void injectModifyPasswordFragment(ModifyPasswordFragment modifyPasswordFragment) {
    }

    @Override
    public void injectNavHostFragment(NavHostFragment navHostFragment) {
    }

    @Override
    public void injectOutputFragment(OutputFragment outputFragment) {
    }

    @Override
    public void injectRecordFileListFragment(RecordFileListFragment recordFileListFragment) {
    }

    /**
     * The helper sets only the EquipmentCenter.
     */
    @Override
    public void injectRecordFilePlayFragment(RecordFilePlayFragment recordFilePlayFragment) {
      injectRecordFilePlayFragment2(recordFilePlayFragment);
    }

    @Override
    public void injectRecordFileSelectDialog(RecordFileSelectDialog recordFileSelectDialog) {
    }

    @Override
    public void injectRecordFragment(RecordFragment recordFragment) {
    }

    @Override
    public void injectRecordListDialog(RecordListDialog recordListDialog) {
    }

    @Override
    public void injectRecordSelectDialog(RecordSelectDialog recordSelectDialog) {
    }

    @Override
    public void injectRegisterFragment(RegisterFragment registerFragment) {
    }

    /**
     * The helper sets both the EquipmentCenter and the database.
     */
    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
      injectSearchFragment2(searchFragment);
    }

    /**
     * The helper sets only the DataStore.
     */
    @Override
    public void injectSetFragment(SetFragment setFragment) {
      injectSetFragment2(setFragment);
    }

    @Override
    public void injectSharedDeviceSelectFragment(
        SharedDeviceSelectFragment sharedDeviceSelectFragment) {
    }

    @Override
    public void injectUserFragment(UserFragment userFragment) {
    }

    /**
     * The helper sets only the coroutine context.
     */
    @Override
    public void injectUserInfoFragment(UserInfoFragment userInfoFragment) {
      injectUserInfoFragment2(userInfoFragment);
    }

    /**
     * The root's equipmentCenterProvider is DoubleCheck-wrapped, so every fragment injected here
     * shares one EquipmentCenter per root. The first call anywhere also builds what it needs:
     * Moshi, the API service chain, the database, the coroutine context and the DataStore.
     */
    @CanIgnoreReturnValue
    private AddFavoriteFragment injectAddFavoriteFragment2(AddFavoriteFragment instance) {
      AddFavoriteFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    /**
     * Both values come from DoubleCheck providers, so this fragment sees the same DataStore and
     * coroutine context as every other consumer of this root.
     */
    @CanIgnoreReturnValue
    private EventSetFragment injectEventSetFragment2(EventSetFragment instance) {
      EventSetFragment_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      EventSetFragment_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private HomeFragment injectHomeFragment2(HomeFragment instance) {
      HomeFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private RecordFilePlayFragment injectRecordFilePlayFragment2(RecordFilePlayFragment instance) {
      RecordFilePlayFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    /**
     * EquipmentCenter's construction already requests the database from the same memoized
     * provider, so the database set here is the same object that was passed to EquipmentCenter's
     * constructor.
     */
    @CanIgnoreReturnValue
    private SearchFragment injectSearchFragment2(SearchFragment instance) {
      SearchFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      SearchFragment_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    /**
     * Receives the root's single DataStore instance.
     */
    @CanIgnoreReturnValue
    private SetFragment injectSetFragment2(SetFragment instance) {
      SetFragment_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    /**
     * Receives the root's single coroutine context.
     */
    @CanIgnoreReturnValue
    private UserInfoFragment injectUserInfoFragment2(UserInfoFragment instance) {
      UserInfoFragment_MembersInjector.injectCoroutineContext(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }
  }

  // Activity-level component. It injects activities, supplies the view-model factory plumbing that
  // fragments also reach through delegation, and hands out fragment and view builders that carry
  // this activity as their parent.
  public static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Empty body: no members are set on these activity types, the same as the other empty inject
     * methods in this class.
     */
    @Override
    public void injectEventDescActivity(EventDescActivity eventDescActivity) {
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public void injectNavHostActivity(NavHostActivity navHostActivity) {
    }

    /**
     * Only SplashActivity among the activities here receives a value: the shared DataStore.
     */
    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
      injectSplashActivity2(splashActivity);
    }

    /**
     * Builds a new InternalFactoryFactory on every call by pairing the full key set with a fresh
     * ViewModelCBuilder tied to this activity's retained parent.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Returns a new immutable set of 20 keys on each call, one for each view model that has a
     * provider in ViewModelCImpl. When adding a view model, keep this list in step with
     * getHiltViewModelMap there.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(AuthVm_HiltModules_KeyModule_ProvideFactory.provide(), BindVm_HiltModules_KeyModule_ProvideFactory.provide(), DeviceDescVm_HiltModules_KeyModule_ProvideFactory.provide(), EventAlarmVm_HiltModules_KeyModule_ProvideFactory.provide(), EventDescVm_HiltModules_KeyModule_ProvideFactory.provide(), EventDeviceVm_HiltModules_KeyModule_ProvideFactory.provide(), FavoriteVm_HiltModules_KeyModule_ProvideFactory.provide(), IPDevLoginVm_HiltModules_KeyModule_ProvideFactory.provide(), LiveVm_HiltModules_KeyModule_ProvideFactory.provide(), LoginVM_HiltModules_KeyModule_ProvideFactory.provide(), MainVM_HiltModules_KeyModule_ProvideFactory.provide(), MediaLibVm_HiltModules_KeyModule_ProvideFactory.provide(), RecordListVm_HiltModules_KeyModule_ProvideFactory.provide(), RecordVm_HiltModules_KeyModule_ProvideFactory.provide(), RegisterVm_HiltModules_KeyModule_ProvideFactory.provide(), SearchLANDevVm_HiltModules_KeyModule_ProvideFactory.provide(), SelectVm_HiltModules_KeyModule_ProvideFactory.provide(), ShareDescVm_HiltModules_KeyModule_ProvideFactory.provide(), ShareVm_HiltModules_KeyModule_ProvideFactory.provide(), UserInfoVM_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * Another fresh builder per call; it shares no state with the builder inside
     * getHiltInternalFactoryFactory().
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Each call returns a new builder that records this activity component as the fragment's
     * parent.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Each call returns a new builder for views attached to this activity without a fragment.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets the shared DataStore as the activity's preference field.
     */
    @CanIgnoreReturnValue
    private SplashActivity injectSplashActivity2(SplashActivity instance) {
      SplashActivity_MembersInjector.injectPreference(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }
  }

  // Holds one SavedStateHandle and twenty uncached providers. Each get() on a provider builds a
  // new view model from root bindings; three of them (ids 2, 12 and 17) also take this component's
  // handle.
  public static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Stored because the handle is needed only when a provider's get() runs, after this
     * constructor has returned; cases 2, 12 and 17 read it.
     */
    private final SavedStateHandle savedStateHandle;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each provider field below holds a bare SwitchingProvider with no DoubleCheck wrapper, unlike
     * the root's providers, so two get() calls return two separate view models.
     */
    private Provider<AuthVm> authVmProvider;

    private Provider<BindVm> bindVmProvider;

    private Provider<DeviceDescVm> deviceDescVmProvider;

    private Provider<EventAlarmVm> eventAlarmVmProvider;

    private Provider<EventDescVm> eventDescVmProvider;

    private Provider<EventDeviceVm> eventDeviceVmProvider;

    private Provider<FavoriteVm> favoriteVmProvider;

    private Provider<IPDevLoginVm> iPDevLoginVmProvider;

    private Provider<LiveVm> liveVmProvider;

    private Provider<LoginVM> loginVMProvider;

    private Provider<MainVM> mainVMProvider;

    private Provider<MediaLibVm> mediaLibVmProvider;

    private Provider<RecordListVm> recordListVmProvider;

    private Provider<RecordVm> recordVmProvider;

    private Provider<RegisterVm> registerVmProvider;

    private Provider<SearchLANDevVm> searchLANDevVmProvider;

    private Provider<SelectVm> selectVmProvider;

    private Provider<ShareDescVm> shareDescVmProvider;

    private Provider<ShareVm> shareVmProvider;

    private Provider<UserInfoVM> userInfoVMProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // Runs after savedStateHandle is assigned, although the providers read the handle only
      // lazily inside get().
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Assigns ids 0 to 19 in alphabetical class order. Each id must match the case with the same
     * number in SwitchingProvider.get(); for example liveVmProvider uses 8, and case 8 builds a
     * LiveVm.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.authVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.bindVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.deviceDescVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.eventAlarmVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.eventDescVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.eventDeviceVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.favoriteVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.iPDevLoginVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.liveVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.loginVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.mainVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.mediaLibVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.recordListVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.recordVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.registerVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.searchLANDevVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.selectVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.shareDescVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.shareVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.userInfoVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
    }

    /**
     * Keys are fully qualified class names. A lookup of "com.minelia.vss.vm.LiveVm" returns
     * liveVmProvider, whose get() reaches case 8. The raw Provider casts drop each specific type
     * argument so every entry fits Provider<ViewModel>. A new map is built on every call.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(20).put("com.minelia.vss.vm.AuthVm", ((Provider) authVmProvider)).put("com.minelia.vss.vm.BindVm", ((Provider) bindVmProvider)).put("com.minelia.vss.vm.DeviceDescVm", ((Provider) deviceDescVmProvider)).put("com.minelia.vss.vm.EventAlarmVm", ((Provider) eventAlarmVmProvider)).put("com.minelia.vss.vm.EventDescVm", ((Provider) eventDescVmProvider)).put("com.minelia.vss.vm.EventDeviceVm", ((Provider) eventDeviceVmProvider)).put("com.minelia.vss.vm.FavoriteVm", ((Provider) favoriteVmProvider)).put("com.minelia.vss.vm.IPDevLoginVm", ((Provider) iPDevLoginVmProvider)).put("com.minelia.vss.vm.LiveVm", ((Provider) liveVmProvider)).put("com.minelia.vss.vm.LoginVM", ((Provider) loginVMProvider)).put("com.minelia.vss.vm.MainVM", ((Provider) mainVMProvider)).put("com.minelia.vss.vm.MediaLibVm", ((Provider) mediaLibVmProvider)).put("com.minelia.vss.vm.RecordListVm", ((Provider) recordListVmProvider)).put("com.minelia.vss.vm.RecordVm", ((Provider) recordVmProvider)).put("com.minelia.vss.vm.RegisterVm", ((Provider) registerVmProvider)).put("com.minelia.vss.vm.SearchLANDevVm", ((Provider) searchLANDevVmProvider)).put("com.minelia.vss.vm.SelectVm", ((Provider) selectVmProvider)).put("com.minelia.vss.vm.ShareDescVm", ((Provider) shareDescVmProvider)).put("com.minelia.vss.vm.ShareVm", ((Provider) shareVmProvider)).put("com.minelia.vss.vm.UserInfoVM", ((Provider) userInfoVMProvider)).build();
    }

    /**
     * Picks what to build by an integer id, so one class serves all twenty view models. It keeps
     * the three enclosing components so each case can pull root bindings and this view-model
     * component's handle.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id outside 0 to 19 throws AssertionError carrying the id; that can only happen if
        // initialize() and this switch fall out of step.
        switch (id) {
          case 0: // AuthVm
          // AuthVm gets a new ApiModel from apiModel(), which wraps the single shared ApiService,
          // along with the shared DataStore and coroutine context.
          return (T) new AuthVm(singletonCImpl.apiModel(), singletonCImpl.provideSpProvider.get(), singletonCImpl.provideCoroutineContextProvider.get());

          case 1: // BindVm
          // Built in two steps: BindVm_Factory creates it from the Application, and then
          // injectBindVm sets EquipmentCenter and the coroutine context on the new instance.
          return (T) injectBindVm(BindVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 2: // DeviceDescVm
          // Takes this component's SavedStateHandle in its constructor, and the database is set
          // afterwards by injectDeviceDescVm.
          return (T) injectDeviceDescVm(DeviceDescVm_Factory.newInstance(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideCoroutineContextProvider.get()));

          case 3: // EventAlarmVm
          // Built entirely by its constructor, so no injection step follows. The argument order is
          // Moshi, EquipmentCenter, database, coroutine context, Application.
          return (T) new EventAlarmVm(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.equipmentCenterProvider.get(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 4: // EventDescVm
          // Constructed with only the Application; its five other dependencies are set afterwards
          // by injectEventDescVm.
          return (T) injectEventDescVm(EventDescVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 5: // EventDeviceVm
          // Constructor-only as well, taking EquipmentCenter, Moshi, coroutine context and
          // Application in that order.
          return (T) new EventDeviceVm(singletonCImpl.equipmentCenterProvider.get(), singletonCImpl.provideMoshiProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 6: // FavoriteVm
          // Constructor-only, taking Application, database, coroutine context and EquipmentCenter.
          return (T) new FavoriteVm(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.equipmentCenterProvider.get());

          case 7: // IPDevLoginVm
          // The database goes into the constructor; EquipmentCenter and the coroutine context are
          // set afterwards by injectIPDevLoginVm.
          return (T) injectIPDevLoginVm(IPDevLoginVm_Factory.newInstance(singletonCImpl.provideDbProvider.get()));

          case 8: // LiveVm
          // Constructed from the Application alone; injectLiveVm then sets the coroutine context,
          // Moshi and the database.
          return (T) injectLiveVm(LiveVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 9: // LoginVM
          // Constructor-only, with a fresh ApiModel plus the shared database, DataStore and
          // coroutine context.
          return (T) new LoginVM(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.apiModel(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideSpProvider.get(), singletonCImpl.provideCoroutineContextProvider.get());

          case 10: // MainVM
          // Five constructor arguments, after which injectMainVM sets the EquipmentCenter.
          return (T) injectMainVM(MainVM_Factory.newInstance(singletonCImpl.provideDbProvider.get(), singletonCImpl.apiModel(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.provideSpProvider.get()));

          case 11: // MediaLibVm
          // Needs only the Application and the shared DataStore.
          return (T) new MediaLibVm(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideSpProvider.get());

          case 12: // RecordListVm
          // Takes the handle, DataStore and Application in its constructor; the coroutine context
          // is set afterwards.
          return (T) injectRecordListVm(RecordListVm_Factory.newInstance(viewModelCImpl.savedStateHandle, singletonCImpl.provideSpProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 13: // RecordVm
          // Needs only the coroutine context.
          return (T) new RecordVm(singletonCImpl.provideCoroutineContextProvider.get());

          case 14: // RegisterVm
          // Gets its own ApiModel and the shared coroutine context.
          return (T) new RegisterVm(singletonCImpl.apiModel(), singletonCImpl.provideCoroutineContextProvider.get());

          case 15: // SearchLANDevVm
          // The factory takes no arguments, so EquipmentCenter reaches this view model only
          // through the injection step that follows.
          return (T) injectSearchLANDevVm(SearchLANDevVm_Factory.newInstance());

          case 16: // SelectVm
          // Constructor-only with five arguments, among them EquipmentCenter and the DataStore.
          return (T) new SelectVm(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideSpProvider.get(), singletonCImpl.equipmentCenterProvider.get(), singletonCImpl.provideCoroutineContextProvider.get());

          case 17: // ShareDescVm
          // Gets the root's single IotRemote, Moshi and this component's SavedStateHandle.
          return (T) new ShareDescVm(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.iotRemoteProvider.get(), viewModelCImpl.savedStateHandle);

          case 18: // ShareVm
          // IotRemote and Moshi go into the constructor; EquipmentCenter is set afterwards.
          return (T) injectShareVm(ShareVm_Factory.newInstance(singletonCImpl.iotRemoteProvider.get(), singletonCImpl.provideMoshiProvider.get()));

          case 19: // UserInfoVM
          // Constructor-only, with a fresh ApiModel and the shared database, coroutine context and
          // DataStore.
          return (T) new UserInfoVM(singletonCImpl.apiModel(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.provideSpProvider.get());

          default: throw new AssertionError(id);
        }
      }

      /**
       * Each helper below takes an instance already built by a factory, sets its remaining fields
       * from root providers, and returns the same object so the matching get() case can cast and
       * return it in one expression.
       */
      @CanIgnoreReturnValue
      private BindVm injectBindVm(BindVm instance) {
        BindVm_MembersInjector.injectDeviceVm(instance, singletonCImpl.equipmentCenterProvider.get());
        BindVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
        return instance;
      }

      /**
       * Only the database is set on DeviceDescVm at this stage; its other inputs came through the
       * constructor.
       */
      @CanIgnoreReturnValue
      private DeviceDescVm injectDeviceDescVm(DeviceDescVm instance) {
        DeviceDescVm_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
        return instance;
      }

      /**
       * Sets five fields in a row, each from a memoized root provider, so the values match those
       * held by other consumers.
       */
      @CanIgnoreReturnValue
      private EventDescVm injectEventDescVm(EventDescVm instance) {
        EventDescVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
        EventDescVm_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
        EventDescVm_MembersInjector.injectMoshi(instance, singletonCImpl.provideMoshiProvider.get());
        EventDescVm_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
        EventDescVm_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
        return instance;
      }

      @CanIgnoreReturnValue
      private IPDevLoginVm injectIPDevLoginVm(IPDevLoginVm instance) {
        IPDevLoginVm_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
        IPDevLoginVm_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
        return instance;
      }

      /**
       * Sets the coroutine context, Moshi and the database, in that order.
       */
      @CanIgnoreReturnValue
      private LiveVm injectLiveVm(LiveVm instance) {
        LiveVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
        LiveVm_MembersInjector.injectMoshi(instance, singletonCImpl.provideMoshiProvider.get());
        LiveVm_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
        return instance;
      }

      @CanIgnoreReturnValue
      private MainVM injectMainVM(MainVM instance) {
        MainVM_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
        return instance;
      }

      @CanIgnoreReturnValue
      private RecordListVm injectRecordListVm(RecordListVm instance) {
        RecordListVm_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
        return instance;
      }

      @CanIgnoreReturnValue
      private SearchLANDevVm injectSearchLANDevVm(SearchLANDevVm instance) {
        SearchLANDevVm_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
        return instance;
      }

      @CanIgnoreReturnValue
      private ShareVm injectShareVm(ShareVm instance) {
        ShareVm_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
        return instance;
      }
    }
  }

  // Activity-attached view component. Like the fragment-scoped view level, it only stores its
  // ancestors and adds no bindings.
  public static final class ViewCImpl extends App_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Sits between the root and activities. Its only binding of its own is the
  // ActivityRetainedLifecycle, memoized so every activity component built under it sees the same
  // lifecycle object.
  public static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck makes the lifecycle factory run at most once for this component, even when it
      // is requested from several threads.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new ActivityCBuilder tied to this retained component, so the
      // activities created under it share its lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the memoized lifecycle: the first call creates it, and later calls return the same
      // object.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Single-case provider: id 0 yields the lifecycle, and any other id throws AssertionError.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Keeps only the singleton; the Service argument is not stored.
  public static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Sets three fields directly rather than through a helper: a new ApiModel from apiModel(),
     * then the shared coroutine context and DataStore. Each service instance gets its own ApiModel
     * but the same ApiService underneath.
     */
    @Override
    public void injectCustomFirebaseMessagingService(
        com.minelia.vss.action2.CustomFirebaseMessagingService instance) {
      instance.model = singletonCImpl.apiModel();
      instance.environment = singletonCImpl.provideCoroutineContextProvider.get();
      instance.datastore = singletonCImpl.provideSpProvider.get();
    }
  }

  // Root component that owns the four modules and twelve lazily created providers. Every other
  // component reaches shared objects by reading these provider fields through its singletonCImpl
  // reference.
  public static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final LocalDataModule localDataModule;

    private final MoshiModule moshiModule;

    private final NetworkModule networkModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Fields wrapped by DoubleCheck hold one instance per root; the three worker-factory fields
     * use SingleCheck instead.
     */
    private Provider<CoroutineContext> provideCoroutineContextProvider;

    private Provider<FileToAlbumWorker_AssistedFactory> fileToAlbumWorker_AssistedFactoryProvider;

    private Provider<RecordConvertWorker_AssistedFactory> recordConvertWorker_AssistedFactoryProvider;

    private Provider<DataStore<Preferences>> provideSpProvider;

    private Provider<OkHttpClient> provideOkhttpProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<ApiService> provideApiServiceProvider;

    private Provider<UploadLogWorker_AssistedFactory> uploadLogWorker_AssistedFactoryProvider;

    private Provider<Moshi> provideMoshiProvider;

    private Provider<AppDatabase> provideDbProvider;

    private Provider<EquipmentCenter> equipmentCenterProvider;

    private Provider<IotRemote> iotRemoteProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        LocalDataModule localDataModuleParam, MoshiModule moshiModuleParam,
        NetworkModule networkModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.localDataModule = localDataModuleParam;
      this.moshiModule = moshiModuleParam;
      this.networkModule = networkModuleParam;
      // The modules are stored before this call, and the providers read them from singletonCImpl
      // only when get() first runs, not during wiring.
      initialize(applicationContextModuleParam, localDataModuleParam, moshiModuleParam, networkModuleParam);

    }

    /**
     * Only wires providers and constructs nothing. Ids do not follow field order (coroutine
     * context is 1, DataStore 7, database 10), so a new binding's id here must match its case in
     * SwitchingProvider.get(). Each case reads its sibling providers only at get() time, so
     * assignment order inside this method does not matter as long as all twelve are set before the
     * first get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final LocalDataModule localDataModuleParam, final MoshiModule moshiModuleParam,
        final NetworkModule networkModuleParam) {
      this.provideCoroutineContextProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 1));
      // SingleCheck memoizes without locking, so two threads racing on the first get() can each
      // create a factory; the factories hold no fields of their own and behave the same.
      this.fileToAlbumWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(singletonCImpl, 0));
      this.recordConvertWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(singletonCImpl, 2));
      // Several bindings depend on this one: the HTTP client (id 6), EquipmentCenter (id 8) and
      // many view models. Whichever of them is requested first triggers creation of the DataStore.
      this.provideSpProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 7));
      this.provideOkhttpProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 6));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 5));
      // Chain: ApiService (4) needs Retrofit (5), which needs the OkHttpClient (6), which needs
      // the DataStore (7). The first get() here builds all four, innermost first.
      this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 4));
      this.uploadLogWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(singletonCImpl, 3));
      this.provideMoshiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 9));
      this.provideDbProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 10));
      // The first get() also creates Moshi, the database, the coroutine context, the DataStore and
      // the API chain if they do not exist yet.
      this.equipmentCenterProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 8));
      this.iotRemoteProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 11));
    }

    /**
     * Called for the application object; the helper sets the worker factory and the DataStore.
     */
    @Override
    public void injectApp(App app) {
      injectApp2(app);
    }

    /**
     * An empty set means no module contributed a value for this flag, so the library default
     * applies.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Returns a new builder on each call; the root keeps no reference to retained components.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Returns a new builder on each call; services get their own component but only root bindings.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * The worker factory is set first and then the DataStore. hiltWorkerFactory() builds a new
     * HiltWorkerFactory from the worker map at this point.
     */
    @CanIgnoreReturnValue
    private App injectApp2(App instance) {
      App_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      App_MembersInjector.injectDataStore(instance, provideSpProvider.get());
      return instance;
    }

    /**
     * Maps fully qualified worker class names to their assisted-factory providers. WorkManager
     * asks its factory for a worker by class name, and this map turns that name into a factory;
     * for example "com.minelia.vss.action2.UploadLogWorker" leads to id 3, whose create() injects
     * an ApiModel and the coroutine context.
     */
    private Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      return ImmutableMap.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.minelia.vss.action2.FileToAlbumWorker", ((Provider) fileToAlbumWorker_AssistedFactoryProvider), "com.minelia.vss.action2.RecordConvertWorker", ((Provider) recordConvertWorker_AssistedFactoryProvider), "com.minelia.vss.action2.UploadLogWorker", ((Provider) uploadLogWorker_AssistedFactoryProvider));
    }

    /**
     * Not memoized: each call wraps a newly built map in a new factory. Only injectApp2 calls it,
     * so the application holds one.
     */
    private HiltWorkerFactory hiltWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    /**
     * Not memoized: each call wraps the single shared ApiService in a new ApiModel, so callers
     * never share an ApiModel instance, only the service behind it.
     */
    private ApiModel apiModel() {
      return new ApiModel(provideApiServiceProvider.get());
    }

    /**
     * Id-switched provider for the root's twelve bindings. initialize() wraps every instance in
     * DoubleCheck or SingleCheck, so under DoubleCheck each case body runs at most once per root.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id outside 0 to 11 throws AssertionError carrying the id, which signals a mismatch
        // with initialize().
        switch (id) {
          case 0: // FileToAlbumWorker_AssistedFactory
          // Returns an anonymous factory. Each create() call builds a new worker from the given
          // context and parameters and then sets its coroutine context, so only the factory is
          // memoized, not the worker.
          return (T) new FileToAlbumWorker_AssistedFactory() {
            @Override
            public FileToAlbumWorker create(Context context, WorkerParameters params) {
              return injectFileToAlbumWorker(FileToAlbumWorker_Factory.newInstance(context, params));
            }
          };

          case 1: // kotlin.coroutines.CoroutineContext 
          // Delegates to NetworkModule; the resulting CoroutineContext is the one passed to many
          // view models, workers, fragments and the service in this file.
          return (T) NetworkModule_ProvideCoroutineContextFactory.provideCoroutineContext(singletonCImpl.networkModule);

          case 2: // RecordConvertWorker_AssistedFactory
          // Same shape as case 0: a new worker per create(), followed by coroutine-context
          // injection.
          return (T) new RecordConvertWorker_AssistedFactory() {
            @Override
            public RecordConvertWorker create(Context context, WorkerParameters params) {
              return injectRecordConvertWorker(RecordConvertWorker_Factory.newInstance(context, params));
            }
          };

          case 3: // UploadLogWorker_AssistedFactory
          // Same shape again, but the injection helper also gives each worker a new ApiModel.
          return (T) new UploadLogWorker_AssistedFactory() {
            @Override
            public UploadLogWorker create(Context context, WorkerParameters params) {
              return injectUploadLogWorker(UploadLogWorker_Factory.newInstance(context, params));
            }
          };

          case 4: // ApiService
          // Requests Retrofit first, which in turn pulls in the OkHttpClient and the DataStore
          // before the API service is created.
          return (T) NetworkModule_ProvideApiServiceFactory.provideApiService(singletonCImpl.networkModule, singletonCImpl.provideRetrofitProvider.get());

          case 5: // retrofit2.Retrofit 
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.networkModule, singletonCImpl.provideOkhttpProvider.get());

          case 6: // okhttp3.OkHttpClient 
          // The HTTP client depends on the DataStore, so creating it also creates the DataStore if
          // no one has yet.
          return (T) NetworkModule_ProvideOkhttpFactory.provideOkhttp(singletonCImpl.networkModule, singletonCImpl.provideSpProvider.get());

          case 7: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
          // Creates the DataStore from the application Context supplied by the required module.
          return (T) LocalDataModule_ProvideSpFactory.provideSp(singletonCImpl.localDataModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // EquipmentCenter
          // Of its five dependencies, all but apiModel() come through memoized providers, so
          // EquipmentCenter shares Moshi, the database, the coroutine context and the DataStore
          // with every other consumer but gets its own ApiModel.
          return (T) new EquipmentCenter(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.apiModel(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.provideSpProvider.get());

          case 9: // com.squareup.moshi.Moshi 
          // Moshi comes straight from the stored MoshiModule and needs no other binding.
          return (T) MoshiModule_ProvideMoshiFactory.provideMoshi(singletonCImpl.moshiModule);

          case 10: // AppDatabase
          // Creates the database from the application Context; DoubleCheck keeps one per root.
          return (T) LocalDataModule_ProvideDbFactory.provideDb(singletonCImpl.localDataModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // IotRemote
          // Needs only the shared coroutine context.
          return (T) new IotRemote(singletonCImpl.provideCoroutineContextProvider.get());

          default: throw new AssertionError(id);
        }
      }

      /**
       * These helpers run inside each create() call after the worker's constructor has returned,
       * so a worker cannot rely on these fields while it is being constructed.
       */
      @CanIgnoreReturnValue
      private FileToAlbumWorker injectFileToAlbumWorker(FileToAlbumWorker instance) {
        FileToAlbumWorker_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
        return instance;
      }

      /**
       * Sets only the coroutine context, like the FileToAlbumWorker helper.
       */
      @CanIgnoreReturnValue
      private RecordConvertWorker injectRecordConvertWorker(RecordConvertWorker instance) {
        RecordConvertWorker_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
        return instance;
      }

      /**
       * Sets a new ApiModel first and then the shared coroutine context.
       */
      @CanIgnoreReturnValue
      private UploadLogWorker injectUploadLogWorker(UploadLogWorker instance) {
        UploadLogWorker_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
        UploadLogWorker_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
        return instance;
      }
    }
  }
}
