/*
 * Wires the chat SDK's object graph with Dagger's runtime helpers: a caller obtains a factory and
 * passes in the application context and chat configuration. It gets back a component whose getters
 * hand out repositories, converters, network factories and the chat database. The component
 * records those two inputs and a common module instance, then builds a chain of providers in which
 * later providers read earlier ones when asked for a value. The API repository, user info
 * repository, chat database and the message and init-chat converters sit behind caching providers,
 * so each is built once per component. Multipart converters, API factories and OkHttp client
 * factories are built anew by each getter call.
 */
package ru.eltebex.chat_sdk.di.common;

import android.content.ContentResolver;
import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.eltebex.chat_sdk.data.repository._extra.ChatDatabase;
import ru.eltebex.chat_sdk.data.repository.api.ApiRepository;
import ru.eltebex.chat_sdk.data.repository.api.ApiRepository_Factory;
import ru.eltebex.chat_sdk.data.repository.api.IApiRepository;
import ru.eltebex.chat_sdk.data.repository.api.loader.IInitChatResponseConverter;
import ru.eltebex.chat_sdk.data.repository.api.loader.IMessageResponseConverter;
import ru.eltebex.chat_sdk.data.repository.api.loader.InitChatResponseConverter;
import ru.eltebex.chat_sdk.data.repository.api.loader.InitChatResponseConverter_Factory;
import ru.eltebex.chat_sdk.data.repository.api.loader.MessageResponseConverter_Factory;
import ru.eltebex.chat_sdk.data.repository.api.loader.socket.SocketApi;
import ru.eltebex.chat_sdk.data.repository.api.loader.socket.SocketApi_Factory;
import ru.eltebex.chat_sdk.data.repository.configuration.IUserInfoRepository;
import ru.eltebex.chat_sdk.data.repository.configuration.UserInfoRepository;
import ru.eltebex.chat_sdk.data.repository.configuration.UserInfoRepository_Factory;
import ru.eltebex.chat_sdk.data.repository.configuration.loader.configuration.ConfigurationLoader;
import ru.eltebex.chat_sdk.data.repository.configuration.loader.configuration.ConfigurationLoader_Factory;
import ru.eltebex.chat_sdk.data.repository.configuration.loader.configuration.IConfigurationLoader;
import ru.eltebex.chat_sdk.entity.EltebexChatConfiguration;
import ru.eltebex.common_sdk.api.ApiFactory;
import ru.eltebex.common_sdk.api.ApiFactory_Factory;
import ru.eltebex.common_sdk.api.IEltebexApiFactory;
import ru.eltebex.common_sdk.api.IEltebexOkHttpClientFactory;
import ru.eltebex.common_sdk.api.EltebexOkHttpClientFactory;
import ru.eltebex.common_sdk.api.EltebexOkHttpClientFactory_Factory;
import ru.eltebex.common_sdk.api.multipart.IEltebexMultipartConverter;
import ru.eltebex.common_sdk.api.multipart.MultipartConverter;
import ru.eltebex.common_sdk.api.multipart.MultipartConverter_Factory;
import ru.eltebex.common_sdk.di.EltebexCommonModuleProvides;
import ru.eltebex.common_sdk.di.EltebexCommonModuleProvides_ContentResolverFactory;
import ru.eltebex.common_sdk.di.EltebexCommonModuleProvides_GsonFactory;

public final class DaggerCommonChatComponent {
  private DaggerCommonChatComponent() {
  }

  /**
   * Each call returns a separate factory, and each component it creates has its own caching
   * providers.
   */
  public static CommonChatComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements CommonChatComponent.Factory {
    @Override
    public CommonChatComponent create( final Context appContext,
         final EltebexChatConfiguration chatConfiguration) {
      // Rejects a null context or configuration with a NullPointerException before any provider is
      // built, so the getters never see null for these two inputs.
      Preconditions.checkNotNull(appContext);
      Preconditions.checkNotNull(chatConfiguration);
      // Fresh module objects are made for every component. The common module is kept for the Gson
      // and ContentResolver getters, while the chat module is only used to build the database
      // provider.
      return new CommonChatComponentImpl(new EltebexCommonModuleProvides(), new CommonChatModuleProvides(), appContext, chatConfiguration);
    }
  }

  /**
   * Scoping is per instance: a DoubleCheck-wrapped provider creates its value on the first get()
   * and returns that same object afterwards. It locks so that concurrent first calls still yield
   * one object.
   */
  private static final class CommonChatComponentImpl implements CommonChatComponent {
    private final CommonChatComponentImpl commonChatComponentImpl = this;

    private Provider<Context> appContextProvider;

    private Provider<Gson> gsonProvider;

    private Provider<EltebexChatConfiguration> chatConfigurationProvider;

    private Provider<SocketApi> socketApiProvider;

    private Provider<ConfigurationLoader> configurationLoaderProvider;

    private Provider<InitChatResponseConverter> initChatResponseConverterProvider;

    private Provider<MultipartConverter> multipartConverterProvider;

    private Provider<ApiRepository> apiRepositoryProvider;

    private Provider<UserInfoRepository> userInfoRepositoryProvider;

    private Provider<IMessageResponseConverter> messageResponseConverterProvider;

    private Provider<ChatDatabase> chatDatabaseProvider;

    private Provider<EltebexOkHttpClientFactory> eltebexOkHttpClientFactoryProvider;

    private Provider<ContentResolver> contentResolverProvider;

    private Provider<IInitChatResponseConverter> iInitChatResponseConverterProvider;

    private Provider<IUserInfoRepository> iUserInfoRepositoryProvider;

    private Provider<IApiRepository> iApiRepositoryProvider;

    private Provider<IConfigurationLoader> iConfigurationLoaderProvider;

    private Provider<ApiFactory> apiFactoryProvider;

    /**
     * The raw inputs are kept beside their providers so the direct getters and the helper methods
     * below can build objects without going through a provider.
     */
    private final Context appContext;

    private final EltebexChatConfiguration chatConfiguration;

    private final EltebexCommonModuleProvides eltebexCommonModuleProvides;

    /**
     * Not cached: every call constructs a new converter around the resolver returned by
     * getContentResolver.
     */
    private MultipartConverter multipartConverter() {
      return new MultipartConverter(getContentResolver());
    }

    private EltebexOkHttpClientFactory eltebexOkHttpClientFactory() {
      return new EltebexOkHttpClientFactory(appContext);
    }

    /**
     * Builds a new ApiFactory with its own new OkHttp client factory on every call, independent of
     * the one the API repository received when it was built.
     */
    private ApiFactory apiFactory() {
      return new ApiFactory(EltebexCommonModuleProvides_GsonFactory.gson(eltebexCommonModuleProvides), eltebexOkHttpClientFactory());
    }

    private void initialize(final EltebexCommonModuleProvides eltebexCommonModuleProvidesParam,
        final CommonChatModuleProvides commonChatModuleProvidesParam,
        final Context appContextParam,
        final EltebexChatConfiguration chatConfigurationParam) {
      // Assignment order matters because each factory captures the provider objects passed to it
      // at this moment. A provider must be assigned before any line that passes it on, or the
      // later factory would hold null.
      this.appContextProvider = InstanceFactory.create(appContextParam);
      this.gsonProvider = EltebexCommonModuleProvides_GsonFactory.create(eltebexCommonModuleProvidesParam);
      this.eltebexOkHttpClientFactoryProvider = EltebexOkHttpClientFactory_Factory.create(appContextProvider);
      this.socketApiProvider = SocketApi_Factory.create(gsonProvider, (Provider) eltebexOkHttpClientFactoryProvider);
      // Cached, so one message converter instance is shared by the init-chat converter and the API
      // repository.
      this.messageResponseConverterProvider = DoubleCheck.provider((Provider) MessageResponseConverter_Factory.create());
      this.initChatResponseConverterProvider = InitChatResponseConverter_Factory.create(messageResponseConverterProvider);
      // The concrete provider is unscoped and only this wrapped one caches. This is the one handed
      // to ApiRepository_Factory below, and the unwrapped one is read nowhere else.
      this.iInitChatResponseConverterProvider = DoubleCheck.provider((Provider) initChatResponseConverterProvider);
      this.contentResolverProvider = EltebexCommonModuleProvides_ContentResolverFactory.create(eltebexCommonModuleProvidesParam, appContextProvider);
      this.multipartConverterProvider = MultipartConverter_Factory.create(contentResolverProvider);
      this.apiFactoryProvider = ApiFactory_Factory.create(gsonProvider, (Provider) eltebexOkHttpClientFactoryProvider);
      // The socket API, multipart converter and API factory providers are unscoped, so the
      // repository gets fresh instances of them whenever this factory runs. Wrapping it on the
      // next line means that happens once per component.
      this.apiRepositoryProvider = ApiRepository_Factory.create(appContextProvider, socketApiProvider, iInitChatResponseConverterProvider, messageResponseConverterProvider, contentResolverProvider, (Provider) multipartConverterProvider, (Provider) apiFactoryProvider, gsonProvider);
      this.iApiRepositoryProvider = DoubleCheck.provider((Provider) apiRepositoryProvider);
      this.chatConfigurationProvider = InstanceFactory.create(chatConfigurationParam);
      this.configurationLoaderProvider = ConfigurationLoader_Factory.create(appContextProvider);
      this.iConfigurationLoaderProvider = DoubleCheck.provider((Provider) configurationLoaderProvider);
      this.userInfoRepositoryProvider = UserInfoRepository_Factory.create(chatConfigurationProvider, iConfigurationLoaderProvider);
      this.iUserInfoRepositoryProvider = DoubleCheck.provider((Provider) userInfoRepositoryProvider);
      // The database is created through the chat module from the application context on the first
      // getChatDatabase call and then reused.
      this.chatDatabaseProvider = DoubleCheck.provider((Provider) CommonChatModuleProvides_ChatDatabaseFactory.create(commonChatModuleProvidesParam, appContextProvider));
    }

    @Override
    public Context getAppContext() {
      return appContext;
    }

    @Override
    public EltebexChatConfiguration getChatConfiguration() {
      return chatConfiguration;
    }

    @Override
    public IEltebexMultipartConverter getMultipartConverter() {
      return multipartConverter();
    }

    @Override
    public Gson getGson() {
      // Calls the module method directly instead of gsonProvider, so whether callers share one
      // Gson depends on that method alone.
      return EltebexCommonModuleProvides_GsonFactory.gson(eltebexCommonModuleProvides);
    }

    @Override
    public ContentResolver getContentResolver() {
      return EltebexCommonModuleProvides_ContentResolverFactory.contentResolver(eltebexCommonModuleProvides, appContext);
    }

    @Override
    public IEltebexApiFactory getApiFactory() {
      return apiFactory();
    }

    @Override
    public IApiRepository getApiRepository() {
      // The first call builds the repository and its whole dependency chain; later calls return
      // the cached object.
      return iApiRepositoryProvider.get();
    }

    @Override
    public IUserInfoRepository getUserInfoRepository() {
      // Built from the stored configuration and the cached configuration loader, once per
      // component.
      return iUserInfoRepositoryProvider.get();
    }

    @Override
    public ChatDatabase getChatDatabase() {
      return chatDatabaseProvider.get();
    }

    @Override
    public IEltebexOkHttpClientFactory getOkHttpClientFactory() {
      // Each call returns a new client factory bound to the application context.
      return eltebexOkHttpClientFactory();
    }

    private CommonChatComponentImpl(final EltebexCommonModuleProvides eltebexCommonModuleProvidesParam,
        final CommonChatModuleProvides commonChatModuleProvidesParam, final Context appContextParam,
        final EltebexChatConfiguration chatConfigurationParam) {
      this.appContext = appContextParam;
      this.chatConfiguration = chatConfigurationParam;
      this.eltebexCommonModuleProvides = eltebexCommonModuleProvidesParam;
      // Fields are set before initialize runs so that the helper methods and getters can rely on
      // them.
      initialize(eltebexCommonModuleProvidesParam, commonChatModuleProvidesParam, appContextParam, chatConfigurationParam);
    }
  }
}
