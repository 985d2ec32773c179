/*
 * Defines the app's Hilt component hierarchy as nested Dagger component types, from which Dagger
 * builds the object graph. SingletonC is the root. ActivityRetainedC and ServiceC sit under it,
 * ActivityC and ViewModelC under ActivityRetainedC, FragmentC and ViewC under ActivityC, and
 * ViewWithFragmentC under FragmentC. A parent reaches a child because a builder module installed
 * in the parent names the child as a subcomponent and binds the child's Builder to Hilt's generic
 * builder type. The parent then exposes that builder through an entry point, which Hilt's
 * component managers call at runtime. A binding placed in a parent is visible to all its
 * descendants, but never the reverse.
 */
package com.minelia.vss.main;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.minelia.vss.action.AboutFragment_GeneratedInjector;
import com.minelia.vss.action.AccountShared2Fragment_GeneratedInjector;
import com.minelia.vss.action.AccountSharedFragment_GeneratedInjector;
import com.minelia.vss.action.AddFavoriteFragment_GeneratedInjector;
import com.minelia.vss.action.AdvanceFragment_GeneratedInjector;
import com.minelia.vss.action.AuthFragment_GeneratedInjector;
import com.minelia.vss.action.CloudFragment_GeneratedInjector;
import com.minelia.vss.action.CommonFragment_GeneratedInjector;
import com.minelia.vss.action.DeviceDetailFragment_GeneratedInjector;
import com.minelia.vss.action.DeviceSelect2Dialog_GeneratedInjector;
import com.minelia.vss.action.DeviceSelectDialog_GeneratedInjector;
import com.minelia.vss.action.DeviceShareDesc2Fragment_GeneratedInjector;
import com.minelia.vss.action.DeviceShareDescFragment_GeneratedInjector;
import com.minelia.vss.action.DeviceShareFragment_GeneratedInjector;
import com.minelia.vss.action.EventAlarmFragment_GeneratedInjector;
import com.minelia.vss.action.EventDescActivity_GeneratedInjector;
import com.minelia.vss.action.EventDescFragment_GeneratedInjector;
import com.minelia.vss.action.EventDeviceFragment_GeneratedInjector;
import com.minelia.vss.action.EventFragment_GeneratedInjector;
import com.minelia.vss.action.EventSetFragment_GeneratedInjector;
import com.minelia.vss.action.FavoriteDetailFragment_GeneratedInjector;
import com.minelia.vss.action.FavoritesFragment2_GeneratedInjector;
import com.minelia.vss.action.FavoritesFragment_GeneratedInjector;
import com.minelia.vss.action.ForgetPasswordFragment_GeneratedInjector;
import com.minelia.vss.action.HomeFragment_GeneratedInjector;
import com.minelia.vss.action.IPAddFragment_GeneratedInjector;
import com.minelia.vss.action.IPSearchFragment_GeneratedInjector;
import com.minelia.vss.action.LiveFragment_GeneratedInjector;
import com.minelia.vss.action.LogOffFragment_GeneratedInjector;
import com.minelia.vss.action.LoginFragment_GeneratedInjector;
import com.minelia.vss.action.MainActivity_GeneratedInjector;
import com.minelia.vss.action.MediaLibDescFragment_GeneratedInjector;
import com.minelia.vss.action.MediaLibFragment_GeneratedInjector;
import com.minelia.vss.action.ModifyPasswordFragment_GeneratedInjector;
import com.minelia.vss.action.NavHostActivity_GeneratedInjector;
import com.minelia.vss.action.NavHostFragment_GeneratedInjector;
import com.minelia.vss.action.OutputFragment_GeneratedInjector;
import com.minelia.vss.action.RecordFileListFragment_GeneratedInjector;
import com.minelia.vss.action.RecordFilePlayFragment_GeneratedInjector;
import com.minelia.vss.action.RecordFileSelectDialog_GeneratedInjector;
import com.minelia.vss.action.RecordFragment_GeneratedInjector;
import com.minelia.vss.action.RecordListDialog_GeneratedInjector;
import com.minelia.vss.action.RecordSelectDialog_GeneratedInjector;
import com.minelia.vss.action.RegisterFragment_GeneratedInjector;
import com.minelia.vss.action.SearchFragment_GeneratedInjector;
import com.minelia.vss.action.SetFragment_GeneratedInjector;
import com.minelia.vss.action.SharedDeviceSelectFragment_GeneratedInjector;
import com.minelia.vss.action.SplashActivity_GeneratedInjector;
import com.minelia.vss.action.UserFragment_GeneratedInjector;
import com.minelia.vss.action.UserInfoFragment_GeneratedInjector;
import com.minelia.vss.action2.FileToAlbumWorker_HiltModule;
import com.minelia.vss.action2.RecordConvertWorker_HiltModule;
import com.minelia.vss.action2.UploadLogWorker_HiltModule;
import com.minelia.vss.di.LocalDataModule;
import com.minelia.vss.di.MoshiModule;
import com.minelia.vss.di.NetworkModule;
import com.minelia.vss.vm.AuthVm_HiltModules;
import com.minelia.vss.vm.BindVm_HiltModules;
import com.minelia.vss.vm.DeviceDescVm_HiltModules;
import com.minelia.vss.vm.EventAlarmVm_HiltModules;
import com.minelia.vss.vm.EventDescVm_HiltModules;
import com.minelia.vss.vm.EventDeviceVm_HiltModules;
import com.minelia.vss.vm.FavoriteVm_HiltModules;
import com.minelia.vss.vm.IPDevLoginVm_HiltModules;
import com.minelia.vss.vm.LiveVm_HiltModules;
import com.minelia.vss.vm.LoginVM_HiltModules;
import com.minelia.vss.vm.MainVM_HiltModules;
import com.minelia.vss.vm.MediaLibVm_HiltModules;
import com.minelia.vss.vm.RecordListVm_HiltModules;
import com.minelia.vss.vm.RecordVm_HiltModules;
import com.minelia.vss.vm.RegisterVm_HiltModules;
import com.minelia.vss.vm.SearchLANDevVm_HiltModules;
import com.minelia.vss.vm.SelectVm_HiltModules;
import com.minelia.vss.vm.ShareDescVm_HiltModules;
import com.minelia.vss.vm.ShareVm_HiltModules;
import com.minelia.vss.vm.UserInfoVM_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

/**
 * Acts only as a namespace for the component and module types below; the private constructor keeps
 * it from ever being instantiated.
 */
public final class App_HiltComponents {
  private App_HiltComponents() {
  }

  /**
   * Makes ActivityRetainedC a child of the component that installs this module, which is
   * SingletonC. It exposes the child's builder under Hilt's ActivityRetainedComponentBuilder type,
   * so the retained-component manager can build one without naming the concrete class.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  @DisableInstallInCheck
  public interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Attaches ServiceC under SingletonC, which installs this module, so a per-service graph can be
   * built from the singleton graph.
   */
  @Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  @DisableInstallInCheck
  public interface ServiceCBuilderModule {
    /**
     * Lets ServiceComponentManager obtain the builder as a ServiceComponentBuilder, into which it
     * passes the Service instance before calling build().
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Attaches ActivityC under ActivityRetainedC, so each activity graph can also use retained-scope
   * and singleton bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  @DisableInstallInCheck
  public interface ActivityCBuilderModule {
    /**
     * ActivityComponentManager receives this builder through ActivityRetainedC's entry point and
     * seeds it with the Activity before building.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Attaches ViewModelC under ActivityRetainedC rather than ActivityC, so a ViewModel's graph
   * never holds activity- or fragment-level objects that are recreated on configuration change.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  @DisableInstallInCheck
  public interface ViewModelCBuilderModule {
    /**
     * Hilt's ViewModel factory uses this builder to create one ViewModelC per ViewModel, seeding
     * it with that ViewModel's SavedStateHandle.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Attaches ViewC under ActivityC, for views whose graph is rooted in an activity.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  @DisableInstallInCheck
  public interface ViewCBuilderModule {
    /**
     * ViewComponentManager obtains this builder through ActivityC's entry point and seeds it with
     * the View.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Attaches FragmentC under ActivityC, so a fragment's graph includes its host activity's
   * bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  @DisableInstallInCheck
  public interface FragmentCBuilderModule {
    /**
     * FragmentComponentManager seeds this builder with the Fragment before building the
     * per-fragment graph.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Attaches ViewWithFragmentC under FragmentC, so views created inside a fragment can reach that
   * fragment's bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  @DisableInstallInCheck
  public interface ViewWithFragmentCBuilderModule {
    /**
     * Obtained through FragmentC's entry point and seeded with the View, like the plain view
     * builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements com.minelia.vss.action2.CustomFirebaseMessagingService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * The only Builder type ServiceCBuilderModule binds; Hilt code never refers to it directly.
     */
    @Subcomponent.Builder
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          FileToAlbumWorker_HiltModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          LocalDataModule.class,
          MoshiModule.class,
          NetworkModule.class,
          RecordConvertWorker_HiltModule.class,
          UploadLogWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Lives across an activity's configuration changes. Each ViewModel's KeyModule is installed
   * here, so its set of keys tells the activity-level default factory which ViewModel classes Hilt
   * must create; the instances themselves come from ViewModelC. This list and ViewModelC's
   * BindsModule list name the same twenty ViewModels. The lifecycle module and its entry point
   * expose the retained lifecycle object, so the manager can notify listeners when the scope is
   * cleared.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          AuthVm_HiltModules.KeyModule.class,
          BindVm_HiltModules.KeyModule.class,
          DeviceDescVm_HiltModules.KeyModule.class,
          EventAlarmVm_HiltModules.KeyModule.class,
          EventDescVm_HiltModules.KeyModule.class,
          EventDeviceVm_HiltModules.KeyModule.class,
          FavoriteVm_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          IPDevLoginVm_HiltModules.KeyModule.class,
          LiveVm_HiltModules.KeyModule.class,
          LoginVM_HiltModules.KeyModule.class,
          MainVM_HiltModules.KeyModule.class,
          MediaLibVm_HiltModules.KeyModule.class,
          RecordListVm_HiltModules.KeyModule.class,
          RecordVm_HiltModules.KeyModule.class,
          RegisterVm_HiltModules.KeyModule.class,
          SearchLANDevVm_HiltModules.KeyModule.class,
          SelectVm_HiltModules.KeyModule.class,
          ShareDescVm_HiltModules.KeyModule.class,
          ShareVm_HiltModules.KeyModule.class,
          UserInfoVM_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Seeded and built by the retained-component manager through SingletonC's entry point, which
    // returns this type as ActivityRetainedComponentBuilder.
    @Subcomponent.Builder
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One instance per activity instance, built by ActivityComponentManager. The four activity
   * injector interfaces give Dagger the members-injection methods for those activities.
   * HiltWrapper_ActivityModule supplies the Activity bindings. The default-factory module and its
   * entry points let an activity's default ViewModelProvider.Factory send Hilt ViewModels through
   * ViewModelC. The builder modules and entry points make FragmentC and ViewC reachable from this
   * graph.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      NavHostActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      EventDescActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Receives the Activity as its seed instance, which is why HiltWrapper_ActivityModule can
    // offer Activity-typed bindings inside this component.
    @Subcomponent.Builder
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AuthVm_HiltModules.BindsModule.class,
          BindVm_HiltModules.BindsModule.class,
          DeviceDescVm_HiltModules.BindsModule.class,
          EventAlarmVm_HiltModules.BindsModule.class,
          EventDescVm_HiltModules.BindsModule.class,
          EventDeviceVm_HiltModules.BindsModule.class,
          FavoriteVm_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          IPDevLoginVm_HiltModules.BindsModule.class,
          LiveVm_HiltModules.BindsModule.class,
          LoginVM_HiltModules.BindsModule.class,
          MainVM_HiltModules.BindsModule.class,
          MediaLibVm_HiltModules.BindsModule.class,
          RecordListVm_HiltModules.BindsModule.class,
          RecordVm_HiltModules.BindsModule.class,
          RegisterVm_HiltModules.BindsModule.class,
          SearchLANDevVm_HiltModules.BindsModule.class,
          SelectVm_HiltModules.BindsModule.class,
          ShareDescVm_HiltModules.BindsModule.class,
          ShareVm_HiltModules.BindsModule.class,
          UserInfoVM_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Built with the SavedStateHandle of the ViewModel being created, making that handle
    // injectable into the ViewModel's constructor.
    @Subcomponent.Builder
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Per-view component for Hilt views attached directly to an activity. It has no modules of its
   * own, so these views see only activity-level and broader bindings.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Seeded with the View it serves, through ActivityC's ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    public interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * One instance per fragment, created by FragmentComponentManager from ActivityC's builder, so
   * fragments can also use activity bindings. The injector interfaces, one for each listed
   * fragment or dialog, give Dagger an inject method for each. FragmentEntryPoint supplies a
   * fragment's default ViewModel factory. The builder module and its entry point make
   * ViewWithFragmentC available to views inside the fragment.
   */
  @Subcomponent(modules = ViewWithFragmentCBuilderModule.class)
  @FragmentScoped
  public abstract static class FragmentC implements AboutFragment_GeneratedInjector,
      AccountShared2Fragment_GeneratedInjector,
      AccountSharedFragment_GeneratedInjector,
      AddFavoriteFragment_GeneratedInjector,
      AdvanceFragment_GeneratedInjector,
      AuthFragment_GeneratedInjector,
      CloudFragment_GeneratedInjector,
      CommonFragment_GeneratedInjector,
      DeviceDetailFragment_GeneratedInjector,
      DeviceSelect2Dialog_GeneratedInjector,
      DeviceSelectDialog_GeneratedInjector,
      DeviceShareDesc2Fragment_GeneratedInjector,
      DeviceShareDescFragment_GeneratedInjector,
      DeviceShareFragment_GeneratedInjector,
      EventAlarmFragment_GeneratedInjector,
      EventDescFragment_GeneratedInjector,
      EventDeviceFragment_GeneratedInjector,
      EventFragment_GeneratedInjector,
      EventSetFragment_GeneratedInjector,
      FavoriteDetailFragment_GeneratedInjector,
      FavoritesFragment2_GeneratedInjector,
      FavoritesFragment_GeneratedInjector,
      ForgetPasswordFragment_GeneratedInjector,
      HomeFragment_GeneratedInjector,
      IPAddFragment_GeneratedInjector,
      IPSearchFragment_GeneratedInjector,
      LiveFragment_GeneratedInjector,
      LogOffFragment_GeneratedInjector,
      LoginFragment_GeneratedInjector,
      MediaLibDescFragment_GeneratedInjector,
      MediaLibFragment_GeneratedInjector,
      ModifyPasswordFragment_GeneratedInjector,
      NavHostFragment_GeneratedInjector,
      OutputFragment_GeneratedInjector,
      RecordFileListFragment_GeneratedInjector,
      RecordFilePlayFragment_GeneratedInjector,
      RecordFileSelectDialog_GeneratedInjector,
      RecordFragment_GeneratedInjector,
      RecordListDialog_GeneratedInjector,
      RecordSelectDialog_GeneratedInjector,
      RegisterFragment_GeneratedInjector,
      SearchFragment_GeneratedInjector,
      SetFragment_GeneratedInjector,
      SharedDeviceSelectFragment_GeneratedInjector,
      UserFragment_GeneratedInjector,
      UserInfoFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Seeded with the Fragment instance, which becomes injectable into any fragment-scoped
    // binding.
    @Subcomponent.Builder
    public interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Seeded with the View, through FragmentC's ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
