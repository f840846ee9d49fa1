/*
 * One Retrofit client turns the three server calls into Observables, and Gson reads each JSON
 * answer into a ResultContent with the matching body type. Each public method hands its Observable
 * and the caller's observer to subscribe. The request only starts at that point; nothing runs
 * before it.
 */
package com.belvenor.jqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;

import java.util.Map;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The SDK server's calls: each request runs on an io thread and answers on the main thread.
 */
public class RetrofitUtils {
    private static RetrofitUtils instance;
    /**
     * Builds a scheduler from an executor that posts each task to the main looper, so observer
     * callbacks can touch views and show toasts.
     */
    private final Scheduler mainThread = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });
    /**
     * Built once, together with the singleton. ServerConfig reads jq_server_url at that moment, so
     * the application must already exist, and Retrofit rejects a base URL that does not end in a
     * slash.
     */
    private final Api api = new Retrofit.Builder()
            .baseUrl(ServerConfig.getInstance().serverUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(Api.class);

    interface Api {
        @GET
        Observable<ResultContent<ResultInitBody>> init(@Url String url);

        @FormUrlEncoded
        @POST("login")
        Observable<ResultContent<ResultFusionLoginBody>> fusionLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("order")
        Observable<ResultContent<ResultAddOrderBody>> addOrder(@FieldMap Map<String, String> params);
    }

    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public void init(String url, Observer<ResultContent<ResultInitBody>> observer) {
        subscribe(api.init(url), observer);
    }

    public void fusionLogin(Map<String, String> params, Observer<ResultContent<ResultFusionLoginBody>> observer) {
        subscribe(api.fusionLogin(params), observer);
    }

    public void addOrder(Map<String, String> params, Observer<ResultContent<ResultAddOrderBody>> observer) {
        subscribe(api.addOrder(params), observer);
    }

    private <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io()).observeOn(mainThread).subscribe(observer);
    }
}
