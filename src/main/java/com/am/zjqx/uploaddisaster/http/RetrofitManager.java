/*
 * Builds the OkHttp client, Gson instance and Retrofit object once per process, and every service
 * proxy shares them. The private constructor runs during static initialisation of the eager
 * singleton. It sets 25-second connect, read and write timeouts, a Gson that maps null strings to
 * empty ones, and an RxJava2 adapter that subscribes calls on the io scheduler. create then hands
 * out proxies for interfaces such as AppService.
 */
package com.am.zjqx.uploaddisaster.http;

import com.am.zjqx.uploaddisaster.constants.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static final int READ_TIMEOUT = 25;
    private static final int CONNECT_TIMEOUT = 25;
    private static final int WRITE_TIMEOUT = 25;
    private static RetrofitManager instance = new RetrofitManager();
    /**
     * Static, yet assigned in the constructor; because the only instance is created eagerly, it is
     * set just once.
     */
    private static Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private Gson gson;
    private SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMddHHmmss");

    public static RetrofitManager getInstance() {
        return instance;
    }

    private RetrofitManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Lenient parsing tolerates loosely formed JSON, and serializeNulls keeps null fields in
        // the output, although null Strings are written as "" by the adapter below.
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                .serializeNulls()
                .setLenient()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        retrofit = new Retrofit.Builder()
                .baseUrl(Config.URL_ROOT + "main/proxy/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    private Gson getGson() {
        return gson;
    }

    /**
     * 获取对应的Service
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

            // Only String gets the custom adapter; returning null makes Gson fall back to its
            // other factories for every other type.
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }

    public class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            // A JSON null becomes "", so {"Name":null} gives Name equal to ""; nextNull consumes
            // the token so the reader stays in step.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                writer.value("");
                return;
            }
            writer.value(value);
        }
    }
}
