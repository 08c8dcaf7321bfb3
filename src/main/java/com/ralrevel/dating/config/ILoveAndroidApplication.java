package com.ralrevel.dating.config;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.jestadigital.ilove.api.Api;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.api.CachedApiImpl;
import com.ralrevel.dating.analytics.tracking.TrackingHttpRequestInterceptor;
import com.ralrevel.dating.domain.LoggedUserProvider;
import com.ralrevel.dating.service.persistence.PersistentLocalStorage;
import com.ralrevel.dating.service.persistence.PersistentLocalStorageImpl;
import com.squareup.otto.Bus;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import roboguice.RoboGuice;

/**
 * Sets up RoboGuice with the app's module. AnalyticsAspect injects itself once onCreate is done
 * and stops tracking in onTerminate.
 */
public class ILoveAndroidApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RoboGuice.setBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(this), new ILoveModule());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * The interfaces without an @ImplementedBy default, and the app-wide singletons.
     */
    public static class ILoveModule extends AbstractModule {

        @Override
        protected void configure() {
            bind(Api.class).to(CachedApiImpl.class).in(Singleton.class);
            // The API's requests carry the tracking headers too.
            bind(HttpRequestInterceptor.class).to(TrackingHttpRequestInterceptor.class);
            // One bus for the whole app; every poster is on the main thread.
            bind(Bus.class).toInstance(new Bus());
            bind(LoggedUser.class).toProvider(LoggedUserProvider.class);
            bind(PersistentLocalStorage.class).to(PersistentLocalStorageImpl.class);
        }

        /**
         * The web client of the geocoder and the deep links, with the tracking headers. It speaks
         * plain http only: its SSL classes clash with the older ones that Android carries. It goes
         * through the proxy that the JVM's http.proxyHost and http.proxyPort name, when set. It
         * follows no redirect: the deep links read a 302's Location themselves.
         */
        @Provides
        @Singleton
        HttpClient provideHttpClient(TrackingHttpRequestInterceptor trackingInterceptor) {
            Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
            return HttpClientBuilder.create().useSystemProperties().disableRedirectHandling()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(schemes))
                    .addInterceptorLast(trackingInterceptor)
                    .build();
        }
    }
}
